/*
 * Implements a_2 for MapTileDownloadPreviewActivity and reacts only to zoom detection, by
 * refreshing the zoom levels. Centre and move notifications are ignored.
 */
package com.brivelin.sixfoot.activity;

class PreviewZoomListener implements com.obverio.maps.applib.view.a_2 {

    final MapTileDownloadPreviewActivity activity;

    PreviewZoomListener(MapTileDownloadPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCenterDetected() {
    }

    @Override
    public void onMoveDetected() {
    }

    @Override
    public void onZoomDetected() {
        // Each detected zoom change rebuilds the zoom level list shown by the activity.
        activity.populateZoomLevels();
    }
}
