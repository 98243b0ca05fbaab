/*
 * Binds the close button, map container and options button of MapDetailActivity's layout to its
 * fields. inject looks each id up through the ButterKnife finder, casts the view to the field's
 * type and stores it, throwing IllegalStateException on the first id that is not found. reset sets
 * the three fields back to null.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class MapDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MapDetailActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.btnCloseMapDetail);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131296669" + "' for field 'mBtnCloseMapDetail' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.closeButton = (Button) view;
    // The container must be a FrameLayout, since initMap adds the MapView into it.
    view = finder.findById(source, R.id.containerMapDetail);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131296668" + "' for field 'mContainerMapDetail' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.containerLayout = (FrameLayout) view;
    view = finder.findById(source, R.id.btnOptionsMapDetail);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131296670" + "' for field 'mBtnOptionsMapDetail' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.optionsButton = (Button) view;
  }

  public static void reset(MapDetailActivity target) {
    target.closeButton = null;
    target.containerLayout = null;
    target.optionsButton = null;
  }
}
