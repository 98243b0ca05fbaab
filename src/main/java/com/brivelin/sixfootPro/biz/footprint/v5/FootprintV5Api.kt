package com.brivelin.sixfootPro.biz.footprint.v5

import retrofit2.Response
import retrofit2.http.GET

/**
 * V5 footprint endpoints (code-1 envelope). Written from its callers: the interface was absent; the
 * path is the one the app's server answers the type catalog on.
 */
interface FootprintV5Api {
    @GET("v5/api/footprint/types")
    suspend fun getFootprintTypes(): Response<FootprintV5Envelope<List<FootprintTypeCategoryDto>>>
}
