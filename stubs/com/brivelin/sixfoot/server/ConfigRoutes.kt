/*
 * Part of the stand-in server (see SixfootServer): global configuration (v2.APIService.getConfig,
 * read by the splash screen) and version check. They answer what the store holds; the config carries the
 * store's map sources (maps_config) unless one was set.
 */
package com.brivelin.sixfoot.server

object ConfigRoutes {
    fun install(server: SixfootServer) {
        val store = server.store
        // GlobalInfo (ads, settings, footprint_newlocation, dialogInfo) as the store holds it.
        server.get("api/v3/config/") {
            val config = store.config.deepCopy()
            if (!config.has("maps_config")) config.add("maps_config", store.mapSources)
            Json.ok(config)
        }
        // UpgradeInfo; an empty object while no release is stored.
        server.get("api/v3/version_update/") { Json.ok(store.upgrade) }
    }
}
