package com.brivelin.sixfootPro.map.amap.overlay

import com.amap.api.maps.model.BitmapDescriptor

/** 目的地横幅 marker 图标及锚点 Y */
internal data class DestinationBannerMarker(
    val descriptor: BitmapDescriptor,
    val anchorY: Float,
)
