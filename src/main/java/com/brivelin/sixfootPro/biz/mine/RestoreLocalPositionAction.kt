/*
 * An activity-receiver action that makes the same restoreDetailReturnScrollIfNeeded call as the
 * cloud action.
 */
package com.brivelin.sixfootPro.biz.mine

internal val restoreLocalPositionAction: BaseTrackListActivity.() -> Unit = {
    restoreDetailReturnScrollIfNeeded()
}
