/*
 * An activity-receiver action that makes the same restoreDetailReturnScrollIfNeeded call as the
 * local action.
 */
package com.brivelin.sixfootPro.biz.mine

internal val restoreCloudPositionAction: BaseTrackListActivity.() -> Unit = {
    restoreDetailReturnScrollIfNeeded()
}
