/*
 * Carries the content of one loaded native ad, as returned by BMaxNativeAd.getNativeData, for the
 * app to render. adImages and adSource have no defaults, so every construction must supply them.
 */
package com.bradedex.ads

import android.view.View

data class BMaxNativeData(
    var iconUrl: String? = "",
    var adLogoUrl: String? = "",
    var adTitle: String = "",
    var adDescription: String = "",
    val adImages: List<String>,
    val adSource: String,
    var adPrice: Int = 0,
    var adOpenMode: String = "",
    var adInteractionType: Int = 0,
    var ctaText: String? = "" ,
    var adPatternType: Int = 0,
    var isVideo: Boolean = false,
    var videoDuration: Int = 0,
    var videoCurrentPosition: Int = 0,
    var appDownloadData: AppDownloadData? = null,
    var pictureWidth: Int = 0,
    var pictureHeight: Int = 0,
    var videoUrl: String = "",
    var dataBind: BMaxNativeDataBind? = null,
    var mediaView: View? = null
)
