/*
 * Returns the GeoJSON features for one key, taken from the fragment's per-key cache when present,
 * otherwise parsed from the given file and stored there.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.biz.record2.utils.GeoJSONUtils
import java.io.File
import java.io.FileInputStream

internal class GeoJsonFeatureLoader(
    private val fragment: RecordAMapFragmentV2,
    private val key: String,
    private val file: File
) {
    fun load(): List<GeoJSONUtils.GeoJSONFeature> {
        return try {
            fragment.geoJsonFeatures[key] ?: run {
                FileInputStream(file).use { input ->
                    GeoJSONUtils.parseFeatures(input).also { features ->
                        // Only non-empty results are cached
                        if (features.isNotEmpty()) {
                            fragment.geoJsonFeatures[key] = features
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any open or parse failure becomes an empty list, so callers cannot tell a failure
            // from a file without features, and the file is read again next call.
            e.printStackTrace()
            emptyList()
        }
    }
}
