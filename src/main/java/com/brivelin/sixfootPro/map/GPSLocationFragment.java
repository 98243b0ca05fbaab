/*
 * Base fragment that keeps location updates running from its onCreate until its onDestroy and
 * hands each update to its subclasses. locationChanged gets a GPS fix while the "isRecording"
 * preference is true and the best available fix otherwise. locationChangedForSign then gets that
 * same fix or, if it is null, the best fix.
 */
package com.brivelin.sixfootPro.map;

import android.location.Location;
import android.os.Bundle;

import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.v2.utils.LocationHelper;

public abstract class GPSLocationFragment extends BaseFragment {

    /**
     * Wall-clock time in milliseconds of the latest update; it stays 0 until the first one
     * arrives.
     */
    protected long lastReceiveLocationTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 启动定位
        LocationHelper.INSTANCE.startLocation();
        // Registered on the shared LocationHelper singleton.
        LocationHelper.INSTANCE.setLocationChangeListener(() -> {

            lastReceiveLocationTime = System.currentTimeMillis();
            Location location = null;

            // The preference is read again on every update, so a change takes effect from the next
            // fix.
            if (EasySharePreference.getPrefInstance(getContext()).getBoolean("isRecording", false)) {
                location = LocationHelper.INSTANCE.getGpsLocation();
                locationChanged(location);
            } else {
                location = LocationHelper.INSTANCE.getBestLocation();
                locationChanged(location);
            }

            // locationChanged may still receive null, but this fallback to the best fix applies
            // only to locationChangedForSign.
            if (location == null)
                location = LocationHelper.INSTANCE.getBestLocation();

            locationChangedForSign(location);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 停止定位
        LocationHelper.INSTANCE.stopLocation();
    }

    protected abstract void locationChanged(Location location);

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Does nothing by default; because it is package-private, only subclasses in this package can
     * override it.
     */
    void locationChangedForSign(Location location) {
    }
}
