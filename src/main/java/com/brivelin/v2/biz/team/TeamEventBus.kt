/*
 * Broadcasts team events without replay, and post drops an event whenever the single buffer slot
 * is still full.
 */
package com.brivelin.v2.biz.team

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object TeamEventBus {
  private val _events = MutableSharedFlow<TeamEvent>(extraBufferCapacity = 1)
  val events = _events.asSharedFlow()

  fun post(event: TeamEvent) {
    _events.tryEmit(event)
  }
}
