/*
 * Binds the guide activity's pager and page indicator from the view tree and fails fast if either
 * id is absent. Each lookup is checked before it is cast, and reset clears both fields.
 */
package com.brivelin.sixfoot.newepoch.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.newepoch.ui.widgets.vpi.CirclePageIndicator;

public class GuideVPActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, GuideVPActivity target, Object source) {
    View view;
    // source is the object passed to ButterKnife.inject, here the activity, and the finder
    // resolves the id against it.
    view = finder.findById(source, R.id.vpGuide);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296997' for field 'mVpGuide' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.viewPager = (ViewPager) view;
    view = finder.findById(source, R.id.indicator);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296998' for field 'mIndicator' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.indicator = (CirclePageIndicator) view;
  }

  /**
   * Nulling both fields drops the activity's references to the bound views.
   */
  public static void reset(GuideVPActivity target) {
    target.viewPager = null;
    target.indicator = null;
  }
}
