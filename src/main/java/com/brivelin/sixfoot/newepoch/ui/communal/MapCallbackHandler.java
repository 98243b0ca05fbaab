/*
 * Redraws a MapView from messages: what code 1000 calls postInvalidate on the map view given to
 * the constructor, and other codes are ignored. MapDetailActivity hands one to its TrackOverlay.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.os.Handler;
import android.os.Message;

import com.brivelin.sixfoot.maps.view.MapView;
import com.brivelin.sixfoot.utils.LogAbout;

public class MapCallbackHandler extends Handler {
    MapView mapView;

    public MapCallbackHandler(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void handleMessage(Message msg) {
        int message = msg.what;
        if (mapView == null) {
            LogAbout.logDebug("MapCallbackHandler","mMapview为空");
        }
        switch (message) {
            // request to redraw the map
            case 1000:
                mapView.postInvalidate();
                break;
            default:
                break;
        }
    }
}
