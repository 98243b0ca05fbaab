package com.brivelin.sixfootPro.biz.footprint.v5

/** How a footprint is created on the server: the v5 JSON create (classified markers) or the legacy form upload. */
enum class FootprintCreateRoute {
    V5_CLASSIFIED,
    LEGACY,
}
