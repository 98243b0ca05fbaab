/*
 * Carries one flag saying whether recording should keep a wake lock.
 */
package com.brivelin.v2.recording.policy

data class RecordingWakeLockPlan(val shouldHold: Boolean)
