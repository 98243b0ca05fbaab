/*
 * Pairs an event name string with its ContentData payload.
 */
package com.brivelin.sixfoot.beans

data class EventData(
    val event: String,
    val data: ContentData
)
