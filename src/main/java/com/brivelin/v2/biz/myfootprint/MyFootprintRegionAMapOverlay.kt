/*
 * Shows footprint regions as AMap markers, each with a count label and a photo, fits the camera to
 * them, and passes marker taps to onRegionClick. setFootprints clears the previous markers, adds
 * one marker per region with a valid coordinate using a placeholder image, then starts a Glide
 * load that swaps in the thumbnail when it arrives. Three maps keyed by marker id hold the marker,
 * its current descriptor and its region, and clearMarkers cancels loads and empties all three
 * together. After destroy, setFootprints adds nothing, late image results are ignored, and the
 * map's marker click listener is removed.
 */
package com.brivelin.v2.biz.myfootprint

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.obverio.maps.applib.utils.GPSPositionConvertUtils
import com.brivelin.sixfoot.R
import com.brivelin.v2.entity.ResponseFootprintWithTag

class MyFootprintRegionAMapOverlay(
    context: Context,
    private val aMap: AMap,
    private val onRegionClick: (ResponseFootprintWithTag) -> Unit
) {

    private val appContext = context.applicationContext
    private val density = context.resources.displayMetrics.density
    private val markerPhotoSize = dpToPx(MARKER_PHOTO_SIZE_DP)
    /**
     * Also serves as the liveness check for image callbacks: a marker no longer here has been
     * cleared.
     */
    private val markerById = LinkedHashMap<String, Marker>()
    /**
     * Descriptors owned by this overlay; each is recycled when it is replaced or when markers are
     * cleared.
     */
    private val descriptorByMarkerId = HashMap<String, BitmapDescriptor>()
    private val regionByMarkerId = HashMap<String, ResponseFootprintWithTag>()
    private val imageTargets = mutableListOf<CustomTarget<Bitmap>>()
    private var destroyed = false

    init {
        // Taps on markers this overlay does not own return false, so the map's default handling
        // still runs for them.
        aMap.setOnMarkerClickListener { marker ->
            val region = regionByMarkerId[marker.id] ?: return@setOnMarkerClickListener false
            onRegionClick(region)
            true
        }
    }

    fun setFootprints(footprints: List<ResponseFootprintWithTag>) {
        // Clearing runs even after destroy, so a late call still removes leftovers before
        // returning.
        clearMarkers()
        if (destroyed) return

        val positions = mutableListOf<LatLng>()
        footprints.forEach { region ->
            val position = region.toAMapPosition() ?: return@forEach
            val descriptor = createMarkerDescriptor(region, thumbnail = null)
            val marker = aMap.addMarker(
                MarkerOptions()
                    .position(position)
                    .anchor(0.5f, 1f)
                    .icon(descriptor)
            )
            // When the map returns no marker, the descriptor is never stored, so it is recycled
            // here instead of leaking.
            if (marker == null) {
                descriptor.recycle()
                return@forEach
            }
            markerById[marker.id] = marker
            descriptorByMarkerId[marker.id] = descriptor
            regionByMarkerId[marker.id] = region
            positions.add(position)
            loadMarkerThumbnail(region, marker)
        }

        // The camera uses only the positions of markers that were actually added.
        updateCamera(positions)
    }

    fun destroy() {
        destroyed = true
        clearMarkers()
        aMap.setOnMarkerClickListener(null)
    }

    private fun loadMarkerThumbnail(region: ResponseFootprintWithTag, marker: Marker) {
        if (region.thumbnail_url.isNullOrBlank()) return

        val target = object : CustomTarget<Bitmap>(markerPhotoSize, markerPhotoSize) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Identity comparison drops results for a marker that was removed or superseded by
                // a later setFootprints, even if its id reappears.
                if (destroyed || markerById[marker.id] !== marker) return
                val nextDescriptor = createMarkerDescriptor(region, resource)
                marker.setIcon(nextDescriptor)
                // The old descriptor is recycled only after the new icon is set, so the marker
                // never shows a recycled bitmap.
                descriptorByMarkerId.put(marker.id, nextDescriptor)?.recycle()
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                // The default photo placeholder remains in place.
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // The region-count placeholder remains usable after a failed image load.
            }
        }
        // Targets are kept so clearMarkers can cancel in-flight loads.
        imageTargets.add(target)
        Glide.with(appContext)
            .asBitmap()
            .load(region.thumbnail_url)
            .centerCrop()
            .transform(RoundedCorners(dpToPx(MARKER_CORNER_RADIUS_DP)))
            .into(target)
    }

    private fun createMarkerDescriptor(
        region: ResponseFootprintWithTag,
        thumbnail: Bitmap?
    ): BitmapDescriptor {
        val view = LayoutInflater.from(appContext)
            .inflate(R.layout.pro_part_my_footprint_popup, null, false)
        view.findViewById<TextView>(R.id.tvCount).text = region.cnt.toString()
        val image = view.findViewById<ImageView>(R.id.ivCover)
        val layoutParams = image.layoutParams
        // Sized in pixels to match the Glide target, so placeholder and thumbnail markers render
        // at the same size.
        layoutParams.width = markerPhotoSize
        layoutParams.height = markerPhotoSize
        image.layoutParams = layoutParams
        if (thumbnail == null) {
            image.setImageResource(R.drawable.default_photo)
        } else {
            image.setImageBitmap(thumbnail)
        }
        return BitmapDescriptorFactory.fromBitmap(view.toBitmap())
    }

    private fun clearMarkers() {
        // Iterates a copy of the targets, then empties the list.
        imageTargets.toList().forEach { target ->
            Glide.with(appContext).clear(target)
        }
        imageTargets.clear()
        markerById.values.forEach(Marker::remove)
        markerById.clear()
        descriptorByMarkerId.values.forEach(BitmapDescriptor::recycle)
        descriptorByMarkerId.clear()
        regionByMarkerId.clear()
    }

    private fun updateCamera(positions: List<LatLng>) {
        if (positions.isEmpty()) {
            // With no valid positions, the camera moves to the fixed default centre at zoom 4.
            aMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(DEFAULT_CENTER, DEFAULT_ZOOM)
            )
            return
        }
        // When the policy approves fitting for this count, the camera frames every position with
        // 48 dp padding; otherwise it centres on the first position at zoom 8.
        if (MyFootprintRegionMapPolicy.INSTANCE.shouldFitBounds(positions.size)) {
            val bounds = LatLngBounds.Builder().apply {
                positions.forEach(::include)
            }.build()
            aMap.moveCamera(
                CameraUpdateFactory.newLatLngBounds(bounds, dpToPx(CAMERA_PADDING_DP))
            )
        } else {
            aMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(positions.first(), SINGLE_POINT_ZOOM)
            )
        }
    }

    private fun ResponseFootprintWithTag.toAMapPosition(): LatLng? {
        // Region coordinates are treated as WGS-84 and converted to GCJ-02 for AMap.
        if (!MyFootprintRegionMapPolicy.INSTANCE.isValidCoordinate(lat, lon)) return null
        val amapPosition = GPSPositionConvertUtils.wgs84ToGcj02(lat, lon)
        // LatLng takes latitude first, so latitude is passed first, then longitude.
        return LatLng(amapPosition.latitude, amapPosition.longitude)
    }

    private fun dpToPx(value: Int): Int {
        // Rounds to the nearest pixel: 6 dp at density 2.625 gives 15.75 + 0.5 = 16.25, truncated
        // to 16.
        return (value * density + 0.5f).toInt()
    }

    private fun View.toBitmap(): Bitmap {
        // UNSPECIFIED specs let the view take its natural size, which then sets the bitmap size
        // that it is drawn into.
        measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        layout(0, 0, measuredWidth, measuredHeight)
        val bitmap = Bitmap.createBitmap(
            measuredWidth,
            measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        draw(Canvas(bitmap))
        return bitmap
    }

    private companion object {
        const val MARKER_PHOTO_SIZE_DP = 72
        const val MARKER_CORNER_RADIUS_DP = 6
        const val CAMERA_PADDING_DP = 48
        const val DEFAULT_ZOOM = 4f
        const val SINGLE_POINT_ZOOM = 8f
        /**
         * Default camera target used when no region has a valid position.
         */
        val DEFAULT_CENTER = LatLng(35.8617, 104.1954)
    }
}
