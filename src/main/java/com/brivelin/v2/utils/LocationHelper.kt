/*
 * Keeps the newest GPS and network fixes in a process-wide singleton and answers requests for the
 * best or last known location. startLocation registers two listeners with the system
 * LocationManager, and stopLocation removes them. Each fix goes into the cached slot for its
 * provider, and then the single optional change listener is told. getBestLocation picks the newer
 * of the two cached fixes. getLastLocation falls back to the system's last-known GPS fix and then
 * its network fix when nothing is cached.
 */
package com.brivelin.v2.utils

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.utils.LogUtils

object LocationHelper {

    /** Java callers reach the object as instance. */
    @JvmField
    val instance = this
    private val gpsListener = MyLocationListener()
    private val networkListener = MyLocationListener()
    private var gpsLocation: Location? = null
    private var networkLocation: Location? = null

    /**
     * Holds one listener at most; setting a new one replaces the old one.
     */
    private var locationChangeListener: IOnLocationChange? = null

    @JvmStatic
    fun setGpsLocation(location: Location?) {
        this.gpsLocation = location
    }

    @JvmStatic
    fun setNetworkLocation(location: Location?) {
        this.networkLocation = location
    }

    fun getLocationChangeListener(): IOnLocationChange? {
        return locationChangeListener
    }

    fun setLocationChangeListener(listener: IOnLocationChange?) {
        locationChangeListener = listener
    }

    fun startLocation() {
        LogUtils.log("startLocation")
        try {
            // GPS fixes are asked for with no minimum time or distance, and network fixes at most
            // every 2 seconds. Both requests share one try, so if the GPS request throws (for
            // example, a SecurityException without permission), the network request is never made.
            getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER,
                0,  // 更新时间
                0f,  // 更新距离0m
                gpsListener)
            getLocationManager().requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                2000,  // 2秒
                0f,  // 更新距离
                networkListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 停止定位功能
     */
    fun stopLocation() {
        LogUtils.log("stopLocation")
        getLocationManager().removeUpdates(gpsListener)
        getLocationManager().removeUpdates(networkListener)
    }

    // 获取更好的定位 （GPS与NETWORK_PROVIDER 那个比较新，哪个更好）
    fun getBestLocation(): Location? {
        if (gpsLocation != null && networkLocation != null) {
            // The comparison is strict, so equal times pick the network fix. For example, a GPS
            // time of 1000 and a network time of 1500 return the network fix.
            return if (gpsLocation!!.time > networkLocation!!.time) gpsLocation else networkLocation
        } else {
            if (gpsLocation != null) {
                return gpsLocation
            } else if (networkLocation != null) {
                return networkLocation
            }
        }
        return null
    }

    /**
     * 获取上次定位点
     */
    fun getLastLocation(): Location? {
        // 最好的定位
        val bestLocation = getBestLocation()
        // Cached fixes come first; the system is asked only when neither slot holds a fix.
        if (bestLocation != null) return bestLocation
        // GPS定位
        val gpsLocation = getLocationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER)
        if (gpsLocation != null) return gpsLocation
        // 网络定位
        val networkLocation = getLocationManager().getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        if (networkLocation != null) return networkLocation
        return null
    }

    /**
     * The system's own newest last-known fix (GPS, network or passive provider), leaving out the
     * fixes cached here; null when the system has none.
     */
    fun getSystemLastKnownLocation(): Location? {
        val manager = getLocationManager()
        // Returns the fix with the largest time among the providers that have one, or null when
        // none do.
        return listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)
            .mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
    }

    fun getGpsLocation(): Location? {
        return gpsLocation
    }

    private fun getLocationManager(): LocationManager {
        return SixfootApp.getInstance2().getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    // -------------------------------------------------------------

    interface IOnLocationChange {
        fun locationChanged()
    }

    class MyLocationListener : LocationListener {

        /**
         * The fix is sorted by its own provider field, not by which listener got it: a network fix
         * fills the network slot, and any other provider fills the GPS slot.
         */
        override fun onLocationChanged(location: Location) {
            if (LocationManager.NETWORK_PROVIDER == location.provider) {
                setNetworkLocation(location)
            } else {
                setGpsLocation(location)
            }
            // The cache is updated first, so a listener that calls getBestLocation sees the new
            // fix.
            getLocationChangeListener()?.locationChanged()
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {

        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }
    }
}
