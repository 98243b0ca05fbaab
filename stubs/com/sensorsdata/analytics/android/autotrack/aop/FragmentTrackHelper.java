/* Stand-in for the Sensors Analytics SDK (com.sensorsdata, not served): replaces the SDK whose
 * auto-track calls and annotations its bytecode injection left in the app. Records nothing. */
package com.sensorsdata.analytics.android.autotrack.aop;

public class FragmentTrackHelper {
    public static void onFragmentViewCreated(Object fragment, Object view, Object savedInstanceState) {}
    public static void trackFragmentPause(Object fragment) {}
    public static void trackFragmentResume(Object fragment) {}
    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {}
    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {}
}
