/*
 * Binds the search form's views into the fragment and wires four clickable areas, the province,
 * type and distance rows and the search button, to separate no-argument handlers on the fragment.
 * The handlers receive no view, so having one handler per control is how the fragment learns which
 * one was tapped. unbind nulls every field it set, detaches the four listeners through the views
 * kept here, and then drops the target, so a repeated call throws.
 */
package com.brivelin.sixfootPro.biz.search;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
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

public class SearchFragment_ViewBinding<T extends SearchFragment> implements Unbinder {
  protected T target;

  /**
   * These four fields mirror the views that get click listeners, so unbind can reach the views
   * after the fragment's fields have been set to null.
   */
  private View viewRlProvince;

  private View viewRlType;

  private View viewRlDistance;

  private View viewBtnSearch;

  /**
   * Must run on the main thread. Any missing id or wrong view class aborts it with an exception,
   * and fields assigned before that point stay assigned.
   */
  @UiThread
  public SearchFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", ClearableEditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.tvSearchProvince = Utils.findRequiredViewAsType(source, R.id.tv_search_province, "field 'tvSearchProvince'", TextView.class);
    // The description names both the field and the method, so the exception message points at
    // either use of rl_province.
    view = Utils.findRequiredView(source, R.id.rl_province, "field 'rlProvince' and method 'onClickProvince'");
    target.rlProvince = Utils.castView(view, R.id.rl_province, "field 'rlProvince'", RelativeLayout.class);
    viewRlProvince = view;
    // Debouncing drops a click that comes before the previous one is handled, so a quick double
    // tap calls onClickProvince only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickProvince();
      }
    });
    target.tvSearchType = Utils.findRequiredViewAsType(source, R.id.tv_search_type, "field 'tvSearchType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_type, "field 'rlType' and method 'onClickType'");
    target.rlType = Utils.castView(view, R.id.rl_type, "field 'rlType'", RelativeLayout.class);
    viewRlType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickType();
      }
    });
    target.tvSearchDistance = Utils.findRequiredViewAsType(source, R.id.tv_search_distance, "field 'tvSearchDistance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_distance, "field 'rlDistance' and method 'onClickDistance'");
    target.rlDistance = Utils.castView(view, R.id.rl_distance, "field 'rlDistance'", RelativeLayout.class);
    viewRlDistance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDistance();
      }
    });
    // rlRecommend is bound as a field only and gets no listener, so unbind has nothing to detach
    // for it.
    target.rlRecommend = Utils.findRequiredViewAsType(source, R.id.rl_recommend, "field 'rlRecommend'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onClickSearch'");
    target.btnSearch = Utils.castView(view, R.id.btn_search, "field 'btnSearch'", Button.class);
    viewBtnSearch = view;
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

    // The listeners capture target, so removing them stops the views from keeping the fragment
    // reachable.
    viewRlProvince.setOnClickListener(null);
    viewRlProvince = null;
    viewRlType.setOnClickListener(null);
    viewRlType = null;
    viewRlDistance.setOnClickListener(null);
    viewRlDistance = null;
    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;

    this.target = null;
  }
}
