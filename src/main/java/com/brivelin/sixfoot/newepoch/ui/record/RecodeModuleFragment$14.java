/*
 * Key listener for the stop dialog, which treats the back key like cancel.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.content.DialogInterface;
import android.view.KeyEvent;

class RecodeModuleFragment$14
  implements DialogInterface.OnKeyListener
{
  final RecodeModuleFragment fragment;

  RecodeModuleFragment$14(RecodeModuleFragment paramRecodeModuleFragment)
  {
    fragment = paramRecodeModuleFragment;
  }

  @Override
  public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    // Any key other than back returns false, which leaves that key to the dialog's default
    // handling.
    boolean handled = false;
    // 4 是返回键
    if (paramInt == 4)
    {
      // This matches the cancel button: the dialog is closed and mStopClicked is cleared.
      fragment.dismissDialog();
      fragment.mStopClicked = false;
      handled = true;
    }
    return handled;
  }
}
