/*
 * Turns any received broadcast into a launch of the map tile download dialog activity, passing on
 * all of the broadcast's extras.
 */
package com.brivelin.sixfoot.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivelin.sixfoot.activity.MapTileDownloadDialogActivity;

public class MapDownloaderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	Bundle b = intent.getExtras();
    	Intent i = new Intent(context, MapTileDownloadDialogActivity.class);
    	i.putExtras(b);
    	// A receiver's context is not an activity, so the new-task flag is needed to start one
    	// from here.
    	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
