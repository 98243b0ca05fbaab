/* Stand-in for the Tingyun APM agent (com.networkbench, not served): replaces the agent whose calls
 * its bytecode injection left in the app. Records nothing; calls that wrap real work do that work. */
package com.networkbench.agent.impl.fragmentadapt;

public class FragmentTrackHelper {
    public static void onFragmentViewCreated(Object fragment, Object view, Object savedInstanceState) {}
    public static void trackFragmentPause(Object fragment) {}
    public static void trackFragmentResume(Object fragment) {}
    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {}
    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {}
}
