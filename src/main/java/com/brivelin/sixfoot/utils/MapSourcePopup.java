/*
 * Shows a dimmed full-screen popup with a card for picking the map tile source and toggling the
 * footprint overlay. show pre-checks the radio button for the current map id and captures the
 * map's coordinate flag, its center and the user location. It then posts layoutPopup, which places
 * the card once it is measured and attaches the listeners. A pick ends in onMapTypeChanged, which
 * dismisses the popup and sets the new map id. When the coordinate flag changes, it also converts
 * the saved points and notifies listeners. The static fields carry state between these calls and
 * across popups.
 */
package com.brivelin.sixfoot.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obverio.maps.applib.utils.i;
import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.overlay.FootPrintOverlay;
import com.brivelin.sixfoot.overlay.LocationConsumer;
import com.umeng.analytics.MobclickAgent;
import org.b.a.a.b_2;

public class MapSourcePopup {
    private final static int DEFAULT_OFFSET=200;
    /**
     * Bottom edge of the card in window coordinates, recomputed each time layoutPopup runs.
     */
    private static int statusBarOffset;
    /**
     * Radio id of the last handled choice. Being static, it survives between popups, so picking
     * the same id as the previous popup's choice returns early.
     */
    private static int lastCheckedId =0;
    /**
     * User location captured by show; it is read only when a locationConsumer is present.
     */
    private static b_2 savedLocation;

    public static void show(final Context ctx, View target, final MapView mapView,
                            LocationConsumer locationConsumer, final com.obverio.maps.applib.view.c_2 refreshListener,
                            FootPrintOverlay footPrintOverlay) {
        View contentView = View.inflate(ctx, R.layout.popup_window_map_source_chooser, null);

        final CardView cardView = (CardView) contentView.findViewById(R.id.awesome_card);
        Button mapOkBtn = (Button) contentView
                .findViewById(R.id.btn_cancel);
        final RadioGroup rgMap1=(RadioGroup)contentView.findViewById(R.id.rg_map1);
        final RadioGroup rgMap2=(RadioGroup)contentView.findViewById(R.id.rg_map2);
        final RadioButton rdoMapGoogleMap = (RadioButton) contentView
                .findViewById(R.id.rdo_map_google_street);
        final RadioButton rdoMapGoogleSat= (RadioButton) contentView
                .findViewById(R.id.rdo_map_google_satellite);
        final RadioButton rdoMapGoogleLand= (RadioButton) contentView
                .findViewById(R.id.rdo_map_google_land);
        final RadioButton rdoMapChina= (RadioButton) contentView
                .findViewById(R.id.rdo_map_abc);
        final RadioButton rdoMapOsmCyc = (RadioButton) contentView
                .findViewById(R.id.rdo_map_ocm);
        final RadioButton rdoMapOsmMapnik=(RadioButton) contentView
                .findViewById(R.id.rdo_map_osm);
        final CheckBox swDisplayFootprint=(CheckBox)contentView.findViewById(R.id.swb_display_footprint);

        // These map ids must match the strings onMapTypeChanged passes to mapView.a; an unknown id
        // leaves every button unchecked.
        String mapId = mapView.c().c().A;
        if (mapId.equals("googlemap")) {
            // These checks happen before layoutPopup attaches the group listeners, so they do not
            // trigger onMapTypeChanged.
            rdoMapGoogleMap.setChecked(true);
        } else if (mapId.equals("googlesat")) {
            rdoMapGoogleSat.setChecked(true);
        } else if (mapId.equals("googleland")) {
            rdoMapGoogleLand.setChecked(true);
        } else if (mapId.equals("osmcyc")) {
            rdoMapOsmCyc.setChecked(true);
        } else if (mapId.equals("mapnik")) {
            rdoMapOsmMapnik.setChecked(true);
        } else if (mapId.equals("mapabc")) {
            rdoMapChina.setChecked(true);
        }




        int displayHeight = ctx.getResources().getDisplayMetrics().heightPixels;
        int displayWidth = ctx.getResources().getDisplayMetrics().widthPixels;

        // Captured before any change, so onMapTypeChanged can tell whether the new source flips
        // the flag and can convert from the old center.
        final boolean coordinateFlag=mapView.c().d();
        final b_2 center=mapView.c().e();

        if (locationConsumer!=null) {
            savedLocation=locationConsumer.getLocation();
        }

        int[] locations = new int[2];
        target.getLocationOnScreen(locations);

        final PopupWindow mapSourcePopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        mapSourcePopup.setAnimationStyle(0);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#88000000"));
        mapSourcePopup.setBackgroundDrawable(dw);

        mapSourcePopup.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);

