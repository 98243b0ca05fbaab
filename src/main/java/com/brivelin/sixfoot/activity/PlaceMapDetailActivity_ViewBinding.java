/*
 * Binds the map view, a points-of-interest pager and three map buttons to the target activity. The
 * zoom in, zoom out and maps buttons each get a debounced listener that forwards to the matching
 * activity handler. Each button is also kept in a private field so its listener can be detached
 * later. unbind nulls the five target fields, removes the three listeners and clears the target;
 * calling it twice throws.
 */
package com.brivelin.sixfoot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.AutoHeightViewPager;

public class PlaceMapDetailActivity_ViewBinding<T extends PlaceMapDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Held separately because the matching target fields are nulled before the listeners are
   * removed.
   */
  private View viewZoomIn;

  private View viewZoomOut;

  private View viewMaps;

  @UiThread
  public PlaceMapDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mapView = Utils.findRequiredViewAsType(source, R.id.osmmapview, "field 'mapView'", MapView.class);
    target.viewPagerPoi = Utils.findRequiredViewAsType(source, R.id.view_pager_poi, "field 'viewPagerPoi'", AutoHeightViewPager.class);
    // The button is found once and then cast, so the field and the listener's view are the same
    // object.
    view = Utils.findRequiredView(source, R.id.btn_zoom_in, "field 'btnZoomIn' and method 'onClickZoomIn'");
    target.btnZoomIn = Utils.castView(view, R.id.btn_zoom_in, "field 'btnZoomIn'", ImageView.class);
    viewZoomIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickZoomIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_zoom_out, "field 'btnZoomOut' and method 'onClickZoomOut'");
    target.btnZoomOut = Utils.castView(view, R.id.btn_zoom_out, "field 'btnZoomOut'", ImageView.class);
    viewZoomOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickZoomOut();
      }
    });
      view = Utils.findRequiredView(source, R.id.btn_maps, "field 'btnMaps' and method 'onClickMaps'");
      target.btnMaps = Utils.castView(view, R.id.btn_maps, "field 'btnMaps'", ImageView.class);
      viewMaps = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
              target.onClickMaps();
          }
      });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mapView = null;
    target.viewPagerPoi = null;
    target.btnZoomIn = null;
    target.btnZoomOut = null;
    target.btnMaps = null;

    // Detaching each listener drops its captured reference to the activity.
    viewZoomIn.setOnClickListener(null);
    viewZoomIn = null;
    viewZoomOut.setOnClickListener(null);
    viewZoomOut = null;
      viewMaps.setOnClickListener(null);
      viewMaps = null;
    this.target = null;
  }
}
