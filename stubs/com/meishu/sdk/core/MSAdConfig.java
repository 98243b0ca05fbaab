/* Stand-in for the Meishu ad SDK (com.meishu.sdk, not served): called members only. Every load ends
 * in "no ad": the listener's onAdError, posted to the main looper. */
package com.meishu.sdk.core;

import android.location.Location;

import java.util.List;

public final class MSAdConfig {
    final String appId;
    final CustomController controller;

    MSAdConfig(Builder b) {
        appId = b.appId;
        controller = b.controller;
    }

    public static final class Builder {
        String appId;
        CustomController controller;

        public Builder appId(String appId) { this.appId = appId; return this; }
        public Builder enableOaid(boolean enable) { return this; }
        public Builder setUseMediation(boolean use) { return this; }
        public Builder enableDebug(boolean debug) { return this; }
        public Builder downloadConfirm(int mode) { return this; }
        public Builder setOaidCertName(String certName) { return this; }
        public Builder customController(CustomController controller) { this.controller = controller; return this; }
        public MSAdConfig build() { return new MSAdConfig(this); }
    }

    /** The host's privacy switches: by default every capability is allowed and no value is given. */
    public abstract static class CustomController {
        public String getDevImei() { return null; }
        public boolean isCanUsePhoneState() { return true; }
        public String getMacAddress() { return null; }
        public boolean canUseMacAddress() { return true; }
        public boolean canUseNetworkState() { return true; }
        public boolean isCanUseWifiState() { return true; }
        public boolean canUseStoragePermission() { return true; }
        public boolean canReadInstalledPackages() { return true; }
        public List<String> getInstalledPackages() { return null; }
        public boolean isCanUseLocation() { return true; }
        public Location getLocation() { return null; }
        public boolean isCanUseImsi() { return true; }
        public String getOaid() { return null; }
        public boolean isCanUseAndroidId() { return true; }
        public String getAndroidId() { return null; }
    }
}
