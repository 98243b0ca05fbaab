/*
 * Retrofit endpoint that downloads a contour file from a full URL given on each call.
 */
package com.brivelin.sixfootPro.biz.marker.data

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface OfflineAreaContourEstimateApi {
    /**
     * With Streaming, the body is read from the ResponseBody as it arrives instead of being
     * buffered whole in memory.
     */
    @Streaming
    @GET
    suspend fun downloadContour(@Url url: String): Response<ResponseBody>
}
