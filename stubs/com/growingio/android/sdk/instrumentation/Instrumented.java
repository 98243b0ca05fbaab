/* Stand-in for the GrowingIO auto-track agent (com.growingio.android.sdk, not served): replaces the
 * agent whose calls its bytecode injection left in the app. Records nothing. */
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {}
