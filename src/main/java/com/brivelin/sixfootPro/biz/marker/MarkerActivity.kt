package com.brivelin.sixfootPro.biz.marker

/**
 * Detail needs only hasDetail; edit screens also require navigation to be idle.
 */
internal fun isDetailOrEditScreen(hasDetail: Boolean, hasEdit: Boolean, screen: MarkerScreen, isNavigationBusy: Boolean): Boolean = if (hasDetail && screen == MarkerScreen.DETAIL) {
    true
} else {
    hasEdit && !isNavigationBusy && (screen == MarkerScreen.EDIT_POINT || screen == MarkerScreen.EDIT_AREA)
}
