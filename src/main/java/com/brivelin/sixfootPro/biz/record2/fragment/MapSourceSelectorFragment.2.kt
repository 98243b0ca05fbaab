package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.biz.record2.region.GoogleMapSourcePolicy

/** Collects the identifying texts of the official and custom source and checks them against [GoogleMapSourcePolicy]. */
fun MapSourceV2.hasGoogleSource(): Boolean {
    // Entries may be null, and the list stays empty when neither source is set; both cases go to
    // containsGoogle unchanged.
    val fields = mutableListOf<String?>()
    official?.let {
        fields.add(it.id)
        fields.add(it.name)
        fields.add(it.description)
        fields.add(it.baseUrl)
    }
    custom?.let { source ->
        fields.add(source.name)
        fields.add(source.description)
        fields.addAll(source.tileUrls.orEmpty())
        fields.addAll(source.params.orEmpty())
    }
    return GoogleMapSourcePolicy.containsGoogle(fields)
}
