/*
 * Dialog button handler that does nothing. The click leaves only the dialog's own default
 * behavior.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.content.DialogInterface;

class RecodeModuleFragment$18
  implements DialogInterface.OnClickListener
{
  final RecodeModuleFragment fragment;

  RecodeModuleFragment$18(RecodeModuleFragment paramRecodeModuleFragment)
  {
    fragment = paramRecodeModuleFragment;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
