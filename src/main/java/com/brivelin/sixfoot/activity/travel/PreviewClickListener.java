/*
 * On click, previews only the currently selected images, in selection order; with nothing selected
 * the click does nothing.
 */
package com.brivelin.sixfoot.activity.travel;

import android.view.View;

import com.brivelin.sixfoot.beans.travel.LoadMediaBean;

import java.util.ArrayList;
import java.util.List;

class PreviewClickListener implements View.OnClickListener {

    final LoadImageActivity activity;

    PreviewClickListener(LoadImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<LoadMediaBean> medias = new ArrayList<>();
        if (!activity.selectedPaths.isEmpty()) {
            for (String path : activity.selectedPaths) {
                // Fresh beans are built from the paths and marked checked, and the preview opens
                // at index 0.
                medias.add(new LoadMediaBean(path, true));
            }
            activity.openPreview(0, medias);
        }
    }
}
