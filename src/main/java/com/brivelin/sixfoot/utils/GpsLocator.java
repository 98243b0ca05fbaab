/*
 * Keeps one shared GPS source for the app and fans its updates out to many listeners.
 * startGpsUpdates registers an inner forwarding listener with the system LocationManager, and the
 * forwarder caches each fix before passing it to every listener in the list. A GPS status listener
 * counts the satellites used in the current fix and reports the count to an optional FixListener.
 * Both the LocationManager and the forwarder are created lazily. stopGpsUpdates drops them, and a
 * non-null forwarder is the sign that updates are running. resume and pause wrap start and stop
 * around the empty onResume and onPause hooks.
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
import java.util.Iterator;
import java.util.List;

public class GpsLocator {
    private List<LocationListener> listeners;
    private LocationManager locationManager;
    private ForwardingListener forwarder;

    private Location lastLocation;
    private Location networkLocation;

    private GpsStatus.Listener gpsStatusListener;
    private FixListener fixListener;

    /**
     * Asks the provider for updates at most every 2 seconds, with no minimum distance, so even a
     * device standing still keeps reporting.
     */
    private static final int MIN_TIME_MS = 2000;
    private static final int MIN_DISTANCE_M = 0;

    /**
     * Singleton
     */
    private static GpsLocator INSTANCE = new GpsLocator();

    public GpsStatus.Listener getGpsStatusListener() {
        if (gpsStatusListener == null) {
            // Created once and reused, so the same object that was added can later be passed to
            // removeGpsStatusListener.
            gpsStatusListener = status -> onGpsStatus(status);
        }
        return gpsStatusListener;
    }

    /**
     * Walks the satellites of the current GpsStatus and counts those flagged usedInFix. For
     * example, 12 listed satellites with 7 used gives onSatellitesUsed(7). Nothing is reported
     * when no FixListener is set.
     */
    private void onGpsStatus(int event) {
        long fixTime = getLocationManager().getGpsStatus(null).getTimeToFirstFix();
        GpsStatus status = getLocationManager().getGpsStatus(null);
        Iterable<GpsSatellite> satellites = status.getSatellites();
        Iterator<GpsSatellite> iterator = satellites.iterator();
        int usedInLastFixCount = 0;
        while (iterator.hasNext()) {
            GpsSatellite satellite = iterator.next();
            if (satellite.usedInFix()) {
                usedInLastFixCount++;
            }
        }
        if (fixListener != null) {
            fixListener.onSatellitesUsed(usedInLastFixCount);
        }
    }

    public static GpsLocator getInstance() {
        return INSTANCE;
    }

    private GpsLocator() {

    }

    /**
     * Adding a listener that is already registered does nothing. A new listener is handed the
     * cached fix at once, so it need not wait up to 2 seconds for the next update.
     */
    public void addListener(LocationListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);

            if (lastLocation != null) {
                // This changes the cached Location object itself, so every later reader of
                // lastLocation also sees an accuracy of 100.
                lastLocation.setAccuracy(100);
                listener.onLocationChanged(lastLocation);
            }
        }
    }

    public void removeListener(LocationListener listener) {
        if (!CollectionUtils.isEmpty(listeners)) {
            listeners.remove(listener);
        }
    }

    /**
     * Does nothing when no listeners are registered. Otherwise it empties the list and unregisters
     * the status listener. If updates are still running, it registers a freshly built status
     * listener.
     */
    public void clearListeners() {
        if (!CollectionUtils.isEmpty(listeners)) {
            listeners.clear();
            listeners = null;
            if (gpsStatusListener != null) {
                getLocationManager().removeGpsStatusListener(gpsStatusListener);
            }
            gpsStatusListener = null;
            if (forwarder != null) {
                getLocationManager().addGpsStatusListener(getGpsStatusListener());
            }
        }
    }

    /**
     * Prefers the last GPS fix and falls back to the network provider's last known location. The
     * network value is fetched once and then cached. It is queried again only while it is still
     * null, and the method returns null if neither source has a location.
     */
    public Location getLastLocation() {
        networkLocation = (networkLocation == null) ? getLocationManager().getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : networkLocation;
        return (lastLocation == null) ? networkLocation : lastLocation;
    }


    public void resume() {
        onResume();

        startGpsUpdates();
    }

    public void pause() {
        stopGpsUpdates();

        onPause();
    }

    /**
     * Start GPS Fix
     */
    public void startGpsUpdates() {
        // Starts nothing on devices without GPS hardware. In that case the forwarder stays null,
        // and stopGpsUpdates has nothing to undo.
        if (hasGpsFeature(SixfootApp.getInstance2())) {
            getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M, getForwarder());
            getLocationManager().addGpsStatusListener(getGpsStatusListener());
        }
    }

    /**
     * Stop GPS Fix
     */
    public void stopGpsUpdates() {
        if(forwarder != null){
            getLocationManager().removeUpdates(forwarder);
            if (gpsStatusListener != null) {
                getLocationManager().removeGpsStatusListener(gpsStatusListener);
            }
            // Dropping both references means the next startGpsUpdates fetches a new
            // LocationManager and builds a new forwarder. gpsStatusListener is kept and reused.
            locationManager = null;
            forwarder = null;
        }
    }

    /**
     * GPS Enabled Status
     */
    public boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Open GPS Settings
     */
    public void openLocationSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * GPS Hardware Feature
     */
    public boolean hasGpsFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    /**
     * Location Manager
     */
    private LocationManager getLocationManager() {
        if (locationManager == null) {
            locationManager = (LocationManager) SixfootApp.getInstance2().getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    /**
     * Forwarding Listener
     */
    private ForwardingListener getForwarder() {
        if (forwarder == null) {
            forwarder = new ForwardingListener();
        }
        return forwarder;
    }

    public void onResume() {
    }

    public void onPause() {
    }


    /**
     * Always reports false. No tracking state is kept here.
     */
    public boolean isTracking() {
        return false;
    }

    private class ForwardingListener implements LocationListener {


        @Override
        public void onLocationChanged(final Location location) {
            // The fix is cached before it is forwarded, so listeners added later through
            // addListener receive it at once.
            lastLocation = location;

            if (!CollectionUtils.isEmpty(listeners)) {
                for (LocationListener listener : listeners) {
                    listener.onLocationChanged(location);
                }
            }

        }

        @Override
        public void onStatusChanged(final String provider, final int status, final Bundle extras) {
            if (!CollectionUtils.isEmpty(listeners)) {
                for (LocationListener listener : listeners) {
                    listener.onStatusChanged(provider, status, extras);
                }
            }

        }

        @Override
        public void onProviderEnabled(final String provider) {
            if (!CollectionUtils.isEmpty(listeners)) {
                for (LocationListener listener : listeners) {
                    listener.onProviderEnabled(provider);
                }
            }

        }

        @Override
        public void onProviderDisabled(final String provider) {
            if (!CollectionUtils.isEmpty(listeners)) {
                for (LocationListener listener : listeners) {
                    listener.onProviderDisabled(provider);
                }
            }

        }

    }

    /**
     * Only one FixListener is held at a time, and a new call replaces the previous one. Passing
     * null stops satellite-count reports.
     */
    public void setFixListener(FixListener fixListener) {
        this.fixListener = fixListener;
    }

    public interface FixListener {
        void onSatellitesUsed(int n);
    }
}
