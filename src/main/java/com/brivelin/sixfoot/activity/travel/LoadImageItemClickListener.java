/*
 * Opens the preview over the full mediaBeans list at the tapped position, so paging starts from
 * that image.
 */
package com.brivelin.sixfoot.activity.travel;

import android.view.View;
import android.widget.AdapterView;

class LoadImageItemClickListener implements AdapterView.OnItemClickListener {

    final LoadImageActivity activity;

    LoadImageItemClickListener(LoadImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.openPreview(position, activity.mediaBeans);
    }
}
