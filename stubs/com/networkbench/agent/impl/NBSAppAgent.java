/* Stand-in for the Tingyun APM agent (com.networkbench, not served): replaces the agent whose calls
 * its bytecode injection left in the app. Records nothing; calls that wrap real work do that work. */
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {
    private NBSAppAgent() {}

    public static NBSAppAgent setLicenseKey(String key) { return new NBSAppAgent(); }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) { return this; }

    public void start(Context context) {}
}
