/*
 * Draws two AMap markers for navigation: a banner marker and a self-location marker.
 * showBannerAtLocation stores a Location, turns following on and places the banner at that
 * location, converted with AMapUtils.toLatLng and the isGoogleMap flag. While following,
 * centre-point callbacks move the banner to the reported point, and a map source change not made
 * from the UI converts the stored location again with the new flag. clearMarkers removes both
 * markers and stops following, so the next update call adds fresh markers. The remaining listener
 * overrides only call the interface defaults.
 */
package com.brivelin.sixfootPro.biz.navigation.overlay

import android.content.Context
import android.location.Location

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.record2.utils.AMapUtils
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener

/**
 * 中心 Banner 覆盖层
 * 用于导航时的 Banner 标记和自身位置标记
 */
internal class CenterBannerOverlay(private val mContext: Context, private val map: AMap?) :
    AMapEventListener {
    // 中心 Banner 标记
    private var bannerMarker: Marker? = null
    // 自身位置标记
    private var locationMarker: Marker? = null
    // 最新位置信息
    private var lastLocation: Location? = null
    /**
     * Set only by showBannerAtLocation and cleared only by clearMarkers; it decides whether
     * centre-point and source-change callbacks move the banner.
     */
    private var isFollowing = false
    /**
     * Starts true and is rewritten from the source category in onMapSourceChanged; it is passed to
     * AMapUtils.toLatLng whenever the stored Location is converted.
     */
    private var isGoogleMap = true

    /**
     * lastLocation is not cleared here, but with following off it is not used again until
     * showBannerAtLocation replaces it.
     */
    fun clearMarkers() {
        // 重置
        isFollowing = false
        bannerMarker?.isVisible = false
        bannerMarker?.remove()
        // Nulling the field makes the next updateBannerMarker add a new marker instead of moving
        // the removed one; the same holds for locationMarker below.
        bannerMarker = null

        locationMarker?.isVisible = false
        locationMarker?.remove()
        locationMarker = null
    }

    fun updateBannerMarker(lng: LatLng) {
        if (bannerMarker == null) {
            // The marker is created on first use. If map is null, bannerMarker stays null and each
            // later call tries again. The icon is centred on the point by the 0.5/0.5 anchor.
            bannerMarker = map?.addMarker(
                MarkerOptions().icon(
                    BitmapDescriptorFactory.fromBitmap(
                        NBSBitmapFactoryInstrumentation.decodeResource(
                            mContext.resources,
                            R.mipmap.navigation_banner
                        )
                    )
                ).position(lng).anchor(0.5f, 0.5f).zIndex(15f)
            )
        } else {
            // An existing banner is only moved; its icon is decoded once, at creation.
            bannerMarker?.position = lng
        }
    }

    fun updateLocationMarker(location: LatLng) {
        if (locationMarker == null) {
            locationMarker = map?.addMarker(
                MarkerOptions().icon(
                    BitmapDescriptorFactory.fromBitmap(
                        NBSBitmapFactoryInstrumentation.decodeResource(
                            mContext.resources,
                            R.mipmap.navigation_location
                        )
                    )
                ).position(location).anchor(0.5f, 0.5f).zIndex(15f)
            )
        } else {
            // Unlike the banner, the location icon is decoded and set again on every update before
            // the marker is moved.
            locationMarker?.setIcon(
                BitmapDescriptorFactory.fromBitmap(
                    NBSBitmapFactoryInstrumentation.decodeResource(
                        mContext.resources,
                        R.mipmap.navigation_location
                    )
                )
            )
            locationMarker?.position = location
        }
    }

    fun showBannerAtLocation(selfLocation: Location) {
        isFollowing = true
        // Kept so a later non-UI source change can convert the same location again under the new
        // flag.
        lastLocation = selfLocation
        updateBannerMarker(AMapUtils.toLatLng(selfLocation, isGoogleMap))
    }

    override fun onCenterPointChanged(latLng: LatLng) {
        super.onCenterPointChanged(latLng)
        // Before showBannerAtLocation, or after clearMarkers, centre changes leave the banner
        // alone.
        if (isFollowing) {
            updateBannerMarker(latLng)
        }
    }

    override fun onMapCameraChange(position: CameraPosition) {
        super.onMapCameraChange(position)
    }

    override fun onMapCameraChangeFinished(position: CameraPosition) {
        super.onMapCameraChangeFinished(position)
    }

    override fun onMapClicked(lng: LatLng) {
        super.onMapClicked(lng)
    }

    override fun onMapLongPress(lng: LatLng) {
        super.onMapLongPress(lng)
    }

    override fun onMapScroll() {
        super.onMapScroll()
    }

    override fun onMapScrollEnd(lng: LatLng) {
        super.onMapScrollEnd(lng)
    }

    override fun onMapScrollStart() {
        super.onMapScrollStart()
    }

    override fun onMapSourceChanged(source: MapSource, isFromUI: Boolean) {
        // Only a category exactly equal to "Google" sets the flag; any other category, including
        // different letter case, clears it.
        isGoogleMap = "Google" == source.category
        // A change made from the UI only updates the flag. Otherwise the banner is placed again
        // from lastLocation, but only if a location is stored and following is on.
        if (!isFromUI) {
            lastLocation?.let {
                if (isFollowing) updateBannerMarker(AMapUtils.toLatLng(it, isGoogleMap))
            }
        }
    }

    override fun onMapZoomChanged(zoom: Float) {
        super.onMapZoomChanged(zoom)
    }

    override fun onMarkerClick(marker: Marker) {
        super.onMarkerClick(marker)
    }

    override fun onPolylineClick(polyline: Polyline): Boolean {
        return super.onPolylineClick(polyline)
    }
}
