/*
 * Click listener holding a self-base activity whose click handler takes no action, so taps on
 * attached views change nothing.
 */
package com.brivelin.sixfoot.activity.self;

import android.view.View;

class EmptyDialogClickListener implements View.OnClickListener {
    private final SelfBaseActivity activity;

    EmptyDialogClickListener(SelfBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
