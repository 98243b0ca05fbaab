/*
 * Returns a lambda that asks the activity whether the started-recording follow-up can run.
 */
package com.brivelin.sixfootPro.biz.record2

private fun ScheduleStartedRecordingFollowUpWorkCheck(activity: RecordMainActivityV2): () -> Boolean = { activity.canRunStartedRecordingFollowUp() }
