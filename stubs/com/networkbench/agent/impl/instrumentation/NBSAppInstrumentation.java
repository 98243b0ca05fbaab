/* Stand-in for the Tingyun APM agent (com.networkbench, not served): replaces the agent whose calls
 * its bytecode injection left in the app. Records nothing; calls that wrap real work do that work. */
package com.networkbench.agent.impl.instrumentation;

public class NBSAppInstrumentation {
    public static void activityCreateBeginIns(Object activity) {}
    public static void activityCreateEndIns() {}
    public static void activityRestartBeginIns(Object activity) {}
    public static void activityRestartEndIns() {}
    public static void activityResumeBeginIns(Object activity) {}
    public static void activityResumeEndIns() {}
    public static void activityStartBeginIns(Object activity) {}
    public static void activityStartEndIns() {}
    public static void activityStop(Object activity) {}
    public static void applicationCreateBeginIns() {}
    public static void applicationCreateEndIns() {}
    public static void attachBaseContextBeginIns(Object base) {}
    public static void attachBaseContextEndIns() {}
}
