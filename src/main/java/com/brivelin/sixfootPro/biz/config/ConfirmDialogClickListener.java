/*
 * Listens for dialog button taps, ignores which button was pressed, and always calls onConfirmed
 * on the activity's presenter.
 */
package com.brivelin.sixfootPro.biz.config;

import android.content.DialogInterface;

class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
  final ProConfigActivity activity;

  ConfirmDialogClickListener(ProConfigActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.presenter.onConfirmed();
  }
}
