/*
 * Shows a dialog that lets the user pick a map source from a three-column grid and switch the
 * footprint, collected-footprint and net layers on or off. On creation it reads the saved switch
 * values from shared preferences. It then scans the map view's overlays once to find the ones each
 * control drives. Each checkbox is wired to update its overlay, redraw the tile view and store the
 * new value. Picking a grid item resets the four text-layer flags and sets the one that matches
 * the chosen id. It then switches the map source, converts the map center and own position when
 * the scale type changes, and finally tells every overlay that the map id changed.
 */
package com.brivelin.sixfootPro.ui

import android.app.Dialog
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obverio.maps.applib.overlays.SixfootNetOverlay
import com.obverio.maps.applib.utils.GPSPositionConvertUtils
import com.obverio.maps.applib.utils.source.MapSource
import com.obverio.maps.applib.utils.source.MapSourceUtils
import com.obverio.maps.applib.view.MapView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfootPro.map.overlays.FootprintPoiOverlay
import com.brivelin.sixfootPro.map.overlays.HybridFootprintOverlay
import com.brivelin.sixfootPro.map.overlays.RecordingTrackOverlaySoftware
import com.brivelin.sixfootPro.map.overlays.SelfPositionOverlay
import com.brivelin.sixfootPro.map.overlays.TrackColorLineOverlay
import com.brivelin.v2.biz.flutter.SFRouter
import org.velrolor.osm.util.GeoPoint
import java.util.HashMap

/**
 * The dialog holds no map state of its own: every change goes straight to the passed map view and
 * its overlays. onItemClick, when given, hears each non-empty id the user picks.
 */
