/*
 * Part of the stand-in server (see SixfootServer): global configuration (v2.APIService.getConfig,
 * read by the splash screen) and version check. They answer what the store holds; nothing is preset.
 */
package com.brivelin.sixfoot.server

object ConfigRoutes {
    fun install(server: SixfootServer) {
        val store = server.store
        // GlobalInfo (ads, settings, footprint_newlocation, dialogInfo) as the store holds it.
        server.get("api/v3/config/") { Json.ok(store.config) }
        // UpgradeInfo; an empty object while no release is stored.
        server.get("api/v3/version_update/") { Json.ok(store.upgrade) }
    }
}
