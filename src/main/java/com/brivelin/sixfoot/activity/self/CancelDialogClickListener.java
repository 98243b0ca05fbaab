/*
 * Click handler for a dialog's buttons: whichever view is tapped, including the cancel and to-main
 * buttons, the dialog passed in is closed.
 */
package com.brivelin.sixfoot.activity.self;

import android.view.View;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.utils.BaseLoadingDialog;

class CancelDialogClickListener implements View.OnClickListener {
    private final SelfBaseActivity activity;
    private final BaseLoadingDialog dialog;

    CancelDialogClickListener(SelfBaseActivity activity, BaseLoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg_alert_tv_cancel:

                break;
            case R.id.msg_alert_tv_tomain:
                break;
        }
        // This sits after the switch, so every view id reaches it, whether or not a case matches.
        dialog.dismissDialog();
    }
}
