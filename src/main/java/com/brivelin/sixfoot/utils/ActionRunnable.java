/*
 * Wraps one call to MapSourcePopup.layoutPopup in a Runnable. The constructor captures all fifteen
 * arguments, and run passes them on unchanged and in the same order. This lets the layout be
 * handed to anything that accepts a Runnable and be performed later.
 */
package com.brivelin.sixfoot.utils;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.obverio.maps.applib.view.MapOverlay;
import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.overlay.FootPrintOverlay;
import com.brivelin.sixfoot.overlay.LocationConsumer;

import org.b.a.a.b_2;

/**
 * The views, map objects and listener are held by reference, so run sees their state at the moment
 * it executes, while checkedId and checked are fixed when the object is constructed.
 */
public final class ActionRunnable implements Runnable {
   private final FootPrintOverlay footPrintOverlay;
   private final CheckBox checkBox;
   private final Context context;
   private final View anchorView;
   private final int checkedId;
   private final CardView cardView;
   private final View rootView;
   private final RadioGroup mapTypeGroup;
   private final RadioGroup mapSourceGroup;
   private final PopupWindow popupWindow;
   private final MapView mapView;
   private final boolean checked;
   private final b_2 geoPoint;
   private final LocationConsumer locationConsumer;
   private final MapOverlay overlay;

   public ActionRunnable(FootPrintOverlay footPrintOverlay, CheckBox checkBox, Context context, View anchorView, int checkedId, CardView cardView, View rootView, RadioGroup mapTypeGroup, RadioGroup mapSourceGroup, PopupWindow popupWindow, MapView mapView, boolean checked, b_2 geoPoint, LocationConsumer locationConsumer, MapOverlay overlay) {
      this.footPrintOverlay = footPrintOverlay;
      this.checkBox = checkBox;
      this.context = context;
      this.anchorView = anchorView;
      this.checkedId = checkedId;
      this.cardView = cardView;
      this.rootView = rootView;
      this.mapTypeGroup = mapTypeGroup;
      this.mapSourceGroup = mapSourceGroup;
      this.popupWindow = popupWindow;
      this.mapView = mapView;
      this.checked = checked;
      this.geoPoint = geoPoint;
      this.locationConsumer = locationConsumer;
      this.overlay = overlay;
   }

   @Override
   public final void run() {
      // The argument order must match the parameter order of layoutPopup. Adding an argument means
      // changing the field list, the constructor and this call together.
      MapSourcePopup.layoutPopup(this.footPrintOverlay, this.checkBox, this.context, this.anchorView, this.checkedId, this.cardView, this.rootView, this.mapTypeGroup, this.mapSourceGroup, this.popupWindow, this.mapView, this.checked, this.geoPoint, this.locationConsumer, this.overlay);
   }
}
