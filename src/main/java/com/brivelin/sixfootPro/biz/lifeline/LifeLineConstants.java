/*
 * Singleton that holds the lifeline setting key strings, their default values and a builder for
 * the lifeline web page URL.
 */
package com.brivelin.sixfootPro.biz.lifeline;

import androidx.compose.runtime.internal.StabilityInferred;

import com.brivelin.sixfoot.network.SixfootNetworkBridge;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class LifeLineConstants {
    /**
     * The class has no instance state, so INSTANCE matters only for calling getLifelineUrl.
     */
    @NotNull
    public static final LifeLineConstants INSTANCE = new LifeLineConstants();

    @NotNull
    public static final String LIFELINE_ON_KEY = "key_lifeline_on";

    @NotNull
    public static final String LIFELINE_VALID_HOURS_KEY = "key_lifeline_valid_hours";

    @NotNull
    public static final String LIFELINE_PUSH_INTERVAL_KEY = "key_lifeline_push_interval_minutes";

    @NotNull
    public static final String LIFELINE_LOW_BATTERY_HELP_KEY = "key_lifeline_low_battery_help";

    @NotNull
    public static final String LIFELINE_ROUTE_ALERT_KEY = "key_lifeline_route_alert";

    @NotNull
    public static final String LIFELINE_V_USER_ID_KEY = "key_lifeline_v_user_id";

    @NotNull
    public static final String FIRST_START_RECORD_DIALOG_TIME_KEY = "key_first_start_record_dialog_time";
    public static final int DEFAULT_VALID_HOURS = 24;
    /**
     * This default is a double, so the interval can be a fractional number of minutes; the other
     * defaults are int or boolean.
     */
    public static final double DEFAULT_PUSH_INTERVAL_MINUTES = 1.0d;
    public static final boolean DEFAULT_LOW_BATTERY_HELP = true;
    public static final boolean DEFAULT_ROUTE_ALERT = true;
    public static final boolean DEFAULT_ON = true;
    public static final int DEFAULT_PRIORITY = 0;

    @NotNull
    public final String getLifelineUrl() {
        // Built on every call by SixfootNetworkBridge.buildApiUrl from a relative path, and the
        // part after the # stays inside that path string.
        return SixfootNetworkBridge.buildApiUrl("pages/lifeWeb/index.html#/pages/lifeline/lifeline");
    }
}
