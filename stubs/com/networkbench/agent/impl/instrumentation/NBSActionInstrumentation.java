/* Stand-in for the Tingyun APM agent (com.networkbench, not served): replaces the agent whose calls
 * its bytecode injection left in the app. Records nothing; calls that wrap real work do that work. */
package com.networkbench.agent.impl.instrumentation;

public class NBSActionInstrumentation {
    public static void onClickEventEnter(Object view) {}
    public static void onClickEventExit() {}
    public static void onKeyDownAction(int keyCode) {}
    public static void onOptionsItemSelectedEnter(Object item) {}
    public static void onOptionsItemSelectedExit() {}
    public static void setRowTagForList(Object holder, int position) {}
}
