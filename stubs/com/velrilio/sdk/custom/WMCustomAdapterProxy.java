/* Stand-in for the WindMill-like ad mediation SDK (com.velrilio.sdk, not served): its custom-adapter API,
 * called members only. The stand-in mediation answers every load "no ad" itself and never creates a
 * custom adapter, so what an adapter reports through these call* members goes nowhere. */
package com.velrilio.sdk.custom;

import android.content.Context;

import java.util.Map;

public abstract class WMCustomAdapterProxy {
    public abstract void initializeADN(Context context, Map<String, Object> serverExtra);
    public abstract String getNetworkSdkVersion();
    public abstract void notifyPrivacyStatusChange();
    public abstract int baseOnToBidCustomAdapterVersion();

    public final void callInitSuccess() {}
    public final void callInitFail(int code, String message) {}
}
