/*
 * Restarts the track recording service on any received broadcast, but only while the saved
 * preferences say a track is recording and not paused.
 */
package com.brivelin.sixfoot.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.record.RecordTrackService;

public class TrackReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!EasySharePreference.isTrackPausing(context) && EasySharePreference.isTrackRecording(context)) {
			Intent i = new Intent(context, RecordTrackService.class);
			context.startService(i);
		}
	}

}
