/*
 * A thin wrapper that passes a GeoJSON input stream to GeoJSONUtils.parseFeatures and returns its
 * feature list unchanged.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.biz.record2.utils.GeoJSONUtils
import java.io.InputStream

private fun loadFeatures(input: InputStream): List<GeoJSONUtils.GeoJSONFeature> {
    return GeoJSONUtils.parseFeatures(input)
}
