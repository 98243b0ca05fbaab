/*
 * Stores the fifteen arguments of MapSourceChooserUtils.setupPopup so that the call can run later
 * as a Runnable. It passes them back unchanged when run. The fields are immutable once the
 * constructor finishes.
 */
package com.brivelin.sixfoot.utils;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.cardview.widget.CardView;

import com.obverio.maps.applib.view.MapView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.overlays.FootprintOverlay;
import com.brivelin.sixfoot.overlays.SelfPositionOverlay;

import org.velrolor.osm.util.GeoPoint;

public final class SetupPopupRunnable implements Runnable {
    public final TileViewOverlay tileViewOverlay;
    public final RadioGroup radioGroup;
    public final GeoPoint geoPoint;
    public final CheckBox checkBox;
    public final Context context;
    public final View contentView;
    public final SelfPositionOverlay selfPositionOverlay;
    public final int screenHeight;
    public final RadioGroup radioGroup2;
    public final CardView card;
    public final boolean enabled;
    public final PopupWindow popupWindow;
    public final MapView mapView;
    public final View anchorView;
    public final FootprintOverlay footprintOverlay;

    /**
     * The parameter order matches the argument order in run, not the order the fields are declared
     * in. If setupPopup's signature changes, update both places together.
     */
    public SetupPopupRunnable(FootprintOverlay overlay, CheckBox checkBox, Context context,
                                              View anchorView, int screenHeight, CardView card, View contentView,
                                              RadioGroup radioGroup, RadioGroup radioGroup2, PopupWindow popupWindow,
                                              MapView mapView, boolean enabled, GeoPoint geoPoint,
                                              SelfPositionOverlay selfPositionOverlay, TileViewOverlay tileViewOverlay)
    {
        this.footprintOverlay = overlay;
        this.checkBox = checkBox;
        this.context = context;
        this.anchorView = anchorView;
        this.screenHeight = screenHeight;
        this.card = card;
        this.contentView = contentView;
        this.radioGroup = radioGroup;
        this.radioGroup2 = radioGroup2;
        this.popupWindow = popupWindow;
        this.mapView = mapView;
        this.enabled = enabled;
        this.geoPoint = geoPoint;
        this.selfPositionOverlay = selfPositionOverlay;
        this.tileViewOverlay = tileViewOverlay;
    }

    @Override
    public final void run() {
        // The arguments follow the constructor's parameter order, so each value reaches setupPopup
        // in the same position it was captured in.
        MapSourceChooserUtils.setupPopup(this.footprintOverlay, this.checkBox, this.context, this.anchorView,
                this.screenHeight, this.card, this.contentView, this.radioGroup, this.radioGroup2,
                this.popupWindow, this.mapView, this.enabled, this.geoPoint, this.selfPositionOverlay,
                this.tileViewOverlay);
    }
}
