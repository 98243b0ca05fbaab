/*
 * Dialog button handler whose click has no effect. It only keeps a reference to the
 * CipherInputListener that created it.
 */
package com.brivelin.sixfoot.activity;

import android.content.DialogInterface;

class NoopDialogClickListener implements DialogInterface.OnClickListener {
    NoopDialogClickListener(CipherInputListener listener) {
        this.owner = listener;
    }

    final CipherInputListener owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
