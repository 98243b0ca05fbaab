/*
 * Holds three lazily built, process-wide SixfootRetrofit clients (default, no disk cache, long
 * timeouts) and hands out Retrofit service proxies from them. It also turns failed API envelopes
 * into user-facing toast messages posted on the default EventBus. All three getters lock the same
 * monitor, so the first caller builds an instance and every later caller gets that same one back.
 * SixfootObservable calls the onError overloads when a response reports failure.
 */
package com.brivelin.sixfoot.http;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.brivelin.sixfoot.beans.events.EventToast;
import com.brivelin.sixfoot.http.response.NewResponseBase;
import com.brivelin.sixfoot.http.response.ResponseBase;

import de.greenrobot.event.EventBus;

public class SixfootFactory {
    static final String form_valid_failed = "form_valid_failed";
    static final String permission_deny = "permission_deny";
    static final String authenticate_failed = "authenticate_failed";
    static final String ALL = " __all__: * ";

    /**
     * Each stays null until its getter first runs; after that the same instance is reused, keeping
     * the session and timeouts read when it was built unless refreshRestAdapter is called on it
     * again.
     */
    static SixfootRetrofit sixfootRetrofit;
    static SixfootRetrofit sixfootRetrofitWihtoutCache;
    static SixfootRetrofit sixfootRetrofitNoTimeoutLimited;
    /**
     * One lock guards all three lazy fields, so concurrent first calls can't create two clients
     * for the same slot.
     */
    protected static final Object monitor = new Object();

    public static SixfootRetrofit getSixfootRetrofit() {
        synchronized (monitor) {
            if (sixfootRetrofit == null) {
                sixfootRetrofit = new SixfootRetrofit();
            }
            return sixfootRetrofit;
        }
    }

    public static SixfootRetrofit getSixfootRetrofitWithoutTimeoutLimited() {
        synchronized (monitor) {
            if (sixfootRetrofitNoTimeoutLimited == null) {
                // true selects the 1000-second timeouts for connect, read and write.
                sixfootRetrofitNoTimeoutLimited = new SixfootRetrofit(true);
            }
            return sixfootRetrofitNoTimeoutLimited;
        }
    }

    public static SixfootRetrofit getSixfootRetrofitWihtoutCache() {
        synchronized (monitor) {
            if (sixfootRetrofitWihtoutCache == null) {
                // false keeps the normal timeouts; true removes the 60 MB disk cache.
                sixfootRetrofitWihtoutCache = new SixfootRetrofit(false, true);
            }
            return sixfootRetrofitWihtoutCache;
        }
    }

    public static <T> T getService(Class<T> clazz) {
        return getSixfootRetrofit().getService(clazz);
    }

    public static <T> T getServiceWithoutCache(Class<T> clazz) {
        return getSixfootRetrofitWihtoutCache().getService(clazz);
    }

    public static <T> T getServiceWithoutTimeoutLimited(Class<T> clazz) {
        return getSixfootRetrofitWithoutTimeoutLimited().getService(clazz);
    }

    public static void onError(@Nullable ResponseBase base) {
        String error;
        // Known error codes win over the description, e.g. error "permission_deny" with
        // description "x" shows the fixed permission text, not "x".
        if ("authenticate_failed".equals(base.error) || "login_required".equals(base.error)) {
            error = "需要登录";
        } else if ("permission_deny".equals(base.error)) {
            error = "没有权限";
        } else if ("register_failed".equals(base.error)) {
            error = "验证码错误";
        }  else if (!TextUtils.isEmpty(base.description)) {
            // form_valid_failed descriptions are shown verbatim; any other description is cleaned
            // first.
            if ("form_valid_failed".equals(base.error)) {
                error = base.description;
            } else {
                // E.g. ` __all__: * "Bad code"` loses the prefix and both quotes and becomes `Bad
                // code`.
                error = base.description.replace(" __all__: * ", "").replace("\"", "");
            }
        } else {
            error = "出现错误，请稍后再试";
        }
        EventBus.getDefault().post(new EventToast(error));
    }

    /**
     * Newer envelope: the server's msg is shown as is, and an empty or null msg posts nothing.
     */
    public static void onError(NewResponseBase base) {
        if (!TextUtils.isEmpty(base.msg)) {
            EventBus.getDefault().post(new EventToast(base.msg));
        }

    }
}
