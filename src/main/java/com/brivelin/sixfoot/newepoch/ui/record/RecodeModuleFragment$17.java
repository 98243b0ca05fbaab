/*
 * Dialog button handler that opens the system location-source settings screen.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.content.DialogInterface;
import android.content.Intent;

class RecodeModuleFragment$17
  implements DialogInterface.OnClickListener
{
  final RecodeModuleFragment fragment;

  RecodeModuleFragment$17(RecodeModuleFragment paramRecodeModuleFragment)
  {
    fragment = paramRecodeModuleFragment;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Request code 0 sends the settings screen's result back to this fragment's onActivityResult.
    fragment.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 0);
  }
}
