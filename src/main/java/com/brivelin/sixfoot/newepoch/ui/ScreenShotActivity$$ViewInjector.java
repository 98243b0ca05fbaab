/*
 * Binds the screenshot activity's ImageView by id, throws IllegalStateException when the layout
 * lacks it, and nulls the field in reset so the view is no longer referenced.
 */
package com.brivelin.sixfoot.newepoch.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class ScreenShotActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ScreenShotActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.ivScreenshot);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296852' for field 'mIvScreenshot' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imageView = (ImageView) view;
  }

  public static void reset(ScreenShotActivity target) {
    target.imageView = null;
  }
}
