/*
 * Binds the place map screen's views onto a PlaceMapDetailActivity and wires its zoom-in, zoom-out
 * and map-source buttons to the activity's click methods. bind finds each required view in source,
 * casts it and stores it in the target field. For each button it also keeps the view in the
 * returned unbinder, so the listener can still be removed after the target field is nulled. unbind
 * may run only once, and a second call throws.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.AutoHeightViewPager;

public class PlaceMapDetailActivity$$ViewBinder<T extends PlaceMapDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when the id is absent from the layout, and castView throws when the
    // view found is not of the field's type, so a mismatched layout fails here at bind time rather
    // than later.
    target.mapView = (MapView) finder.castView((View) finder.findRequiredView(source, R.id.map_view, "field 'mapView'"), R.id.map_view, "field 'mapView'");
    target.viewPagerPoi = (AutoHeightViewPager) finder.castView((View) finder.findRequiredView(source, R.id.view_pager_poi, "field 'viewPagerPoi'"), R.id.view_pager_poi, "field 'viewPagerPoi'");
    view = (View) finder.findRequiredView(source, R.id.btn_zoom_in, "field 'btnZoomIn' and method 'onClickZoomIn'");
    target.btnZoomIn = (ImageView) finder.castView(view, R.id.btn_zoom_in, "field 'btnZoomIn'");
    // clearFields reaches the button through this reference to remove its click listener.
    unbinder.zoomInView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before its deferred re-enable
    // runs, so a fast double tap triggers the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickZoomIn();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_zoom_out, "field 'btnZoomOut' and method 'onClickZoomOut'");
    target.btnZoomOut = (ImageView) finder.castView(view, R.id.btn_zoom_out, "field 'btnZoomOut'");
    unbinder.zoomOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickZoomOut();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_maps, "field 'btnMaps' and method 'onClickMaps'");
    target.btnMaps = (ImageView) finder.castView(view, R.id.btn_maps, "field 'btnMaps'");
    unbinder.mapsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMaps();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound target and the three clickable views until unbind; a null target marks the
   * bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends PlaceMapDetailActivity> implements Unbinder {
    private T target;

    View zoomInView;

    View zoomOutView;

    View mapsView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.mapView = null;
      target.viewPagerPoi = null;
      // Each listener is an anonymous class that captures target, so removing it keeps the views
      // from holding the activity.
      zoomInView.setOnClickListener(null);
      target.btnZoomIn = null;
      zoomOutView.setOnClickListener(null);
      target.btnZoomOut = null;
      mapsView.setOnClickListener(null);
      target.btnMaps = null;
    }
  }
}
