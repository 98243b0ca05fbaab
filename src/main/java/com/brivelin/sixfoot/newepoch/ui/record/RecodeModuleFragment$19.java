/*
 * Dialog button handler that starts the track service through the fragment. The button index is
 * ignored.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.content.DialogInterface;

class RecodeModuleFragment$19
  implements DialogInterface.OnClickListener
{
  final RecodeModuleFragment fragment;

  RecodeModuleFragment$19(RecodeModuleFragment paramRecodeModuleFragment)
  {
    fragment = paramRecodeModuleFragment;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    fragment.startTrackService();
  }
}
