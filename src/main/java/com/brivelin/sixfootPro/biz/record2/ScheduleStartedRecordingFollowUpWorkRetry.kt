/*
 * Returns a lambda that forwards a Runnable to the activity to retry the started-recording
 * follow-up.
 */
package com.brivelin.sixfootPro.biz.record2

private fun ScheduleStartedRecordingFollowUpWorkRetry(activity: RecordMainActivityV2): (Runnable) -> Unit = { activity.retryStartedRecordingFollowUp(it) }
