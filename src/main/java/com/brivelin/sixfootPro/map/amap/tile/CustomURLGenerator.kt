/*
 * Fills the "{$x}", "{$y}" and "{$z}" placeholders of the URL template with tile coordinates and
 * replaces "{$Galileo}" with one of three strings picked at random on each call.
 */
package com.brivelin.sixfootPro.map.amap.tile

import com.obverio.maps.applib.tileprovider.TileURLGeneratorBase

@Suppress("DEPRECATION")
class CustomURLGenerator(
    private val url: String,
    private val name: String
) : TileURLGeneratorBase(url) {

    override fun Get(x: Int, y: Int, z: Int): String {
        val id = arrayOf("Galileo", "Gali", "Galile").random()
        return url
            .replace("{\$x}", x.toString())
            .replace("{\$y}", y.toString())
            .replace("{\$z}", z.toString())
            .replace("{\$Galileo}", id)
    }

    override fun  getmName() = name
}
