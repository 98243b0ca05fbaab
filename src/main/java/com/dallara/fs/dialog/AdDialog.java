/* Stand-in for the XM ad SDK (com.dallara.fs, the "shadow" mediation's own source; its core is not
 * in the tree): its API as the mediation calls it. No ad is ever loaded: every load answers onError (no ad). */
package com.dallara.fs.dialog;

import android.app.AlertDialog;
import android.content.Context;
import com.brivelin.sixfoot.R;

/** Asks whether to leave the video before its end: exit or continue watching. */
public class AdDialog {
    private final AlertDialog dialog;

    public AdDialog(Context context, final AdDialogCallback callback) {
        dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setPositiveButton(R.string.xm_continue_play, (d, w) -> callback.onContinue())
                .setNegativeButton(R.string.xm_close, (d, w) -> callback.onExit())
                .create();
    }

    public void show() {
        dialog.show();
    }

    public interface AdDialogCallback {
        void onExit();

        void onContinue();
    }
}
