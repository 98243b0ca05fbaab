/*
 * Dialog button handler that ends the whole process with System.exit(0), whichever dialog or
 * button index triggered it.
 */
package com.brivelin.sixfootPro.biz.home;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener
{
    final ProMainActivity activity;

    ExitDialogListener(ProMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        System.exit(0);

    }
}
