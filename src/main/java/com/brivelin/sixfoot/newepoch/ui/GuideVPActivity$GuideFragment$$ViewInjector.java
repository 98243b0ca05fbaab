/*
 * Binds the guide fragment's only ImageView from its inflated root view, throws
 * IllegalStateException if the id is missing, and nulls the field on reset.
 */
package com.brivelin.sixfoot.newepoch.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class GuideVPActivity$GuideFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, GuideVPActivity.GuideFragment target, Object source) {
    View view;
    // source is the rootView passed to ButterKnife.inject in onCreateView, so the lookup is
    // limited to that page's layout.
    view = finder.findById(source, R.id.ivVPGuideFrgmnt);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297444' for field 'mIvVPGuideFrgmnt' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imageView = (ImageView) view;
  }

  public static void reset(GuideVPActivity.GuideFragment target) {
    target.imageView = null;
  }
}
