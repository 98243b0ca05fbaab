/*
 * Process-wide singleton that owns one GPS subscription and fans its callbacks out to any number
 * of registered LocationListener objects. start requests GPS updates every 2000 ms with no
 * distance filter through an inner SampleLocationListener, which stores each fix as
 * lastGpsLocation before forwarding it, and stop removes that subscription. A GpsStatus listener
 * counts the satellites used in the fix and reports the count to an optional SatelliteCallBack.
 * The LocationManager is fetched lazily and dropped when updates are removed.
 */
package com.brivelin.sixfoot.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class GPSLocationHelper {

    private static GPSLocationHelper instance = new GPSLocationHelper();
    private LocationManager locationManager;
    private List<LocationListener> listeners;
    private Location lastGpsLocation;
    private Location lastNetworkLocation;
    private static final int MIN_DISTANCE_M = 0;
    private static final int MIN_TIME_MS = 2000;
    private SampleLocationListener sampleListener;
    private SatelliteCallBack satelliteCallBack;
    private GpsStatus.Listener gpsStatusListener;

    public GpsStatus.Listener getGpsStatusListener(){
        if(gpsStatusListener == null){
            // Created once and cached, so the same object can later be passed to
            // removeGpsStatusListener.
            gpsStatusListener = this::onGpsStatusChanged;
        }
        return gpsStatusListener;
    }

    /**
     * Runs for every status event; each call reads a fresh GpsStatus and counts only satellites
     * whose usedInFix is true, so 7 visible with 5 used reports 5.
     */
    private void onGpsStatusChanged(int event){
        getLocationManager().getGpsStatus(null).getTimeToFirstFix();
        int satellitesCount = 0;
        for (GpsSatellite satellite : getLocationManager().getGpsStatus(null).getSatellites()){
            if(satellite.usedInFix()){
                satellitesCount += 1;
            }
        }
        if(satelliteCallBack != null){
            satelliteCallBack.onSatellitesUsed(satellitesCount);
        }
    }

    public static GPSLocationHelper getInstance(){
        return instance;
    }

    private GPSLocationHelper(){

    }

    public void addLocationListener(LocationListener l) {
        if (listeners == null) {
            listeners = new ArrayList<LocationListener>();
        }
        // A listener already in the list is ignored, so it never receives events twice.
        if (!listeners.contains(l)) {
            listeners.add(l);
            if (lastGpsLocation != null){
                //以固定精度回调最近一次GPS定位
                lastGpsLocation.setAccuracy(100);
                l.onLocationChanged(lastGpsLocation);
            }
        }
    }

    public void removeLocationListener(LocationListener l) {
        if (!CollectionUtils.isEmpty(listeners)) {
            listeners.remove(l);
        }
    }

    /**
     * Acts only when listeners exist. It discards the status listener, and if GPS updates are
     * still registered it attaches a newly created one, so satellite counting continues.
     */
    public void clearLocationListeners() {
        if (!CollectionUtils.isEmpty(listeners)) {
            listeners.clear();
            listeners = null;
            if (gpsStatusListener != null) {
                getLocationManager().removeGpsStatusListener(gpsStatusListener);
            }
            gpsStatusListener = null;
            if (sampleListener != null) {
                getLocationManager().addGpsStatusListener(getGpsStatusListener());
            }
        }
    }

    public Location getLastLocation() {
        // The network fix is looked up until one is found and then kept; a GPS fix received
        // through updates always takes precedence.
        if (lastNetworkLocation == null) {
            lastNetworkLocation = getLocationManager().getLastKnownLocation(
                    LocationManager.NETWORK_PROVIDER);
        }

        if (lastGpsLocation != null) {
            return lastGpsLocation;
        }

        return lastNetworkLocation;
    }

    /**
     * onStart runs before the request and onStop after the removal; both are empty here.
     */
    public void start() {
        onStart();
        requestGpsUpdates();
    }

    public void stop() {
        removeGpsUpdates();
        onStop();
    }

    public void requestGpsUpdates(){
        // Without the GPS system feature nothing is requested. Location permission must be
        // granted, or requestLocationUpdates throws SecurityException.
        if (hasGpsFeature(SixfootApp.getInstance2())) {
            getLocationManager().requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M,
                    getSampleLocationListener());
            getLocationManager().addGpsStatusListener(getGpsStatusListener());
        }
    }

    public void removeGpsUpdates(){
        // Nothing is removed unless updates were requested. Clearing locationManager and
        // sampleListener makes the next request create both again.
        if (sampleListener != null) {
            LocationManager lm = getLocationManager();
            lm.removeUpdates(sampleListener);
            if (gpsStatusListener != null) {
                lm.removeGpsStatusListener(gpsStatusListener);
            }
            locationManager = null;
            sampleListener = null;
        }
    }

    public boolean isGpsProviderEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        return gpsEnabled;
    }

    public void openLocationSettings(Context context) {
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(myIntent);
    }

    public boolean hasGpsFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_LOCATION_GPS);
    }

    private LocationManager getLocationManager() {
        if (locationManager == null) {
            Context context = SixfootApp.getInstance2();
            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    private SampleLocationListener getSampleLocationListener() {
        if (sampleListener == null) {
            sampleListener = new SampleLocationListener();
        }
        return sampleListener;
    }

    /**
     * Every callback is forwarded to each registered listener in registration order; only
     * onLocationChanged also records the fix.
     */
    private class SampleLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            lastGpsLocation = location;

            if (!CollectionUtils.isEmpty(listeners)) {
                for (LocationListener l : listeners) {
                    l.onLocationChanged(location);
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (!CollectionUtils.isEmpty(listeners)) {
                for (LocationListener l : listeners) {
                    l.onStatusChanged(provider, status, extras);
                }
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (!CollectionUtils.isEmpty(listeners)) {
                for (LocationListener l : listeners) {
                    l.onProviderEnabled(provider);
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (!CollectionUtils.isEmpty(listeners)) {
                for (LocationListener l : listeners) {
                    l.onProviderDisabled(provider);
                }
            }
        }
    }

    public void setSatelliteCallBack(SatelliteCallBack satelliteCallBack) {
        this.satelliteCallBack = satelliteCallBack;
    }

    public interface SatelliteCallBack{
        /**
         * 获取卫星数量
         * @param count 卫星数量
         */
        void onSatellitesUsed(int count);
    }

    public void onStart() {
        // 空实现
    }

    public void onStop() {
        // 空实现
    }

    /**
     * Returns false in every case.
     */
    public boolean isTracking() {
        return false;
    }

}
