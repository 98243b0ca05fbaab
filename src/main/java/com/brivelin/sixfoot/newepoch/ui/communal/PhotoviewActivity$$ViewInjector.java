/*
 * Binds the photo screen's zoomable image view from the activity layout and stops with an
 * exception when the id is absent.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.view.View;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.showutil.observer.TouchImageView;

// Found by ButterKnife through its class name to bind the activity's views
public class PhotoviewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brivelin.sixfoot.newepoch.ui.communal.PhotoviewActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.ivPhotoOfFootprint);
    // A missing required view ends injection here instead of leaving imageView null.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296999' for field 'mIvPhotoOfFootprint' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imageView = (TouchImageView) view;
  }

  /**
   * Sets imageView back to null, undoing inject.
   */
  public static void reset(com.brivelin.sixfoot.newepoch.ui.communal.PhotoviewActivity target) {
    target.imageView = null;
  }
}
