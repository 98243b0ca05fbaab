package com.bradedex.base

/**
 * A class that holds a pairing of an event and its associated network request.
 *
 * @param event The event metadata (e.g., retry count, last attempt time).
 * @param request The actual network request details.
 */
class EventRequestPair(
    val event: RetryEvent,
    var request: EventNetworkRequest
)
