/*
 * Subscribes a RouteVisibilityCollector for this fragment to RouteMonitorManager's deviationFlow,
 * and suspends for as long as that collection runs.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.biz.navigation.RouteMonitorManager

/**
 * 收集路线监控事件，收到 true 时短暂显示提示视图
 */
private suspend fun RecordAMapFragmentV2.observeRouteDeviation() {
    RouteMonitorManager.getInstance().deviationFlow.collect(RouteVisibilityCollector(this))
}
