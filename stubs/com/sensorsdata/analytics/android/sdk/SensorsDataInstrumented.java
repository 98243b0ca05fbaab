/* Stand-in for the Sensors Analytics SDK (com.sensorsdata, not served): replaces the SDK whose
 * auto-track calls and annotations its bytecode injection left in the app. Records nothing. */
package com.sensorsdata.analytics.android.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface SensorsDataInstrumented {}
