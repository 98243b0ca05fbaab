package com.brivelin.sixfootPro.biz.marker

/** The pages of the layer screen: the list, one layer's detail, its edit page. */
enum class SpatialLayerPage {
    LIST,
    DETAIL,
    EDIT,
}
