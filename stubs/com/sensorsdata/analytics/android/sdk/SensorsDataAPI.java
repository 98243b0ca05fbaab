/* Stand-in for the Sensors Analytics SDK (com.sensorsdata, not served): replaces the SDK whose
 * auto-track calls and annotations its bytecode injection left in the app. Records nothing. */
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONObject;

public class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private SensorsDataAPI() {}

    public static SensorsDataAPI sharedInstance() { return INSTANCE; }

    public void track(String eventName, JSONObject properties) {}

    public void login(String loginId) {}
}
