package com.brivelin.sixfootPro.biz.marker

/** The pages of the marker screen (MarkerActivity); constants from their callers. */
enum class MarkerScreen {
    LIST,
    DETAIL,
    EDIT_POINT,
    EDIT_AREA,
    POINT_MAP,
    IMPORT_CONFIG,
    IMPORT_RESULT,
}
