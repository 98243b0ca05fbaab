/*
 * Binds AroundTrackActivity's back button to the btnBackInAroundTrack view when
 * ButterKnife.inject(this) runs in onCreate, throwing IllegalStateException if the layout lacks
 * it; reset sets the field back to null.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.view.View;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class AroundTrackActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AroundTrackActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.btnBackInAroundTrack);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296930' for field 'mBtnBackInAroundTrack' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.backButton = (android.widget.Button) view;
  }

  public static void reset(AroundTrackActivity target) {
    target.backButton = null;
  }
}
