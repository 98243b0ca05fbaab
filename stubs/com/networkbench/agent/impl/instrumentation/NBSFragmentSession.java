/* Stand-in for the Tingyun APM agent (com.networkbench, not served): replaces the agent whose calls
 * its bytecode injection left in the app. Records nothing; calls that wrap real work do that work. */
package com.networkbench.agent.impl.instrumentation;

public class NBSFragmentSession {
    public static void fragmentOnCreateViewBegin(Object fragment, Object container) {}
    public static void fragmentOnCreateViewEnd(Object fragment) {}
    public static void fragmentResumeBegin(Object fragment) {}
    public static void fragmentResumeEnd(Object fragment) {}
    public static void fragmentStartBegin(Object fragment) {}
    public static void fragmentStartEnd(Object fragment) {}
}
