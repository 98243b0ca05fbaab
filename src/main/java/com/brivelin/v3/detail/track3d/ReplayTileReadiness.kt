/*
 * Counts tile checks and failures; an unready tile escapes failure only when non-strict, not
 * catch-up, with priority 0 or 1.
 */
package com.brivelin.v3.detail.track3d

internal class ReplayTileReadiness(val strict: Boolean = false) {
  var total = 0; private set
  var failures = 0; private set

  fun record(ready: Boolean, priority: Int?, catchUpVisual: Boolean = false) {
    total++
    if (!ready && (strict || catchUpVisual || priority == null || priority !in 0..1)) failures++
  }

  fun reset() {
    total = 0
    failures = 0
  }
}