        final int displayHeightFinal=displayHeight;
        // Posted so layoutPopup runs after the popup is shown, when the content view's and the
        // card's heights have been measured.
        cardView.post(new Runnable() {
                          @Override
                          public void run() {
                    layoutPopup(footPrintOverlay,swDisplayFootprint,ctx,target,displayHeightFinal,
                                  cardView,contentView,rgMap1,rgMap2,
                                  mapSourcePopup,mapView,coordinateFlag,center,
                                  locationConsumer,refreshListener);
                          }
                      }
        );

        // The button closes the popup and redraws the map without changing the source; a tap on
        // the content view only closes it.
        mapOkBtn.setOnClickListener(btn->dismissAndRefresh(mapSourcePopup,mapView,btn));

        contentView.setOnClickListener(popup->dismissPopup(mapSourcePopup,popup));
    }

    private static void layoutPopup(final FootPrintOverlay footPrintOverlay, final CheckBox swDisplayFootprint,
                                    final Context ctx, final View target, int displayHeight,
                                    final CardView cardView, View contentView,
                                    final RadioGroup rgMap1, final RadioGroup rgMap2,
                                    final PopupWindow mapSourcePopup, final MapView mapView,
                                    final boolean coordinateFlag, final b_2 center,
                                    final LocationConsumer locationConsumer,
                                    final com.obverio.maps.applib.view.c_2 refreshListener) {
        // With no overlay, the checkbox keeps its inflated state and gets no listener.
        if (footPrintOverlay != null) {
            swDisplayFootprint.setChecked(footPrintOverlay.getVisible());
            swDisplayFootprint.setOnCheckedChangeListener(
                (compoundButton, visibility) -> onFootprintToggled(ctx,footPrintOverlay, compoundButton, visibility));
        }
        int contentHeight=contentView.getHeight();
        statusBarOffset=0;
        // A content view shorter than the display leaves the status bar outside the window, so the
        // status bar height is taken off the screen-based centre.
        if (contentHeight<displayHeight) {
            statusBarOffset-=getStatusBarHeight(ctx);
        }
        // Centres the card vertically, less any status bar height taken above. With displayHeight
        // 1920 and a card 600 high, the offset is 960+300=1260 and the card's y is 1260-600=660.
        statusBarOffset+=displayHeight/2+cardView.getHeight()/2;
        // A zero-length animation sets the card's y at once.
        ObjectAnimator.ofFloat(cardView, "y",0,
                statusBarOffset-cardView.getHeight())
                .setDuration(0).start();


        int left    = target.getLeft();
        int center_x    = target.getWidth() / 2;
        int bottom  = target.getBottom();
        int center_y   = target.getHeight() / 2;
        int paddingTop = target.getPaddingTop();
        int paddingBottom = target.getPaddingBottom();
        int longEdge = Math.max(cardView.getWidth(),cardView.getHeight());


        // One listener serves both groups because the source buttons are split across rgMap1 and
        // rgMap2; onMapTypeChanged keeps only one button checked between them.
        RadioGroup.OnCheckedChangeListener listener=
                (group,childView)-> onMapTypeChanged(rgMap1,rgMap2,cardView,mapSourcePopup,mapView,
                        ctx,coordinateFlag,center,locationConsumer,refreshListener,group,childView);

        rgMap2.setOnCheckedChangeListener(listener);
        rgMap1.setOnCheckedChangeListener(listener);
    }

    private static void onFootprintToggled(Context context, FootPrintOverlay footPrintOverlay,
                                           CompoundButton compoundButton, boolean visibility) {
        // Logs the new visibility as "on" or "off" before applying it to the overlay.
        MobclickAgent.onEvent(context, "Map_ShowFootprint", visibility?"on":"off");
        footPrintOverlay.setVisible(visibility);
    }

    private static void onMapTypeChanged(RadioGroup rgMap1,RadioGroup rgMap2,CardView cardView,
                                         PopupWindow mapSourcePopup,MapView mapView,Context ctx,boolean coordinateFlag,
                                         b_2 center, LocationConsumer locationConsumer,
                                         com.obverio.maps.applib.view.c_2 refreshListener,
                                         RadioGroup radioGroup,int viewId) {

        // Setting lastCheckedId before the clearCheck and check calls below is what stops
        // re-entry. Those calls fire this listener again with -1 or the same id, and both return
        // here.
        if (lastCheckedId ==viewId || viewId<0) {
            return;
        }
        lastCheckedId =viewId;


        switch (viewId) {
        case R.id.rdo_map_google_street:
        case R.id.rdo_map_google_satellite:
        case R.id.rdo_map_google_land:
        case R.id.rdo_map_abc:
        case R.id.rdo_map_osm:
        case R.id.rdo_map_ocm:

            // Clears the other group, so a pick in one group unchecks the button left checked in
            // the other.
            if (radioGroup.getId()==R.id.rg_map1) {
                rgMap2.clearCheck();
                rgMap1.check(viewId);
            } else {
                rgMap1.clearCheck();
                rgMap2.check(viewId);
            }
            break;
        }

        // The popup closes on any accepted change, before the map source is switched.
        cardView.setVisibility(View.GONE);
        mapSourcePopup.dismiss();

        // Reverse of the mapping in show; an id outside these six leaves the map source unchanged.
        switch (lastCheckedId) {
        case R.id.rdo_map_google_street:
            mapView.a("googlemap");
            break;
        case R.id.rdo_map_google_satellite:
            mapView.a("googlesat");
            break;
        case R.id.rdo_map_google_land:
            mapView.a("googleland");
            break;
        case R.id.rdo_map_abc:
            mapView.a("mapabc");
            break;
        case R.id.rdo_map_osm:
            mapView.a("mapnik");
            break;
        case R.id.rdo_map_ocm:
            mapView.a("osmcyc");
            break;
        }
        MobclickAgent.onEvent(ctx, "Map_ChangeType", mapView.l().A);

        // The center and saved location are converted only when the new source's flag differs from
        // the one captured in show. i.a is used when the flag is now true and i.c when it is
        // false, each passed d() then c().
        if (coordinateFlag!=mapView.c().d()) {
            b_2 newMapCenter=mapView.c().d()?
                    i.a(center.d(),center.c()):
                    i.c(center.d(),center.c());

            mapView.c().a(newMapCenter);
            if (locationConsumer!=null && savedLocation !=null) {
                locationConsumer.setLocation(mapView.c().d()?
                        i.a(savedLocation.d(),savedLocation.c()):
                        i.c(savedLocation.d(),savedLocation.c()));
            }

            // After the conversion, the optional refresh listener and every listener returned by
            // mapView.p() are notified, then the map is redrawn.
            if (refreshListener!=null) {
                refreshListener.onRefresh();
            }

            for(com.obverio.maps.applib.view.c_2 l:mapView.p()) {
                l.onMapIdChanged();
            }
            mapView.c().invalidate();
        }

    }

    private static void dismissAndRefresh(PopupWindow mapSourcePopup,MapView mapView,View view) {
        mapSourcePopup.dismiss();
        mapView.c().invalidate();
    }

    private static void dismissPopup(PopupWindow mapSourcePopup,View view) {
        mapSourcePopup.dismiss();
    }

    /**
     * Same lookup as in ImagePopupHelper: it returns 0 when the dimension is absent.
     */
    private static int getStatusBarHeight(Context ctx) {
        int statusBarHeight = 0;
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = ctx.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
