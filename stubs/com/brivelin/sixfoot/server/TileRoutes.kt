/*
 * Part of the stand-in server (see SixfootServer): the map tile servers the map sources name (their
 * base URLs come from the map-source configuration, which in runs and tests points here). Tiles are
 * files in a folder — the system property sixfoot.tiles.dir — laid out <source>/<z>/<x>/<y>.png.
 * Both URL shapes the app's URL generators build are served: path style (base + z/x/y[.ext]) and
 * query style (base + &x=&y=&z=, or WMTS TILECOL/TILEROW/TILEMATRIX). A tile that is not there is 404.
 */
package com.brivelin.sixfoot.server

import java.io.File

object TileRoutes {
    const val TILES_DIR_PROPERTY = "sixfoot.tiles.dir"

    fun install(server: SixfootServer) {
        server.get("tiles/{source}", Family.STORAGE) { req ->
            val x = req.query("x") ?: req.query("TILECOL")
            val y = req.query("y") ?: req.query("TILEROW")
            val z = req.query("z") ?: req.query("TILEMATRIX")
            if (x == null || y == null || z == null) throw ApiError(400, "invalid_tile", "x, y and z are needed")
            tile(req.path("source"), z, x, y)
        }
        server.get("tiles/{source}/{rest...}", Family.STORAGE) { req ->
            val parts = req.path("rest").split('/')
            if (parts.size != 3) throw ApiError(400, "invalid_tile", "z/x/y expected")
            tile(req.path("source"), parts[0], parts[1], parts[2].substringBefore('.'))
        }
    }

    private fun tile(source: String, z: String, x: String, y: String): Reply {
        val dir = System.getProperty(TILES_DIR_PROPERTY) ?: throw ApiError(404, "not_found", "no tile folder")
        if (listOf(z, x, y).any { it.toIntOrNull() == null } || source.contains("..")) {
            throw ApiError(400, "invalid_tile", "bad tile $source/$z/$x/$y")
        }
        val file = File(dir, "$source/$z/$x/$y.png")
        if (!file.isFile) throw ApiError(404, "not_found", "no tile $source/$z/$x/$y")
        return Reply.bytes(file.readBytes(), "image/png")
    }
}
