/*
 * Part of the stand-in server (see SixfootServer): the video editor's lists (IServiceVideo): sticker
 * groups and sound-effect groups, as the store holds them (group title -> entries).
 */
package com.brivelin.sixfoot.server

object VideoRoutes {
    fun install(server: SixfootServer) {
        val store = server.store
        server.get("api/v3/sticker/") { Json.ok(store.stickers) }
        server.get("api/v3/soundeffect/") { Json.ok(store.soundEffects) }
    }
}
