/*
 * Builds a retry callback that passes each Runnable to the activity's started-recording follow-up
 * retry.
 */
package com.brivelin.sixfootPro.biz.record2

private fun SchedulePresentationWorkRetry(activity: RecordMainActivityV2): (Runnable) -> Unit = { activity.retryStartedRecordingFollowUp(it) }
