/*
 * Shows a full-screen popup for picking the map's tile source and toggling the footprint,
 * collected-footprint and net overlays, with each choice backed by shared preferences. When it
 * opens, it reads the map's current tile source id and its overlays, preselects the matching
 * controls, and captures the map center and own position. After that, listeners change the map
 * directly. A radio choice sets the tile source and notifies the optional OnChooseListener. When
 * the coordinate system flips between GCJ-02 and WGS-84, the same choice re-centers the map and
 * moves the position marker by converting those captured values. A separate colour dialog writes
 * the net overlay's colour and alpha.
 */
package com.brivelin.sixfootPro.map;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.obverio.maps.applib.overlays.SixfootNetOverlay;
import com.obverio.maps.applib.utils.GPSPositionConvertUtils;
import com.obverio.maps.applib.view.MapView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.colorpicker.ColorPickerView;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfootPro.map.overlays.FootprintPoiOverlay;
import com.brivelin.sixfootPro.map.overlays.HybridFootprintOverlay;
import com.brivelin.sixfootPro.map.overlays.RecordingTrackOverlaySoftware;
import com.brivelin.sixfootPro.map.overlays.SelfPositionOverlay;
import com.brivelin.sixfootPro.map.overlays.TrackColorLineOverlay;
import com.brivelin.v2.biz.flutter.SFRouter;

import java.util.HashMap;

import org.velrolor.osm.util.GeoPoint;

public class MapSourceChooserUtils {

    /**
     * Opens the chooser with the collected-footprint box and download button hidden, and with no
     * callback.
     */
    static public void showMapSourceChooser(final Context context, final MapView mapView){
        showMapSourceChooser(context, mapView, false, null);
    }

    /**
     * Same as the four-argument form, but without a callback.
     */
    static public void showMapSourceChooser(final Context context, final MapView mapView, boolean showExtra){
        showMapSourceChooser(context, mapView, showExtra, null);
    }

