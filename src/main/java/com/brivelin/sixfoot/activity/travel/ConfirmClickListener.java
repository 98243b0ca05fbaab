/*
 * Confirms the image picker: a click finishes LoadImageActivity with its result only when at least
 * one path is selected, and with an empty selection it does nothing.
 */
package com.brivelin.sixfoot.activity.travel;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final LoadImageActivity activity;

    ConfirmClickListener(LoadImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.selectedPaths.isEmpty()) {
            activity.finishWithResult();
        }
    }
}
