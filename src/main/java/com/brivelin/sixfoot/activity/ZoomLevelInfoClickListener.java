/*
 * Sends a debounced click on to onClickZoomLevelInfo on MapTileDownloadPreviewActivity.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ZoomLevelInfoClickListener extends DebouncingOnClickListener {

    final MapTileDownloadPreviewActivity_ViewBinding binding;

    final MapTileDownloadPreviewActivity activity;

    ZoomLevelInfoClickListener(MapTileDownloadPreviewActivity_ViewBinding binding, MapTileDownloadPreviewActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    /**
     * Runs only for clicks the debouncing base class lets through. The clicked view is not used.
     */
    @Override
    public void doClick(View p0) {
        this.activity.onClickZoomLevelInfo();
    }
}
