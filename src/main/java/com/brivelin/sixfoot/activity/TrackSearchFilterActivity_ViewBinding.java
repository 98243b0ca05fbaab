/*
 * Wires a TrackSearchFilterActivity to its search screen. The constructor assigns eleven required
 * views from source to the activity's fields. It also makes the province, type and distance rows
 * and the search button call the matching onClick methods through debounced listeners. These four
 * clickable views are kept in private fields, so unbind can detach their listeners after the
 * activity's fields are nulled. unbind may run only once, and a second call throws
 * IllegalStateException.
 */
package com.brivelin.sixfoot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import com.google.android.material.appbar.AppBarLayout;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.ClearableEditText;

public class TrackSearchFilterActivity_ViewBinding<T extends TrackSearchFilterActivity> implements Unbinder {
  /**
   * Null once unbind has run.
   */
  protected T target;

  private View provinceView;

  private View typeView;

  private View distanceView;

  private View searchView;

  @UiThread
  public TrackSearchFilterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // etSearch must be a ClearableEditText. Any missing id or mismatched type stops binding with
    // IllegalStateException, leaving every later field unset.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", ClearableEditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.tvSearchProvince = Utils.findRequiredViewAsType(source, R.id.tv_search_province, "field 'tvSearchProvince'", TextView.class);
    // The description names both the field and the click method, so a missing rl_province reports
    // both in the exception.
    view = Utils.findRequiredView(source, R.id.rl_province, "field 'rlProvince' and method 'onClickProvince'");
    target.rlProvince = Utils.castView(view, R.id.rl_province, "field 'rlProvince'", RelativeLayout.class);
    provinceView = view;
    // Each click runs onClickProvince on the activity captured at construction. The debouncing
    // base drops further clicks on debounced views until a runnable posted to the main thread
    // re-enables them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickProvince();
      }
    });
    target.tvSearchType = Utils.findRequiredViewAsType(source, R.id.tv_search_type, "field 'tvSearchType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_type, "field 'rlType' and method 'onClickType'");
    target.rlType = Utils.castView(view, R.id.rl_type, "field 'rlType'", RelativeLayout.class);
    typeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickType();
      }
    });
    target.tvSearchDistance = Utils.findRequiredViewAsType(source, R.id.tv_search_distance, "field 'tvSearchDistance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_distance, "field 'rlDistance' and method 'onClickDistance'");
    target.rlDistance = Utils.castView(view, R.id.rl_distance, "field 'rlDistance'", RelativeLayout.class);
    distanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDistance();
      }
    });
    // rlRecommend gets no listener, unlike the three rows around it, so this binding adds no click
    // behaviour to it.
    target.rlRecommend = Utils.findRequiredViewAsType(source, R.id.rl_recommend, "field 'rlRecommend'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onClickSearch'");
    target.btnSearch = Utils.castView(view, R.id.btn_search, "field 'btnSearch'", Button.class);
    searchView = view;
    // The same debounce keeps a fast double tap from calling onClickSearch twice before the main
    // thread has handled the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a repeated unbind before the saved listener views, already nulled, are dereferenced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etSearch = null;
    target.toolbar = null;
    target.appBarLayout = null;
    target.tvSearchProvince = null;
    target.rlProvince = null;
    target.tvSearchType = null;
    target.rlType = null;
    target.tvSearchDistance = null;
    target.rlDistance = null;
    target.rlRecommend = null;
    target.btnSearch = null;

    // Listeners are detached through the saved views because rlProvince and the other activity
    // fields were nulled just above.
    provinceView.setOnClickListener(null);
    provinceView = null;
    typeView.setOnClickListener(null);
    typeView = null;
    distanceView.setOnClickListener(null);
    distanceView = null;
    searchView.setOnClickListener(null);
    searchView = null;

    // Cleared last, which makes the check above reject any later call.
    this.target = null;
  }
}
