package com.brivelin.sixfootPro.biz.footprint.v5

import com.brivelin.sixfootPro.biz.record2.marker.FootprintTypeCodeMapper

/** A footprint whose marker category/subtype has a v5 type code goes through the v5 create; any other the legacy upload. */
object FootprintCreateRoutingPolicy {
    @JvmStatic
    fun route(categoryKey: String?, subtypeKey: String?): FootprintCreateRoute {
        if (categoryKey.isNullOrBlank() || subtypeKey.isNullOrBlank()) return FootprintCreateRoute.LEGACY
        return if (FootprintTypeCodeMapper.codeFor(categoryKey, subtypeKey) != null) FootprintCreateRoute.V5_CLASSIFIED
        else FootprintCreateRoute.LEGACY
    }
}
