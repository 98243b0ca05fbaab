/* Stand-in for the WindMill-like ad mediation SDK (com.velrilio.sdk, not served): replaces the ad
 * loaders. Every load ends in "no ad": the listener's error callback, posted to the main looper. */
package com.velrilio.sdk;

import android.location.Location;

/** What the app lets the SDK read; by default nothing. */
public class WMCustomController {
    public boolean isCanUseLocation() { return false; }

    public Location getLocation() { return null; }

    public boolean isCanUsePhoneState() { return false; }

    public String getDevImei() { return null; }

    public boolean isCanUseAndroidId() { return false; }

    public String getAndroidId() { return null; }

    public boolean isCanUseWifiState() { return false; }

    public String getMacAddress() { return null; }

    public boolean isCanUseWriteExternal() { return false; }

    public boolean isCanUseAppList() { return false; }

    public String getDevOaid() { return null; }
}
