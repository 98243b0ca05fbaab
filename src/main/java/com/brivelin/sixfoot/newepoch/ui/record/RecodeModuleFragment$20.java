/*
 * Dialog button handler that runs the fragment's confirm action for the dialog currently shown.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.content.DialogInterface;

class RecodeModuleFragment$20
  implements DialogInterface.OnClickListener
{
  final RecodeModuleFragment fragment;

  RecodeModuleFragment$20(RecodeModuleFragment paramRecodeModuleFragment)
  {
    fragment = paramRecodeModuleFragment;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    fragment.confirmDialogAction();
  }
}
