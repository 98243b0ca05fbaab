/*
 * Tracks one voice-suppression lease, keyed by a string, whose expiry is 20 s after its start.
 * update accepts only a lease for the expected broadcast that started recently and later than the
 * current one. expireIfElapsed clears the flag once the expiry has passed. Both methods return
 * whether the state changed, and callers supply the current time.
 */
package com.brivelin.sixfootPro.biz.navigation

internal class VoiceSuppressionLease {
  companion object {
    const val SUPPRESSION_DURATION_MS = 20_000L
  }

  var key: String? = null
    private set
  var startTime: Long = 0L
    private set
  var expiryTime: Long = 0L
    private set
  var isSuppressed: Boolean = false
    private set

  fun expireIfElapsed(now: Long): Boolean {
    // Suppression still holds at exactly expiryTime. Only the flag is cleared, and the kept
    // startTime still rejects older leases.
    if (!isSuppressed || now <= expiryTime) return false
    isSuppressed = false
    return true
  }

  /**
   * 仅接受广播匹配、未过期且比当前更新的租约；返回状态是否发生变化。
   */
  fun update(
    suppressKey: String?,
    broadcastId: Long,
    expectedBroadcastId: Long?,
    suppressStartTime: Long,
    shouldSuppress: Boolean,
    now: Long
  ): Boolean {
    if (suppressKey.isNullOrBlank() || expectedBroadcastId == null || broadcastId != expectedBroadcastId) return false
    if (suppressStartTime <= 0L || suppressStartTime > now) return false
    if (now - suppressStartTime > SUPPRESSION_DURATION_MS) return false
    // The start must be strictly newer, so a resent lease with the same start time is ignored.
    if (suppressStartTime <= startTime) return false

    val changed = key != suppressKey || isSuppressed != shouldSuppress
    key = suppressKey
    startTime = suppressStartTime
    expiryTime = suppressStartTime + SUPPRESSION_DURATION_MS
    isSuppressed = shouldSuppress
    return changed
  }
}