class MapSourceChooserDialog(
    private val mContext: Context,
    val mapView: MapView,
    private val showCollectFootprint: Boolean = false,
    val onItemClick: OnMapSourceSelected? = null
) :
    Dialog(mContext) {

    /**
     * Runs on each onCreate, so the grid shows whatever list the map source utility returns at
     * that time.
     */
    private fun loadMapSources(): List<MapSource> {
        return MapSourceUtils.getInstance().loadMapSources(mContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_map_source_chooser)
        val recyclerView = findViewById<RecyclerView>(com.velneria.ads.R.id.a5)
        val checkBox = findViewById<CheckBox>(R.id.checkBox)
        val checkBoxCollectFootprint = findViewById<CheckBox>(R.id.checkBoxCollectFootprint)
        val btnDownload = findViewById<Button>(R.id.btnDownload)
        val checkBoxShowSixfootNet = findViewById<CheckBox>(R.id.checkBoxShowSixfootNet)

        // The saved value is only a default: if a footprint overlay is found below, its live
        // isDisplayFootprint replaces it.
        checkBox.isChecked =
            EasySharePreference.getPrefInstance(context).getBoolean("showFootprint", true)
        // The collect-footprint box and the download button both follow the same constructor flag,
        // so they are shown or hidden together.
        checkBoxCollectFootprint.visibility =
            if (showCollectFootprint) View.VISIBLE else View.GONE
        btnDownload.visibility =
            if (showCollectFootprint) View.VISIBLE else View.GONE
        var showCollectedFootprint =
            EasySharePreference.getPrefInstance(context)
                .getBoolean("showCollectedFootprint", true)
        val showSixfootNet = EasySharePreference.getPrefInstance(context)
            .getBoolean("showSixfootNet", false)
        checkBoxCollectFootprint.isChecked = showCollectedFootprint
        // The id of the source showing now is handed to the adapter, which marks the matching cell
        // as selected.
        val mapId: String = mapView.tileView.tileSource.id
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        val mapSources = loadMapSources()
        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
        var footprintPoiOverlay: FootprintPoiOverlay? = null
        var footprintOverlay: HybridFootprintOverlay? = null
        var selfPositionOverlay: SelfPositionOverlay? = null
        var trackColorLineOverlay: TrackColorLineOverlay? = null
        var selftrackRecordingOverlaySoftware: RecordingTrackOverlaySoftware? = null
        var sixfootNetOverlay: SixfootNetOverlay? = null
        // One pass over the overlays. If more than one overlay of a type exists, the last one in
        // the list wins. Overlays of other types are ignored here but still get onMapIdChanged on
        // each pick.
        for (overlay in mapView.overlays) {
            if (overlay is HybridFootprintOverlay) {
                footprintOverlay = overlay
            } else if (overlay is SelfPositionOverlay) {
                selfPositionOverlay = overlay
            } else if (overlay is TrackColorLineOverlay) {
                trackColorLineOverlay = overlay
            } else if (overlay is RecordingTrackOverlaySoftware) {
                selftrackRecordingOverlaySoftware = overlay
            } else if (overlay is FootprintPoiOverlay) {
                footprintPoiOverlay = overlay
            } else if (overlay is SixfootNetOverlay) {
                sixfootNetOverlay = overlay
            }
        }
        if (footprintOverlay != null) {
            checkBox.isChecked = footprintOverlay.isDisplayFootprint
        }
        checkBoxShowSixfootNet.isChecked = showSixfootNet
        // Own position as the self-position overlay holds it at creation. It stays null when there
        // is no such overlay, which later skips the position conversion.
        var location: GeoPoint? = null
        if (selfPositionOverlay != null) {
            location = selfPositionOverlay.lastPosition
        }
        // Copied into vals so each listener lambda captures one fixed overlay reference.
        val footprintOverlayFinal = footprintOverlay
        // With no footprint overlay, the box changes its state but nothing else happens, and the
        // preference is not saved either.
        checkBox.setOnCheckedChangeListener { compoundButton, b ->
            footprintOverlayFinal?.let {
                it.isDisplayFootprint = b
                mapView.tileView.invalidate()
                EasySharePreference.getEditorInstance(mContext).putBoolean("showFootprint", b)
                    .apply()
            }
        }
        btnDownload.setOnClickListener {
            SFRouter.pushToFlutter("flutter://offlineMap", HashMap())
        }
        val finalFootprintPoiOverlay = footprintPoiOverlay
        checkBoxCollectFootprint.setOnCheckedChangeListener { compoundButton, b ->
            finalFootprintPoiOverlay?.let {
                it.isDisplayFootprint = b
                mapView.tileView.invalidate()
                EasySharePreference.getEditorInstance(mContext)
                    .putBoolean("showCollectedFootprint", b)
                    .apply()
            }
        }
        val finalSixfootNetOverlay = sixfootNetOverlay
        // Unlike the two boxes above, this one saves the preference even when no net overlay
        // exists; only the overlay update and the redraw depend on finding one.
        checkBoxShowSixfootNet.setOnCheckedChangeListener { compoundButton, b ->
            EasySharePreference.getEditorInstance(mContext).putBoolean(
                "showSixfootNet",
                b
            ).apply()
            finalSixfootNetOverlay?.let {
                it.isDisplayed = b
                mapView.tileView.invalidate()
            }
        }
        // These are captured once, when the dialog is created. Every later pick in the same dialog
        // converts from them.
        val isGoogleScale: Boolean =
            mapView.tileView.isGoogleScale
        // A scale change recenters the map on this point, converted as needed, not on wherever the
        // user has panned since the dialog opened.
        val origin: GeoPoint = mapView.tileView.mapCenter
        val finalTrackColorLineOverlay = trackColorLineOverlay
        val finalSelfPositionOverlay = selfPositionOverlay
        val finallocation = location
        val finalSelftrackRecordingOverlaySoftware = selftrackRecordingOverlaySoftware
        recyclerView.adapter =
            MapSourceGridAdapter(mContext, mapSources, mapId) { selectedMapId, position ->
                val wasGoogleScale = mapView.tileView.isGoogleScale
                // All four text flags are cleared first, so at most one is true after the when
                // block. An id that matches no branch leaves all four false.
                EasySharePreference.getEditorInstance(mContext)
                    .putBoolean("showGaoDeText", false).apply()
                EasySharePreference.getEditorInstance(mContext).putBoolean(
                    "showTianText",
                    false
                ).apply()
                EasySharePreference.getEditorInstance(mContext).putBoolean(
                    "showXTText",
                    false
                ).apply()
                EasySharePreference.getEditorInstance(mContext)
                    .putBoolean("showTDText", false).apply()
                when (selectedMapId) {
                    "mapgaode_satellite" -> {
                        EasySharePreference.getEditorInstance(mContext)
                            .putBoolean("showGaoDeText", true).commit()
                    }
                    "xt_map", "xtwmap" -> {
                        EasySharePreference.getEditorInstance(
                            mContext
                        ).putBoolean(
                            "showXTText",
                            true
                        ).apply()
                    }
                    "tdtmap", "tdtwmap" -> {
                        EasySharePreference.getEditorInstance(
                            mContext
                        ).putBoolean(
                            "showTianText",
                            true
                        ).apply()
                    }
                    "tdwmap" -> {
                        EasySharePreference.getEditorInstance(
                            mContext
                        ).putBoolean(
                            "showTDText",
                            true
                        ).apply()
                    }
                }
                // An empty id skips the source switch and the listener. The refresh, the scale
                // check and the overlay notifications below still run.
                if (!TextUtils.isEmpty(selectedMapId)) {
                    mapView.setMapSourceId(selectedMapId)
                    onItemClick?.onSelected(selectedMapId)
                }
                // The scale check below reads isGoogleScale after this refresh, so it sees the
                // scale of the newly chosen source.
                mapView.refreshMapSource()
                // The new source uses another scale: convert the map center and own position
                if (wasGoogleScale != mapView.tileView.isGoogleScale) {
                    // The three cases are judged against the scale captured at creation. If the
                    // new scale equals it, origin is reused unchanged. If the new source uses
                    // Google scale, origin is converted to it; otherwise origin is converted from
                    // it. Example: on a dialog opened over a non-Google-scale source, picking a
                    // Google-scale one takes the middle branch. Picking a non-Google one after
                    // that takes the first branch and restores origin exactly as captured.
                    val newOrigin: GeoPoint = if (mapView.tileView.isGoogleScale == isGoogleScale) {
                        origin
                    } else if (mapView.tileView.isGoogleScale) {
                        GPSPositionConvertUtils.toGoogleScale(
                            origin.latitude,
                            origin.longitude
                        )
                    } else {
                        GPSPositionConvertUtils.fromGoogleScale(
                            origin.latitude,
                            origin.longitude
                        )
                    }
                    mapView.tileView.mapCenter = newOrigin
                    if (finalSelfPositionOverlay != null && finallocation != null) {
                        // The own position follows the same three-way choice, again starting from
                        // the value captured at creation rather than the current one.
                        val newLocation: GeoPoint = if (mapView.tileView.isGoogleScale == isGoogleScale) {
                            finallocation
                        } else if (mapView.tileView.isGoogleScale) {
                            GPSPositionConvertUtils.toGoogleScale(
                                finallocation.latitude,
                                finallocation.longitude
                            )
                        } else {
                            GPSPositionConvertUtils.fromGoogleScale(
                                finallocation.latitude,
                                finallocation.longitude
                            )
                        }
                        finalSelfPositionOverlay.setLocation(newLocation)

                        // The origin location always carries the unconverted coordinates captured
                        // at creation, whatever scale the new source uses.
                        val originLocation = Location("gps")
                        originLocation.latitude = finallocation.latitude
                        originLocation.longitude = finallocation.longitude
                        finalSelfPositionOverlay.setOriginLocation(originLocation)

                        // Track overlays are refreshed only inside this branch, so only on a scale
                        // change where a self-position overlay and a captured location both exist.
                        finalTrackColorLineOverlay?.onRefresh()
                        finalSelftrackRecordingOverlaySoftware?.onRefresh()
                    }
                }
                // Every overlay in the map view is notified after each pick, even when the scale
                // did not change.
                for (overlay in mapView.overlays) {
                    overlay.onMapIdChanged()
                }
                mapView.tileView.invalidate()
            }
    }
}
