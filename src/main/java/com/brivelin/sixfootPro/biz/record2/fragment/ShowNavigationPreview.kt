/*
 * Draws a computed navigation preview on the map only if it still belongs to the latest route
 * request and the fragment can draw it.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

private suspend fun RecordAMapFragmentV2.showNavigationPreview(
    routeRequestId: Int,
    preview: RecordAMapFragmentV2.NavigationPreviewSnapshot,
    shouldFocus: Boolean,
    zoomOutLevelDiff: Int,
    showRouteSourceSwitchTipIfNeeded: () -> Unit,
) {
    // Skip stale requests and previews that cannot be drawn
    if (!previewRequestGate.isCurrent(routeRequestId) || !isAdded || view == null || preview.rawPointsValue.size < 2) {
        return
    }
    // The preview is stored before rendering, overlayVisible follows shouldFocus, and the
    // route-source tip runs only after rendering.
    navigationPreview = preview
    overlayVisible = shouldFocus
    renderNavigationPreview(
        preview,
        shouldFocus = shouldFocus,
        zoomOutLevelDiff = zoomOutLevelDiff,
        showToastOfTemporaryRoute = true,
    )
    showRouteSourceSwitchTipIfNeeded()
}
