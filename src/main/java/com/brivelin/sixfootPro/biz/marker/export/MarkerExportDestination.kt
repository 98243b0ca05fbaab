package com.brivelin.sixfootPro.biz.marker.export

/** Where exported markers go: a file the user picks, or straight to WeChat or QQ. */
enum class MarkerExportDestination {
    LOCAL_FILE,
    WECHAT,
    QQ,
}
