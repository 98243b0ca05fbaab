/*
 * Implements ButterKnife's ViewBinder for HomeActivity. bind finds the three tab TextViews by id
 * in the source and stores them in the activity's fields, and unbind clears those fields.
 */
package com.brivelin.sixfoot.activity.home;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class HomeActivity$$ViewBinder<T extends com.brivelin.sixfoot.activity.home.HomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout has no view with this id, and the quoted field name
    // goes into that error message.
    view = finder.findRequiredView(source, R.id.tv_splansh_find, "field 'tvFind'");
    target.tvFind = finder.castView(view, R.id.tv_splansh_find, "field 'tvFind'");
    view = finder.findRequiredView(source, R.id.tv_splansh_incorder, "field 'tvIncorder'");
    target.tvIncorder = finder.castView(view, R.id.tv_splansh_incorder, "field 'tvIncorder'");
    view = finder.findRequiredView(source, R.id.tv_splansh_mine, "field 'tvMine'");
    target.tvMine = finder.castView(view, R.id.tv_splansh_mine, "field 'tvMine'");
  }

  /**
   * HomeActivity.onDestroy reaches this through ButterKnife.unbind, so the activity stops holding
   * its views.
   */
  @Override
  public void unbind(T target) {
    target.tvFind = null;
    target.tvIncorder = null;
    target.tvMine = null;
  }
}
