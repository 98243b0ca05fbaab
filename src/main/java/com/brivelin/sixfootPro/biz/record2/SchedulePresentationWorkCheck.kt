/*
 * Builds a check that reports whether the activity may run its started-recording follow-up now.
 */
package com.brivelin.sixfootPro.biz.record2

private fun SchedulePresentationWorkCheck(activity: RecordMainActivityV2): () -> Boolean = { activity.canRunStartedRecordingFollowUp() }
