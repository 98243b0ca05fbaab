/*
 * Connects TrackSearchFilterActivity's search field, toolbar, filter rows and search button to
 * layout views, and wires the province, type and distance rows and the search button to the
 * activity's click handlers. Each click listener is a DebouncingOnClickListener, which ignores
 * further clicks that arrive in quick succession, so a fast double tap opens one dialog or starts
 * one search. The returned unbinder keeps its own references to the four clickable views, so that
 * unbind can detach their listeners and then set every bound field to null.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.material.appbar.AppBarLayout;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.ClearableEditText;

public class TrackSearchFilterActivity$$ViewBinder<T extends TrackSearchFilterActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.app_bar_layout, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.app_bar_layout, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.tv_search_province, "field 'tvSearchProvince'");
    target.tvSearchProvince = finder.castView(view, R.id.tv_search_province, "field 'tvSearchProvince'");
    // The description names both the field and the method, so the error for a missing view also
    // reports that the click binding fails.
    view = finder.findRequiredView(source, R.id.rl_province, "field 'rlProvince' and method 'onClickProvince'");
    target.rlProvince = finder.castView(view, R.id.rl_province, "field 'rlProvince'");
    // Stored on the unbinder because releaseViews clears the listener through this reference, not
    // through target.rlProvince, which it also sets to null.
    unbinder.provinceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures target, so clicks keep calling into the activity until unbind
        // removes the listener.
        target.onClickProvince();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_search_type, "field 'tvSearchType'");
    target.tvSearchType = finder.castView(view, R.id.tv_search_type, "field 'tvSearchType'");
    view = finder.findRequiredView(source, R.id.rl_type, "field 'rlType' and method 'onClickType'");
    target.rlType = finder.castView(view, R.id.rl_type, "field 'rlType'");
    unbinder.typeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickType();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_search_distance, "field 'tvSearchDistance'");
    target.tvSearchDistance = finder.castView(view, R.id.tv_search_distance, "field 'tvSearchDistance'");
    view = finder.findRequiredView(source, R.id.rl_distance, "field 'rlDistance' and method 'onClickDistance'");
    target.rlDistance = finder.castView(view, R.id.rl_distance, "field 'rlDistance'");
    unbinder.distanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDistance();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_recommend, "field 'rlRecommend'");
    target.rlRecommend = finder.castView(view, R.id.rl_recommend, "field 'rlRecommend'");
    view = finder.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onClickSearch'");
    target.btnSearch = finder.castView(view, R.id.btn_search, "field 'btnSearch'");
    unbinder.searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSearch();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends TrackSearchFilterActivity> implements Unbinder {
    private T target;

    /**
     * provinceView, typeView, distanceView and searchView are set during bind and must be non-null
     * when releaseViews runs, because it calls setOnClickListener on each without a check.
     */
    View provinceView;

    View typeView;

    View distanceView;

    View searchView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }

    protected void releaseViews(T target) {
      target.etSearch = null;
      target.toolbar = null;
      target.appBarLayout = null;
      target.tvSearchProvince = null;
      // Listeners are removed before the fields are cleared, so a stored view no longer holds an
      // anonymous listener that points at the activity.
      provinceView.setOnClickListener(null);
      target.rlProvince = null;
      target.tvSearchType = null;
      typeView.setOnClickListener(null);
      target.rlType = null;
      target.tvSearchDistance = null;
      distanceView.setOnClickListener(null);
      target.rlDistance = null;
      target.rlRecommend = null;
      searchView.setOnClickListener(null);
      target.btnSearch = null;
    }
  }
}
