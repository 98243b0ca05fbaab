/*
 * Binds the map fragment's two views from its root view and releases them on unbind. Nulling
 * mapView here is what PlaceMapFragment.onEvent checks for once the view is gone.
 */
package com.brivelin.sixfoot.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.R;

public class PlaceMapFragment_ViewBinding<T extends PlaceMapFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PlaceMapFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
    target.rlMapContainer = Utils.findRequiredViewAsType(source, R.id.rl_map_container, "field 'rlMapContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // PlaceMapFragment calls unbind once per onDestroyView, and a second call on the same binding
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mapView = null;
    target.rlMapContainer = null;

    this.target = null;
  }
}
