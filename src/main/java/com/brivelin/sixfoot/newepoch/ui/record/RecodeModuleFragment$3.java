/*
 * Maps the checked radio button to a minimum recording distance of 5, 10, 20, 50 or 100 metres,
 * with 5 for any other id. It sends that distance, with the stored minimum time, to the track
 * service when one is bound. It always saves the distance to preferences.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.os.RemoteException;
import android.widget.RadioGroup;

import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;

class RecodeModuleFragment$3
  implements RadioGroup.OnCheckedChangeListener
{
  final RecodeModuleFragment fragment;

  RecodeModuleFragment$3(RecodeModuleFragment paramRecodeModuleFragment)
  {
    fragment = paramRecodeModuleFragment;
  }

  @Override
  public void onCheckedChanged(RadioGroup paramRadioGroup, int paramInt)
  {
    float f;
    // Example: bt20m sets f to 20.0F, which reaches the service call and the preference below.
    switch (paramInt)
    {
    case R.id.btn5m:
      f = 5.0F;
      break;
    case R.id.bt10m:
      f = 10.0F;
      break;
    case R.id.bt20m:
      f = 20.0F;
      break;
    case R.id.bt50m:
      f = 50.0F;
      break;
    case R.id.bt100m:
      f = 100.0F;
      break;
    default:
      f = 5.0F;
      break;
    }
    try
    {
      // remoteService is null before the service connects and after it disconnects; then only the
      // preference is written.
      if (fragment.remoteService != null)
      {
        // When the service confirms, its callback posts message 1989, and the handler shows a
        // success alert for that message.
        fragment.remoteService.reSetMinTimeMinDistance(MySharedPreferences.getMinTime(SixfootApp.getInstance()), f);
      }
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
      // The finally block still runs after this return, so the preference is saved even when the
      // remote call fails.
      return;
    }
    finally
    {
      // Saved last and on every path, so the stored setting follows the user's choice whether or
      // not the service took it.
      MySharedPreferences.setMinDistance(SixfootApp.getInstance(), f);
    }
  }
}
