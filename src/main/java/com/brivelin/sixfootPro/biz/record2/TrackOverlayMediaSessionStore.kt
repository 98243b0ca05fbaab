/*
 * Keeps media lists in a process-wide concurrent map keyed by random UUID strings, so screens can
 * pass a short key instead of the list itself. getSession and removeSession treat a null or blank
 * key as absent, returning an empty list or doing nothing.
 */
package com.brivelin.sixfootPro.biz.record2

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object TrackOverlayMediaSessionStore {
    private val sessions = ConcurrentHashMap<String, List<TrackOverlayFootprintMedia>>()

    fun saveSession(mediaList: List<TrackOverlayFootprintMedia>): String {
        val sessionKey = UUID.randomUUID().toString()
        // toList stores a copy, so later changes to the caller's mutable list do not alter the
        // session.
        sessions[sessionKey] = mediaList.toList()
        return sessionKey
    }

    fun getSession(sessionKey: String?): List<TrackOverlayFootprintMedia> {
        if (sessionKey.isNullOrBlank()) return emptyList()
        return sessions[sessionKey].orEmpty()
    }

    fun removeSession(sessionKey: String?) {
        if (sessionKey.isNullOrBlank()) return
        sessions.remove(sessionKey)
    }
}
