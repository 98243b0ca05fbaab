package com.bradedex.utils.devices;

import android.content.Context;

import com.bradedex.utils.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * OAID through the MSA (Mobile Security Alliance) SDK, looked up by reflection like HMSOaidHelper
 * (absent from the tree; written from its caller OaidBuryHelp). Without the MSA SDK in the app, as
 * here, the updater is told nothing.
 */
public class OaidHelper {

    public static final String TAG = "OaidHelper";
    public static String certPem = null;

    public interface AppIdsUpdater {
        void onIdsAvailable(String oaid);
    }

    public static void setCertPem(String pem) {
        certPem = pem;
    }

    public static void requestOaid(Context context, AppIdsUpdater updater) {
        try {
            Class<?> helper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class<?> listener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Object callback = Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[]{listener},
                    (proxy, method, args) -> {
                        if ("onSupport".equalsIgnoreCase(method.getName()) && args != null) {
                            Object supplier = args[args.length - 1];
                            if (supplier != null) {
                                Method getOaid = supplier.getClass().getMethod("getOAID");
                                updater.onIdsAvailable((String) getOaid.invoke(supplier));
                            }
                        }
                        return null;
                    });
            Method init = helper.getDeclaredMethod("InitSdk", Context.class, boolean.class, listener);
            init.invoke(null, context, true, callback);
        } catch (Throwable e) {
            Log.debug(TAG, "MSA OAID unavailable ", e);
        }
    }
}
