package com.brivelin.v2.biz.sixfootAD

import android.app.Activity
import android.view.ViewGroup
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.v2.entity.ResponseSixfootADBean
import com.touchxd.fusionsdk.FusionAdSDK
import com.touchxd.fusionsdk.ads.banner.BannerAdListener
import com.touchxd.fusionsdk.model.AdCode
import okhttp3.Call as HttpCall
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap
import java.io.IOException

/**
 * The app's own ad service (the class was missing; written from its callers): getAd asks for the ad
 * of one slot with the parameters SixfootADArguments builds; performShowLinks reports a shown or
 * clicked ad to the material's monitor URLs; loadAd fills a slot with a banner of the fusion ad SDK.
 */
interface SixfootADApiService {

    @GET("api/v3/ad/")
    fun getAd(@QueryMap arguments: Map<String, String>): Call<ResponseSixfootADBean>

    companion object {
        private val client = OkHttpClient()

        fun create(): SixfootADApiService = Retrofit.Builder()
            .baseUrl(SixfootRetrofit.domain)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(SixfootADApiService::class.java)

        /** Calls every monitor URL of the material: the click ones for a click, else the show ones. */
        fun performShowLinks(bean: ResponseSixfootADBean?, click: Boolean) {
            val material = bean?.material ?: return
            val urls = (if (click) material.monitor_click_urls else material.monitor_urls) ?: return
            for (url in urls) {
                val request = try {
                    Request.Builder().url(url).build()
                } catch (e: IllegalArgumentException) {
                    continue
                }
                client.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: HttpCall, e: IOException) {}
                    override fun onResponse(call: HttpCall, response: Response) = response.close()
                })
            }
        }

        fun loadAd(adCode: AdCode, container: ViewGroup, listener: BannerAdListener) {
            FusionAdSDK.loadBannerAd(container.context as Activity, adCode, container, listener)
        }
    }
}