    /**
     * Builds and shows the popup, then returns at once. All later work happens in the listeners
     * wired here, which close over the map view, the overlays found below and the state captured
     * at open. The map's tile view and tile source must be non-null when this is called.
     */
    static public void showMapSourceChooser(final Context context, final MapView mapView, boolean showExtra, final OnChooseListener pChooseListener){
        final View contentView = View.inflate(context, R.layout.pro_popup_window_map_source_chooser, null);


        final Button closeBtn = (Button) contentView.findViewById(R.id.close);
        final Button btnDownload = (Button) contentView.findViewById(R.id.btnDownload);
        final RadioGroup map1Group = (RadioGroup) contentView.findViewById(R.id.rg_map1);
        final RadioGroup map2Group = (RadioGroup) contentView.findViewById(R.id.rg_map2);
        final RadioGroup map3Group = (RadioGroup) contentView.findViewById(R.id.rg_map3);

        RadioButton mapGoogleStreet = (RadioButton) contentView.findViewById(R.id.rdo_map_google_street);
        RadioButton mapGoogleSatellite = (RadioButton) contentView.findViewById(R.id.rdo_map_google_satellite);
        RadioButton mapGoogleLand = (RadioButton) contentView.findViewById(R.id.rdo_map_google_land);


        RadioButton mapABC = (RadioButton) contentView.findViewById(R.id.rdo_map_abc);
        RadioButton mapABCSatellite = (RadioButton) contentView.findViewById(R.id.rdo_map_abc_satellite);
        RadioButton mapOCM = (RadioButton) contentView.findViewById(R.id.rdo_map_ocm);
        RadioButton mapOSM = (RadioButton) contentView.findViewById(R.id.rdo_map_osm);

        RadioButton mapTian = (RadioButton) contentView.findViewById(R.id.rdo_map_tian);
        RadioButton mapTianSatellite = (RadioButton) contentView.findViewById(R.id.rdo_map_tian_satellite);

        final CheckBox cbFootprint = (CheckBox) contentView.findViewById(R.id.checkBox);
        final CheckBox cbCollectedFootprint = (CheckBox) contentView.findViewById(R.id.checkBoxCollectFootprint);
        final CheckBox cbSixfootNet = (CheckBox) contentView.findViewById(R.id.checkBoxShowSixfootNet);
        final TextView tvSetSixfootNetColor = (TextView) contentView.findViewById(R.id.tvSixfootNetColor);


        // Starts from the saved preference (default true). If a hybrid footprint overlay is found
        // below, its live state replaces this value.
        cbFootprint.setChecked(EasySharePreference.getPrefInstance(context).getBoolean("showFootprint", true));

        // showExtra only changes visibility; the listeners on these two views are wired either
        // way.
        cbCollectedFootprint.setVisibility(showExtra? View.VISIBLE: View.GONE);
        btnDownload.setVisibility(showExtra? View.VISIBLE: View.GONE);

        // Saved defaults: collected footprints are shown and the net is hidden when nothing is
        // stored.
        final boolean showCollectedFootPrint = EasySharePreference.getPrefInstance(context).getBoolean("showCollectedFootprint", true);

        final boolean showSixfootNet = EasySharePreference.getPrefInstance(context).getBoolean("showSixfootNet", false);

        cbCollectedFootprint.setChecked(showCollectedFootPrint);


        // Preselects the button for the current tile source; an id not listed here leaves every
        // button unchecked. A null id would throw, since a switch on a null String does. This runs
        // before the group listeners are attached, so it does not trigger a tile switch.
        switch (mapView.getTileView().getTileSource().id){
            case "mapabc":
                mapABC.setChecked(true);
                break;
            case "mapgaode_satellite":
                mapABCSatellite.setChecked(true);
                break;
            case "googlemap":
                mapGoogleStreet.setChecked(true);
                break;
            case "googlesat":
                mapGoogleSatellite.setChecked(true);
                break;
            case "googleland":
                mapGoogleLand.setChecked(true);
                break;
            case "osmcyc":
                mapOCM.setChecked(true);
                break;
            case "mapnik":
                mapOSM.setChecked(true);
                break;

            case "tdtmap":
                mapTian.setChecked(true);
                break;

            case "tdtwmap":
                mapTianSatellite.setChecked(true);
                break;

        }

        HybridFootprintOverlay hybridFootprintOverlay = null;
        SelfPositionOverlay selfPositionOverlay = null;

        TrackColorLineOverlay trackColorOverlay = null;
        RecordingTrackOverlaySoftware recordingTrackOverlay = null;
        FootprintPoiOverlay footprintPoiOverlay = null;

        SixfootNetOverlay sixfootNetOverlay = null;

        // Keeps one overlay of each known type; if the map holds two of a type, the later one
        // wins. Types that are not present stay null, and every listener below checks for that.
        for(TileViewOverlay overlay: mapView.getOverlays()){
            if(overlay instanceof HybridFootprintOverlay){
                hybridFootprintOverlay = (HybridFootprintOverlay) overlay;
            } else if(overlay instanceof SelfPositionOverlay){
                selfPositionOverlay = (SelfPositionOverlay) overlay;
            } else if(overlay instanceof TrackColorLineOverlay){
                trackColorOverlay = (TrackColorLineOverlay) overlay;
            }else if(overlay instanceof RecordingTrackOverlaySoftware){
                recordingTrackOverlay = (RecordingTrackOverlaySoftware) overlay;
            } else if(overlay instanceof FootprintPoiOverlay){
                footprintPoiOverlay = (FootprintPoiOverlay) overlay;
            } else if(overlay instanceof SixfootNetOverlay){
                sixfootNetOverlay = (SixfootNetOverlay) overlay;
            }
        }

        if(hybridFootprintOverlay != null){
            cbFootprint.setChecked(hybridFootprintOverlay.isDisplayFootprint());
        }

        // The net box is set from the preference only, not from the overlay's current visibility.
        cbSixfootNet.setChecked(showSixfootNet);

        GeoPoint position = null;
        // The position stays null when there is no self-position overlay or it has no fix yet; the
        // conversion block then skips moving the marker.
        if(selfPositionOverlay != null){
            position = selfPositionOverlay.getLastPosition();
        }

        // 是否显示脚印地图
        final HybridFootprintOverlay finalHybridFootprintOverlay = hybridFootprintOverlay;
        // Listeners are attached after the initial setChecked calls above, so those calls write
        // nothing. The preference is written only when the overlay exists.
        cbFootprint.setOnCheckedChangeListener((compoundButton, b) -> {
            if(finalHybridFootprintOverlay != null){
                finalHybridFootprintOverlay.setDisplayFootprint(b);
                mapView.getTileView().invalidate();
                EasySharePreference.getEditorInstance(context).putBoolean("showFootprint", b).apply();
            }
        });

        final FootprintPoiOverlay finalFootprintPoiOverlay = footprintPoiOverlay;
        // Opens the offline-map route with an empty argument map and leaves the popup open.
        btnDownload.setOnClickListener(v -> SFRouter.INSTANCE.open("flutter://offlineMap", new HashMap<String, Object>()));

        // 是否显示历史脚印
        cbCollectedFootprint.setOnCheckedChangeListener((compoundButton, b) -> {
            if(finalFootprintPoiOverlay != null){
                finalFootprintPoiOverlay.setDisplayFootprint(b);
                mapView.getTileView().invalidate();
                EasySharePreference.getEditorInstance(context).putBoolean("showCollectedFootprint", b).apply();
            }
        });

        final SixfootNetOverlay finalSixfootNetOverlay = sixfootNetOverlay;
        // Unlike the two footprint boxes, this saves the preference even when no net overlay is on
        // the map.
        cbSixfootNet.setOnCheckedChangeListener((compoundButton, b) -> {
            EasySharePreference.getEditorInstance(context).putBoolean("showSixfootNet", b).apply();
            if(finalSixfootNetOverlay != null){
                finalSixfootNetOverlay.setVisible(b);
                mapView.getTileView().invalidate();
            }
        });



        // This flag and the center below are captured once, when the popup opens. Every later
        // selection is compared with the previous selection's system and converted from this
        // opening state.
        boolean wasUsingGaode = mapView.getTileView().isGcj02();
        // A one-element array lets the lambda below update the last seen coordinate system while
        // the local stays effectively final.
        final boolean[] lastGcj02 = {wasUsingGaode};

        final GeoPoint finalPosition = position;
        // Every re-centering converts from this opening center, so switching back to the opening
        // system restores it exactly rather than converting an already converted point.
        final GeoPoint oriPosition = mapView.getTileView().getMapCenter();

        PopupWindow window = null;
        try {
            // The window is focusable and fills the screen, with contentView doubling as the
            // parent token. A failure is only logged, so the listeners are still wired, and the
            // close button dismisses only a window that was actually created.
            window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            window.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
        }catch (Exception e){
            e.printStackTrace();
        }

        final SelfPositionOverlay finalSelfPositionOverlay = selfPositionOverlay;
        final TrackColorLineOverlay finalTrackColorOverlay = trackColorOverlay;
        final RecordingTrackOverlaySoftware finalRecordingTrackOverlay = recordingTrackOverlay;
        // The map buttons are spread over three groups; keep only one checked across all of them.
        RadioGroup.OnCheckedChangeListener mapFooterCheckedChaneListner = (radioGroup, id) -> {
            // Dispatches on which group fired; the final else covers rg_map3.
            if (radioGroup.getId() == R.id.rg_map1) {
                switch (id) {

                    case R.id.rdo_map_abc:
                    case R.id.rdo_map_abc_satellite:
                    case R.id.rdo_map_google_land:
                    case R.id.rdo_map_google_satellite:
                    case R.id.rdo_map_google_street:

                    case R.id.rdo_map_ocm:
                    case R.id.rdo_map_osm:

                    case R.id.rdo_map_tian:
                    case R.id.rdo_map_tian_satellite:
                        // clearCheck reports -1 to this same listener for each cleared group. In
                        // that nested call no case matches, so mapName stays null below.
                        map2Group.clearCheck();
                        map3Group.clearCheck();
                        map1Group.check(id);
                        break;
                }
            } else if (radioGroup.getId() == R.id.rg_map2) {
                switch (id) {

                    case R.id.rdo_map_abc:
                    case R.id.rdo_map_abc_satellite:
                    case R.id.rdo_map_google_land:
                    case R.id.rdo_map_google_satellite:
                    case R.id.rdo_map_google_street:

                    case R.id.rdo_map_ocm:
                    case R.id.rdo_map_osm:

                    case R.id.rdo_map_tian:
                    case R.id.rdo_map_tian_satellite:
                        map1Group.clearCheck();
                        map3Group.clearCheck();
                        map2Group.check(id);
                        break;
                }
            }else {
                switch (id) {

                    case R.id.rdo_map_abc:
                    case R.id.rdo_map_abc_satellite:
                    case R.id.rdo_map_google_land:
                    case R.id.rdo_map_google_satellite:
                    case R.id.rdo_map_google_street:

                    case R.id.rdo_map_ocm:
                    case R.id.rdo_map_osm:

                    case R.id.rdo_map_tian:
                    case R.id.rdo_map_tian_satellite:
                        map1Group.clearCheck();
                        map2Group.clearCheck();
                        map3Group.check(id);
                        break;
                }
            }

            // Reset on every call, then set true only for the mapgaode_satellite choice. commit
            // writes synchronously, before the tile source changes.
            EasySharePreference.getEditorInstance(context).putBoolean("showGaoDeText", false).commit();
            String mapName = null;
            switch (id) {
                case R.id.rdo_map_abc:
                    mapName = "mapabc";
                    break;
                case R.id.rdo_map_abc_satellite:
                    EasySharePreference.getEditorInstance(context).putBoolean("showGaoDeText", true).commit();
                    mapName = "mapgaode_satellite";
                    break;
                case R.id.rdo_map_google_street:
                    mapName = "googlemap";
                    break;
                case R.id.rdo_map_google_satellite:
                    mapName = "googlesat";
                    break;

                case R.id.rdo_map_google_land:
                    mapName = "googleland";
                    break;
                case R.id.rdo_map_osm:
                    mapName = "mapnik";
                    break;

                case R.id.rdo_map_ocm:
                    mapName = "osmcyc";
                    break;

                case R.id.rdo_map_tian:
                    // Both tian choices set showTianText to true, and nothing here ever clears it.
                    EasySharePreference.getEditorInstance(context).putBoolean("showTianText", true).commit();
                    mapName = "tdtmap";
                    break;
                case R.id.rdo_map_tian_satellite:
                    EasySharePreference.getEditorInstance(context).putBoolean("showTianText", true).commit();
                    mapName = "tdtwmap";
                    break;
            }

            // An unmatched id such as -1 leaves mapName null, which skips setTileSource and the
            // callback. The refresh, coordinate check, overlay notice and invalidate below still
            // run.
            if(!TextUtils.isEmpty(mapName)){
                mapView.setTileSource(mapName);

                if(pChooseListener != null){
                    pChooseListener.choose(mapName);
                }
            }

            mapView.refreshMap();


            // Switching between offset and plain coordinate maps: convert the center and own position
            if(lastGcj02[0] != mapView.getTileView().isGcj02()){
                // Example: the popup opens on a GCJ-02 source (wasUsingGaode true) and the user
                // picks mapnik, which isGcj02 reports as false. The flag becomes false and differs
                // from the opening state, so the opening center goes through gcj02ToWgs84. Picking
                // a GCJ-02 source again flips the flag back to true, equal to the opening state,
                // so oriPosition is used unchanged.
                lastGcj02[0] = mapView.getTileView().isGcj02();
                GeoPoint newCenter;
                if(wasUsingGaode == lastGcj02[0]){
                    newCenter = oriPosition;
                }else if(mapView.getTileView().isGcj02()){
                    newCenter = GPSPositionConvertUtils.wgs84ToGcj02(oriPosition.getLatitude(), oriPosition.getLongitude());
                }else {
                    newCenter = GPSPositionConvertUtils.gcj02ToWgs84(oriPosition.getLatitude(), oriPosition.getLongitude());
                }
                mapView.getTileView().setMapCenter(newCenter);

                // Runs only when both the overlay and a position exist. The two track overlays are
                // refreshed only inside this branch, so without a position they are not refreshed
                // here.
                if(finalSelfPositionOverlay != null && finalPosition != null){
                    if(wasUsingGaode == lastGcj02[0]){
                        finalSelfPositionOverlay.setLocation(finalPosition);
                    }else if(mapView.getTileView().isGcj02()){
                        finalSelfPositionOverlay.setLocation(GPSPositionConvertUtils.wgs84ToGcj02(finalPosition.getLatitude(), finalPosition.getLongitude()));
                    }else {
                        finalSelfPositionOverlay.setLocation(GPSPositionConvertUtils.gcj02ToWgs84(finalPosition.getLatitude(), finalPosition.getLongitude()));
                    }

                    // The origin location always gets the unconverted position captured at open,
                    // whatever system the map now uses.
                    final Location l = new Location("gps");
                    l.setLatitude(finalPosition.getLatitude());
                    l.setLongitude(finalPosition.getLongitude());
                    finalSelfPositionOverlay.setOriginLocation(l);

                    if(finalTrackColorOverlay != null){
                        finalTrackColorOverlay.onRefresh();
                    }

                    if(finalRecordingTrackOverlay != null){
                        finalRecordingTrackOverlay.onRefresh();
                    }
                }
            }

            // Every overlay is told of the map id change on each call, including the nested -1
            // calls from clearCheck.
            for (TileViewOverlay overlay : mapView.getOverlays()) {
                overlay.onMapIdChanged();
            }

            mapView.getTileView().invalidate();
        };

        // One listener serves all three groups and tells them apart by radioGroup.getId().
        map1Group.setOnCheckedChangeListener(mapFooterCheckedChaneListner);
        map2Group.setOnCheckedChangeListener(mapFooterCheckedChaneListner);
        map3Group.setOnCheckedChangeListener(mapFooterCheckedChaneListner);

        final PopupWindow finalWindow = window;
        closeBtn.setOnClickListener(view -> {
            if(finalWindow != null){
                finalWindow.dismiss();
            }
        });

        final SixfootNetOverlay finalSixfootNetOverlay1 = sixfootNetOverlay;
        // Opens a colour and transparency dialog for the net overlay, prefilled from preferences.
        tvSetSixfootNetColor.setOnClickListener(view -> {
            View colorSetter = LayoutInflater.from(context)
                    .inflate(R.layout.color_picker, null, false);
            colorSetter.findViewById(R.id.tvSetTranslation).setVisibility(View.VISIBLE);
            colorSetter.findViewById(R.id.llSetTranslation).setVisibility(View.VISIBLE);

            TextView tvSetTranslation = (TextView) colorSetter.findViewById(R.id.tvProgress);
            ColorPickerView colorPickerView = (ColorPickerView) colorSetter.findViewById(R.id.color_picker_view);
            AppCompatSeekBar appCompatSeekBar = (AppCompatSeekBar) colorSetter.findViewById(R.id.translationSeekBar);
            final int alpha = EasySharePreference.getPrefInstance(context).getInt("sixfootNetAlpha", 150);

            // A stored 0 counts as no saved colour, so the picker keeps its own initial colour.
            int color = EasySharePreference.getPrefInstance(context).getInt("sixfootNetColor", 0);

            // Shows alpha as a share of 255: the default 150 gives 150/255*100 = 58.8, printed as
            // 59%.
            tvSetTranslation.setText(String.format("%.0f%%", alpha/255.0*100));
            if(color != 0){
                colorPickerView.setInitialColor(color);
            }
            appCompatSeekBar.setProgress(alpha);

            // Only updates the label; nothing is saved until OK is pressed.
            appCompatSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    tvSetTranslation.setText(String.format("%.0f%%", progress/255.0*100));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            new AlertDialog.Builder(context)
                    .setTitle("设置路网颜色")
                    .setView(colorSetter)
                    .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                        // Colour and alpha are saved in two separate apply calls, then pushed to
                        // the overlay if it exists.
                        int color1 = colorPickerView.getSelectedColor();

                        EasySharePreference.getEditorInstance(context).putInt("sixfootNetColor", color1).apply();
                        EasySharePreference.getEditorInstance(context).putInt("sixfootNetAlpha", appCompatSeekBar.getProgress()).apply();

                        if(finalSixfootNetOverlay1 != null){
                            finalSixfootNetOverlay1.setColor(color1, appCompatSeekBar.getProgress());
                        }
                        // Redraws the whole map view one second later.
                        mapView.postDelayed(() -> {
                            if(mapView != null){
                                mapView.invalidate();
                            }
                        } , 1000);
                    }).show();
        });

    }

}
