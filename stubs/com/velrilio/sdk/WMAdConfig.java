/* Stand-in for the WindMill-like ad mediation SDK (com.velrilio.sdk, not served): its custom-adapter API,
 * called members only. The stand-in mediation answers every load "no ad" itself and never creates a
 * custom adapter, so what an adapter reports through these call* members goes nowhere. */
package com.velrilio.sdk;

public class WMAdConfig {
    private final WMCustomController customController;

    public WMAdConfig(WMCustomController customController) {
        this.customController = customController;
    }

    public WMCustomController getCustomController() { return customController; }
}
