/*
 * Loads a spatial vector file by reparsing it, with an optional name, into feature-collection
 * bytes.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.sixfootPro.biz.marker.importer.SpatialVectorReparser
import java.io.File

private object SpatialVectorLoader {
    suspend fun load(file: File, name: String?): ByteArray =
        SpatialVectorReparser.reparseToFeatureCollection(file, name)
}
