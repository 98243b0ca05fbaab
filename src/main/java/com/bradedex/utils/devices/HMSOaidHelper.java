/*
 * Reads the device's advertising identifier and its limit-tracking flag through a Huawei HMS
 * client class, found by reflection at run time. requestOaid clears the stored id, saves the
 * callback in a static field, then calls fetchOaid. fetchOaid loads the class and calls
 * fetchAdvertisingInfo, which invokes the static lookup and reads both values into static fields.
 * All state is static, so a second request replaces the first one's callback. Results come back
 * inside the calling thread's call.
 */
package com.bradedex.utils.devices;

import android.content.Context;
import android.text.TextUtils;

import com.bradedex.utils.Log;

import java.lang.reflect.Method;

public class HMSOaidHelper {

    public static final String TAG = "HMSOaidHelper";
    public static String oaid = null;
    public static boolean limitAdTrackingEnabled = false;
    public static AppIdsUpdater updater;
    public static Class<?> hmsClass;

    public static void loadHMSClass() {
        try {
            // If the class is missing, hmsClass keeps its old value, which is null if it was never
            // found. The error is logged only while Log.enabled is true.
            hmsClass = Class.forName("com.huawei.hms.ads.identifier.AdvertisingIdClient");
        } catch (Throwable e) {
            Log.debug(TAG, "getHMSClass error ", e);
        }
    }

    public static void fetchOaid(Context context) {
        try {
            loadHMSClass();
            // With the class missing, a non-null context still gets a callback with the current
            // oaid and false. A null context gets no callback.
            if (context == null || hmsClass == null) {
                Log.errorChunked(TAG, "OAID 读取类创建失败");
                if (context != null) {
                    updater.onIdsAvailable(oaid, false);
                }
                return;
            }
            fetchAdvertisingInfo(context);
        } catch (Throwable e) {
            Log.debug(TAG, "LoadMsaidSDKClass error ", e);
            if (updater != null) {
                updater.onIdsAvailable(oaid, false);
            }
        }
    }

    /**
     * The order matters: oaid is reset and the updater stored before fetching, because the fetch
     * methods read both static fields directly.
     */
    public static void requestOaid(Context context, AppIdsUpdater updater) {
        oaid = null;
        HMSOaidHelper.updater = updater;
        fetchOaid(context);
    }

    @SuppressWarnings("JavaReflectionMemberAccess")
    public static void fetchAdvertisingInfo(Context context) {
        try {
            Method method = hmsClass.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
            method.setAccessible(true);
            // The method is invoked with a null receiver, so it must be static. It is given the
            // application context, not the passed-in one.
            Object advertInfo = method.invoke(null, context.getApplicationContext());
            Method getIdMethod = advertInfo.getClass().getMethod("getId");
            Method isLimitAdTrackingEnabledMethod = advertInfo.getClass().getMethod("isLimitAdTrackingEnabled");
            oaid = (String) getIdMethod.invoke(advertInfo);
            limitAdTrackingEnabled = (Boolean) isLimitAdTrackingEnabledMethod.invoke(advertInfo);
            updater.onIdsAvailable(oaid, limitAdTrackingEnabled);
        } catch (Throwable e) {
            Log.debug(TAG, "InitHMSOaidSDK  error ", e);
            // After a failure, the callback fires only if an id was already read, and then with
            // false. Otherwise the caller gets no callback at all.
            if (updater != null && !TextUtils.isEmpty(oaid)) {
                updater.onIdsAvailable(oaid, false);
            }
        }
    }


    public interface AppIdsUpdater {
        void onIdsAvailable(String oaId, boolean limitAdTrackingEnabled);
    }
}
