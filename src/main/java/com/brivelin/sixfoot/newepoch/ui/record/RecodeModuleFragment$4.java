/*
 * Handler that turns track-service events and save progress into UI updates on the fragment.
 * Messages 1988 and 1989 are posted from the track writer callback. 1988 carries a Location whose
 * total_distance extra updates the stored and shown distance and the map. 1990 opens the wait
 * dialog that 1991 later dismisses when a save ends. A 1991 message with a non-zero arg1 and a
 * data bundle opens SaveTrackActivity for the saved track id.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.newepoch.ui.activities.SaveTrackActivity;
import com.brivelin.sixfoot.newepoch.utils.AlertUtil;

class RecodeModuleFragment$4 extends Handler
{
  final RecodeModuleFragment fragment;

  RecodeModuleFragment$4(RecodeModuleFragment paramRecodeModuleFragment)
  {
    super();
    fragment = paramRecodeModuleFragment;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 1000:
    	fragment.mapView.postInvalidate();
    	break;
    case 1988:
    {
      // The GPS status text is set even when the message carries no location.
      fragment.gpsStatusText.setText(R.string.gps_fixate);

      Location location = (Location)paramMessage.obj;

      if (location != null)
      {
        // Each non-null location is shared app-wide and passed to the GPS listener before the
        // distance and map are updated.
        SixfootApp.setLastLocation(location);
        fragment.gpsListener.onLocationChanged(location);

        // Bundle.getDouble returns 0.0 when total_distance is absent, so a missing extra shows and
        // stores zero.
        fragment.totalDistance = location.getExtras().getDouble("total_distance");
        // Stored as a float, so the preference holds less precision than the double field.
        MySharedPreferences.setTotalDistance(SixfootApp.getInstance(), (float)fragment.totalDistance);
        fragment.updateDistanceText();
        fragment.poiOverlay.update();
        fragment.mapView.invalidate();

        if (fragment.hostActivity != null)
        {
          // The marker move and centring are done through the host activity's UI thread in a
          // separate Runnable. This step is skipped when no activity is attached.
          fragment.hostActivity.runOnUiThread(new RecodeModuleFragment$4$1(this, location));
        }
      }
      break;
    }
    case 1989:
      AlertUtil.showAlert("设置成功", fragment.resumed, fragment.hostActivity);
      break;
    case 1990:
      if (fragment.hostActivity != null)
    	  fragment.progressDialog = Ut.showWaitDialog(fragment.hostActivity, R.string.save_track_info);
      break;
    case 1991:
    {
      // The current track overlay is cleared and dropped before the result is checked, so it is
      // gone whether or not any points were saved.
      if (fragment.currentTrackOverlay != null)
    	  fragment.currentTrackOverlay.clear();

      fragment.currentTrackOverlay = null;
      if (fragment.progressDialog != null)
    	  fragment.progressDialog.dismiss();
      // arg1 of 0 means nothing was stored. The alert says there were no points to save, and the
      // break skips the save screen.
      if (paramMessage.arg1 == 0)
      {
    	  AlertUtil.showAlert("没有点可以存", fragment.resumed, fragment.hostActivity);
    	  break;
      }
      Bundle localBundle = paramMessage.getData();
      // The save screen opens only with a data bundle, a resumed fragment and an attached
      // activity; otherwise the message ends here.
      if ((localBundle != null) && (fragment.resumed) && (fragment.getActivity() != null))
      {
        AlertUtil.showAlert("轨迹保存", fragment.resumed, fragment.hostActivity);
        Intent localIntent = new Intent(fragment.getActivity(), SaveTrackActivity.class);
        // getLong yields 0 if trackid is missing from the bundle.
        localIntent.putExtra("trackid", localBundle.getLong("trackid"));
        localIntent.putExtra("gotoMytrip", true);
        fragment.startActivity(localIntent);
      }
      break;
    }
    default:
      // Unknown message codes go to the base Handler.
      super.handleMessage(paramMessage);
      break;
    }
  }
}
