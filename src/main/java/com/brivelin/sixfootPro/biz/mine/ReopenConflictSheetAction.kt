/*
 * An activity-receiver action that calls reopenConflictSheetIfNeeded when it is invoked.
 */
package com.brivelin.sixfootPro.biz.mine

internal val reopenConflictSheetAction: BaseTrackListActivity.() -> Unit = {
    reopenConflictSheetIfNeeded()
}
