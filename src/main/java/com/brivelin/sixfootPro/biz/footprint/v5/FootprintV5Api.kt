package com.brivelin.sixfootPro.biz.footprint.v5

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * V5 footprint endpoints (code-1 envelope). Written from its callers: the interface was absent; the
 * path is the one the app's server answers the type catalog on.
 */
interface FootprintV5Api {
    @GET("v5/api/footprint/types")
    suspend fun getFootprintTypes(): Response<FootprintV5Envelope<List<FootprintTypeCategoryDto>>>

    /** Creates a classified footprint of a cloud trip (the path the app's server answers the create on). */
    @POST("v5/api/trips/{trip_id}/footprints")
    suspend fun createFootprint(
        @Path("trip_id") tripId: Long,
        @Body dto: FootprintCreateV5RequestDto,
    ): Response<FootprintV5Envelope<FootprintCreateV5ResponseDto>>
}
