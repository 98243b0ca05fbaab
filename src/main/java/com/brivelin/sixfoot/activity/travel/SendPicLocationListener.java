/*
 * Forwards location updates to the photo-sending activity's reportLocation. A new fix passes the
 * Location and a disabled provider passes null, so reportLocation has to accept null. Status and
 * provider-enabled callbacks do nothing.
 */
package com.brivelin.sixfoot.activity.travel;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class SendPicLocationListener implements LocationListener {
    private final SendPicForTravelDetailActivity activity;
    SendPicLocationListener(SendPicForTravelDetailActivity sendPicForTravelDetailActivity) {
        activity = sendPicForTravelDetailActivity;
    }

    @Override
    public void onLocationChanged(Location location) {
        activity.reportLocation(location);
    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
        // null tells the activity that this provider can no longer supply a location.
        activity.reportLocation(null);
    }
}
