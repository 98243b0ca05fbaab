/*
 * Keeps one shared SixfootRetrofit, created lazily under a lock, and hands out Retrofit service
 * proxies from it. It also turns a failed ResponseBase into a toast message, and SixfootObservable
 * calls onError here whenever a ResponseBase reports failure.
 */
package com.brivelin.sixfoot.lib.net;

import android.text.TextUtils;

import com.brivelin.sixfoot.lib.SixfootLibApplication;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;

/**
 * sixfootFactory工厂
 */
public class SixfootFactory {

    private static SixfootRetrofit sixfootRetrofit;
    private final static Object monitor = new Object();


    private static final String authenticate_failed = "authenticate_failed";
    private static final String permission_deny = "permission_deny";
    private static final String form_valid_failed = "form_valid_failed";

    private static final String ALL = " __all__: * ";

    /**
     * The lock makes concurrent first calls build only one instance, and every later call returns
     * that same object.
     */
    public static SixfootRetrofit getSixfootRetrofit(){
        synchronized (monitor) {
            if (sixfootRetrofit == null) {
                sixfootRetrofit = new SixfootRetrofit();
            }
            return sixfootRetrofit;
        }
    }

    public static <T> T getService(Class<T> service) {
        return getSixfootRetrofit().getService(service);
    }

    public static void onError(ResponseBase responseBase) {
        String message;

        // Both auth error codes log the user out before the toast. The checks run in order, so a
        // known error code wins over any description or msg.
        if (authenticate_failed.equals(responseBase.error) || "login_required".equals(responseBase.error)) {
            SixfootLibApplication.getInstance().logout();
            message = "需要重新登录";
        } else if (permission_deny.equals(responseBase.error)) {
            message = "没有权限";
        } else if ("register_failed".equals(responseBase.error)) {
            message = "验证码错误";
        } else if (!TextUtils.isEmpty(responseBase.description)){
            if (form_valid_failed.equals(responseBase.error)){
                message = responseBase.description;
            }else{
                // Strips the marker and all double quotes, so ' __all__: * "bad input"' becomes
                // 'bad input'. A form_valid_failed description is shown as is.
                message = responseBase.description.replace(ALL, "").replace("\"", "");
            }

        } else if (!TextUtils.isEmpty(responseBase.msg)){
            message = responseBase.msg;
        } else {
            message = "出现错误，请稍后再试";
        }
        ToastGlobal.showToast(message);
    }

}
