/* Stand-in for the WindMill-like ad mediation SDK (com.velrilio.sdk, not served): its custom-adapter API,
 * called members only. The stand-in mediation answers every load "no ad" itself and never creates a
 * custom adapter, so what an adapter reports through these call* members goes nowhere. */
package com.velrilio.sdk;

import android.location.Location;

/** The host's privacy switches: by default every capability is allowed and no value is given. */
public abstract class WMCustomController {
    public boolean isCanUseAppList() { return true; }
    public boolean isCanUseLocation() { return true; }
    public Location getLocation() { return null; }
    public boolean isCanUseWifiState() { return true; }
    public boolean isCanUsePhoneState() { return true; }
    public boolean isCanUseWriteExternal() { return true; }
    public String getAndroidId() { return null; }
    public String getDevImei() { return null; }
    public String getMacAddress() { return null; }
    public String getDevOaid() { return null; }
}
