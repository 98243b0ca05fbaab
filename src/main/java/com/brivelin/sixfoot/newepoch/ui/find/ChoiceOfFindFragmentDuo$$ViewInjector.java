/*
 * Copies the two required views of a ChoiceOfFindFragmentDuo layout into its fields and clears
 * them again. inject looks up each id through the finder and throws IllegalStateException when
 * either is absent, so the layout must contain both. reset sets both fields to null so the
 * fragment drops its view references.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.newepoch.ui.widgets.PullToRefreshListView;

/**
 * Butter Knife auto gen
 */
public class ChoiceOfFindFragmentDuo$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, ChoiceOfFindFragmentDuo target, Object source) {
    View view;
    view = finder.findById(source, R.id.find_choiceness_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296358' for field 'mPullListview' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.pullListView = (PullToRefreshListView) view;
    view = finder.findById(source, R.id.find_choiceness_activities);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296357' for field 'mActivityImage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.activityImage = (ImageView) view;
  }
  public static void reset(ChoiceOfFindFragmentDuo target) {
    target.pullListView = null;
    target.activityImage = null;
  }
}
