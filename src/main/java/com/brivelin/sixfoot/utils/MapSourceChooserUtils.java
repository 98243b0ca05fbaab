/*
 * Shows a full-screen popup that lists map tile sources in two radio groups, plus a checkbox for
 * footprint visibility, and applies the chosen source to a MapView. show() reads the current
 * source, the map's offset-coordinate state, its center and the self position, opens the popup,
 * and defers setupPopup() until after layout. setupPopup() places the card and attaches the
 * listeners. onMapTypeChecked() switches the source; when the offset state changes, it also
 * converts the center and the self position and notifies every overlay. selectedMapId, yOffset and
 * lastSelfPosition are static, so they carry over from one popup to the next.
 */
package com.brivelin.sixfoot.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.cardview.widget.CardView;

import com.obverio.maps.applib.utils.GPSPositionConvertUtils;
import com.obverio.maps.applib.view.MapView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.overlays.FootprintOverlay;
import com.brivelin.sixfoot.overlays.SelfPositionOverlay;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.velrolor.osm.util.GeoPoint;

/**
 * 地图选择器 工具类
 */
public class MapSourceChooserUtils {

    private static final int DEFAULT_SIZE = 200;

    /**
     * Last chosen radio-button id, kept across popups. A choice equal to it is ignored, so picking
     * in a later popup the same source chosen last time switches nothing.
     */
    private static int selectedMapId = 0;
    /**
     * Working value for the card's vertical position, rebuilt from 0 in each setupPopup call.
     */
    private static int yOffset;

