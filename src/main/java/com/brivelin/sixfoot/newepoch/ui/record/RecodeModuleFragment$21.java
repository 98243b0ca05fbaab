/*
 * Confirm handler for abandoning a track. It closes the dialog, resets the stored total distance,
 * and then discards the track.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.content.DialogInterface;

import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.SixfootApp;

class RecodeModuleFragment$21
  implements DialogInterface.OnClickListener
{
  final RecodeModuleFragment fragment;

  RecodeModuleFragment$21(RecodeModuleFragment paramRecodeModuleFragment)
  {
    fragment = paramRecodeModuleFragment;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    fragment.dismissDialog();
    // The saved total distance is cleared on abandon too, matching the reset done after a save.
    MySharedPreferences.resetTotalDistance(SixfootApp.getInstance());
    fragment.discardTrack();
  }
}
