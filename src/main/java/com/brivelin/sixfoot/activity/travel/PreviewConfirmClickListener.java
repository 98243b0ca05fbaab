/*
 * Confirm click handler that packs the activity's selectedPaths into a LoadMediaPreviewBean marked
 * Process.ORIGIN under the "preview_media_data_bundle" extra, returns it as RESULT_OK and closes
 * the preview.
 */
package com.brivelin.sixfoot.activity.travel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brivelin.sixfoot.beans.travel.LoadMediaPreviewBean;

/**
 * 确认发送预览图片
 */
class PreviewConfirmClickListener implements View.OnClickListener {
    private final PreviewMediaActivity activity;

    PreviewConfirmClickListener(PreviewMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("preview_media_data_bundle", new LoadMediaPreviewBean(LoadMediaPreviewBean.Process.ORIGIN, activity.selectedPaths));
        // The result is set before finish() so it is delivered to the caller.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