    /**
     * @param pContext          Context
     * @param pAnchorView       弹出窗口的 anchorView
     * @param pMapView          当前的 map
     * @param pSelfPositionOverlay SelfPostionOverlay
     * @param pTileViewOverlay {@link TileViewOverlay}
     * @param pFootprintOverlay 足迹 {@link FootprintOverlay}
     */
    public static void show(Context pContext,
                            View pAnchorView,
                            final MapView pMapView,
                            SelfPositionOverlay pSelfPositionOverlay,
                            TileViewOverlay pTileViewOverlay,
                            FootprintOverlay pFootprintOverlay) {

        //初始化 view
        View popupWindowView = View.inflate(pContext, R.layout.popup_window_map_source_chooser, null);
        final CardView card = (CardView) popupWindowView.findViewById(R.id.awesome_card);
        Button btnCancel = (Button) popupWindowView.findViewById(R.id.btn_cancel);
        final RadioGroup rgMap1 = (RadioGroup) popupWindowView.findViewById(R.id.rg_map1);
        final RadioGroup rgMap2 = (RadioGroup) popupWindowView.findViewById(R.id.rg_map2);
        final RadioButton rdoGoogleStreet = (RadioButton) popupWindowView.findViewById(R.id.rdo_map_google_street);
        final RadioButton rdoGoogleSatellite = (RadioButton) popupWindowView.findViewById(R.id.rdo_map_google_satellite);
        final RadioButton rdoGoogleLand = (RadioButton) popupWindowView.findViewById(R.id.rdo_map_google_land);
        final RadioButton rdoAbc = (RadioButton) popupWindowView.findViewById(R.id.rdo_map_abc);
        final RadioButton rdoOcm = (RadioButton) popupWindowView.findViewById(R.id.rdo_map_ocm);
        final RadioButton rdoOsm = (RadioButton) popupWindowView.findViewById(R.id.rdo_map_osm);
        final CheckBox swbDisplayFootprint = (CheckBox) popupWindowView.findViewById(R.id.swb_display_footprint);

        // Preselects the button for the current tile source id; an id outside these six leaves
        // every button unchecked. These checks happen before any listener is attached, so they
        // switch nothing.
        String mapSource = pMapView.getTileView().getTileSource().id;
        switch (mapSource) {
            case "googlemap":
                rdoGoogleStreet.setChecked(true);
                break;
            case "googlesat":
                rdoGoogleSatellite.setChecked(true);
                break;
            case "googleland":
                rdoGoogleLand.setChecked(true);
                break;
            case "mapabc":
                rdoAbc.setChecked(true);
                break;
            case "osmcyc":
                rdoOcm.setChecked(true);
                break;
            case "mapnik":
                rdoOsm.setChecked(true);
                break;
        }

        int screenHeight = pContext.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = pContext.getResources().getDisplayMetrics().widthPixels;
        // The offset state and the center are captured before any switch, so the listener can tell
        // whether the coordinate system changed and convert from the old center.
        final boolean convertCoords = pMapView.getTileView().isOffsetMap();
        final GeoPoint mapCenter = pMapView.getTileView().getMapCenter();
        if (pSelfPositionOverlay != null) {
            // Stored in a static field so the listener can convert it later.
            lastSelfPosition = pSelfPositionOverlay.getLocation();
        }

        int[] buttonLocation = new int[2];
        pAnchorView.getLocationOnScreen(buttonLocation);

        // 初始化 popupWindow
        final PopupWindow popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The popup is full-screen and focusable, with a translucent dark background, and is shown
        // at position 0,0.
        popupWindow.setAnimationStyle(0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#88000000")));
        popupWindow.showAtLocation(popupWindowView, Gravity.NO_GRAVITY, 0, 0);
        // 初始化完成动画效果
        card.post(() -> setupPopup(pFootprintOverlay, swbDisplayFootprint, pContext, popupWindowView, screenHeight, card, pAnchorView, rgMap2, rgMap1, popupWindow, pMapView, convertCoords, mapCenter, pSelfPositionOverlay, pTileViewOverlay));
        // Cancel dismisses the popup and redraws the tile view; a click on the root view only
        // dismisses it.
        btnCancel.setOnClickListener((view) -> dismissAndRefresh(popupWindow, pMapView, view));
        popupWindowView.setOnClickListener((view) -> dismissPopup(popupWindow, view));
    }

    private static void setupPopup(FootprintOverlay pFootprintOverlay, CheckBox swbDisplayFootprint, Context pContext, View popupWindowView, int screenHeight, CardView card, View pAnchorView, RadioGroup rgMap2, RadioGroup rgMap1, PopupWindow popupWindow, MapView pMapView, boolean convertCoords, GeoPoint mapCenter, SelfPositionOverlay pSelfPositionOverlay, TileViewOverlay pTileViewOverlay) {
        // Without a footprint overlay, the checkbox keeps its layout default and has no listener.
        if (pFootprintOverlay != null) {
            swbDisplayFootprint.setChecked(pFootprintOverlay.isVisible());
            swbDisplayFootprint.setOnCheckedChangeListener((compoundButton, b) -> onFootprintToggled(pContext, pFootprintOverlay, compoundButton, b));
        }

        yOffset = 0;
        // The status bar height is subtracted only when the measured popup is shorter than the
        // screen.
        if (popupWindowView.getHeight() < screenHeight) {
            // 如果 popupView 的高度小于 Screen 的高度 。。。
            int statusBarHeight = getStatusBarHeight(pContext);
            yOffset -= statusBarHeight;
        }

        // Centres the card vertically: y = screenHeight/2 − height/2, less any status bar height
        // taken above, e.g. a 1920 screen and a 600 card give 660 before that correction.
        yOffset += screenHeight / 2 + card.getHeight() / 2;
        // A zero-length animation of the y property, so the card jumps straight to its target
        // position.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(card, "y", 0f, yOffset - card.getHeight());
        ofFloat.setDuration(0).start();

        int x = pAnchorView.getLeft() + pAnchorView.getWidth() / 2;
        int y = pAnchorView.getBottom() - pAnchorView.getHeight() / 2 - pAnchorView.getPaddingTop() - pAnchorView.getPaddingBottom();
        int distX = Math.max(card.getWidth(), card.getHeight());
        // Both groups share one listener, so together they act as a single choice.
        RadioGroup.OnCheckedChangeListener mapTypeCheckedChange = (checkedGroup, mapId) -> onMapTypeChecked(rgMap2, rgMap1, card, popupWindow, pMapView, pContext, convertCoords, mapCenter, pSelfPositionOverlay, pTileViewOverlay, checkedGroup, mapId);

        rgMap1.setOnCheckedChangeListener(mapTypeCheckedChange);
        rgMap2.setOnCheckedChangeListener(mapTypeCheckedChange);
    }

    private static void onFootprintToggled(Context pContext, FootprintOverlay pFootprintOverlay, CompoundButton compoundButton, boolean b) {
        MobclickAgent.onEvent(pContext, "Map_ShowFootprint", b ? "on" : "off");
        pFootprintOverlay.setVisible(b);
    }

    private static void onMapTypeChecked(RadioGroup pRgMap2, RadioGroup pRgMap1, CardView pCard, PopupWindow pPopupWindow, MapView pMapView, Context pContext, boolean convertCoords, GeoPoint pMapCenter, SelfPositionOverlay pSelfPositionOverlay, TileViewOverlay pTileViewOverlay, RadioGroup checkedGroup1, int mapId) {
        // clearCheck() reports -1, and re-checking the chosen button reports selectedMapId, so the
        // calls below re-enter this method but stop here; that is why selectedMapId is set first.
        // Example: a pick in rg_map2 clears rg_map1 (-1, ignored) and then re-checks the same id
        // (equal, ignored).
        if (selectedMapId != mapId && mapId >= 0) {
            selectedMapId = mapId;

            switch (mapId) {
                case R.id.rdo_map_google_street:
                case R.id.rdo_map_google_satellite:
                case R.id.rdo_map_google_land:
                case R.id.rdo_map_abc:
                case R.id.rdo_map_osm:
                case R.id.rdo_map_ocm:

                    // Clears the other group so that only one button across both groups stays
                    // checked.
                    if (checkedGroup1.getId() == R.id.rg_map1) {
                        pRgMap2.clearCheck();
                        pRgMap1.check(mapId);
                    } else {
                        pRgMap1.clearCheck();
                        pRgMap2.check(mapId);
                    }

                // The listed ids fall through to default, which just leaves the switch; any other
                // id skips the group update but still closes the popup.
                default:
                    break;

            }

            // The popup closes as soon as there is a real choice, before the map is switched.
            pCard.setVisibility(View.GONE);
            pPopupWindow.dismiss();


            // 切换地图
            switch (selectedMapId) {
                case R.id.rdo_map_google_street:
                    pMapView.setTileSource("googlemap");
                    break;

                case R.id.rdo_map_google_satellite:
                    pMapView.setTileSource("googlesat");
                    break;

                case R.id.rdo_map_google_land:
                    pMapView.setTileSource("googleland");
                    break;

                case R.id.rdo_map_ocm:
                    pMapView.setTileSource("osmcyc");
                    break;

                case R.id.rdo_map_osm:
                    pMapView.setTileSource("mapnik");
                    break;
                case R.id.rdo_map_abc:
                    pMapView.setTileSource("mapabc");
                    break;
                default:
                    break;
            }

            // Sends an analytics event with the new source id.
            MobclickAgent.onEvent(pContext, "Map_ChangeType", pMapView.getTileSource().id);
            // 转换坐标
            if (convertCoords != pMapView.getTileView().isOffsetMap()) {
                // 如果与之前坐标系 不一致
                GeoPoint center;
                // Runs only when the old and new sources differ in offset state. The old center is
                // mapped into the new system, raw to offset or offset to raw, passing
                // pMapCenter.d() and pMapCenter.c() as captured in show().
                if (pMapView.getTileView().isOffsetMap()) {
                    center = GPSPositionConvertUtils.toOffsetPoint(pMapCenter.d(), pMapCenter.c());
                } else {
                    center = GPSPositionConvertUtils.toRawPoint(pMapCenter.d(), pMapCenter.c());
                }
                pMapView.getTileView().setMapCenter(center);

                // The self position is converted the same way, from the value stored when the
                // popup opened.
                if (pSelfPositionOverlay != null && lastSelfPosition != null) {
                    GeoPoint newPosition;
                    if (pMapView.getTileView().isOffsetMap()) {
                        newPosition = GPSPositionConvertUtils.toOffsetPoint(lastSelfPosition.d(), lastSelfPosition.c());
                    } else {
                        newPosition = GPSPositionConvertUtils.toRawPoint(lastSelfPosition.d(), lastSelfPosition.c());
                    }

                    pSelfPositionOverlay.setLocation(newPosition);
                }

                if (pTileViewOverlay != null) {
                    pTileViewOverlay.onRefresh();
                }

                // Every overlay on the map gets onMapIdChanged, and then the tile view is redrawn.
                List<TileViewOverlay> overylays = pMapView.getOverlays();
                for (TileViewOverlay tileViewOverlay : overylays) {
                    tileViewOverlay.onMapIdChanged();
                }
                pMapView.getTileView().invalidate();
            }
        }
    }

    /**
     * Self position captured in show(); it is read only when a self-position overlay is passed to
     * the listener.
     */
    private static GeoPoint lastSelfPosition;

    private static void dismissAndRefresh(PopupWindow pPopupWindow, MapView pMapView, View pView) {
        pPopupWindow.dismiss();
        pMapView.getTileView().invalidate();
    }

    private static void dismissPopup(PopupWindow pPopupWindow, View pView) {
        pPopupWindow.dismiss();
    }

    private static int getStatusBarHeight(Context pContext) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; the result stays 0 when the
        // resource is not found.
        int resourceId = pContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = pContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
