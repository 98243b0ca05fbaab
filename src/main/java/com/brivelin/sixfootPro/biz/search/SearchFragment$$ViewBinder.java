/*
 * Connects SearchFragment's fields to the views of its inflated layout and routes four clickable
 * rows to the fragment's click methods. bind looks each id up, throwing with a message naming the
 * field when an id is missing, and keeps the clickable views in an InnerUnbinder. unbind later
 * removes those listeners and nulls the fragment's fields, and may run only once per bind.
 */
package com.brivelin.sixfootPro.biz.search;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class SearchFragment$$ViewBinder<T extends com.brivelin.sixfootPro.biz.search.SearchFragment> implements ViewBinder<T> {
  /**
   * Each view is cast to its field's declared type here, so a layout whose view has another type
   * fails at bind time rather than at first use.
   */
  @Override
  @CallSuper
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made first so each clickable view can be stored in it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.etSearch = finder.castView(finder.<View>findRequiredView(source, R.id.et_search, "field 'etSearch'"), R.id.et_search, "field 'etSearch'");
    target.toolbar = finder.castView(finder.<View>findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.appBarLayout = finder.castView(finder.<View>findRequiredView(source, R.id.app_bar_layout, "field 'appBarLayout'"), R.id.app_bar_layout, "field 'appBarLayout'");
    target.tvSearchProvince = finder.castView(finder.<View>findRequiredView(source, R.id.tv_search_province, "field 'tvSearchProvince'"), R.id.tv_search_province, "field 'tvSearchProvince'");
    View view2;
    view2 = finder.findRequiredView(source, R.id.rl_province, "field 'rlProvince' and method 'onClickProvince'");
    target.rlProvince = finder.castView(view2, R.id.rl_province, "field 'rlProvince'");
    unbinder.provinceView = view2;
    // A debouncing listener drops a click that arrives before the previous one was handled, so a
    // double tap opens one dialog.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProvince();
      }
    });
    target.tvSearchType = finder.castView(finder.<View>findRequiredView(source, R.id.tv_search_type, "field 'tvSearchType'"), R.id.tv_search_type, "field 'tvSearchType'");
    View view3;
    view3 = finder.findRequiredView(source, R.id.rl_type, "field 'rlType' and method 'onClickType'");
    target.rlType = finder.castView(view3, R.id.rl_type, "field 'rlType'");
    unbinder.typeView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickType();
      }
    });
    target.tvSearchDistance = finder.castView(finder.<View>findRequiredView(source, R.id.tv_search_distance, "field 'tvSearchDistance'"), R.id.tv_search_distance, "field 'tvSearchDistance'");
    View view4;
    view4 = finder.findRequiredView(source, R.id.rl_distance, "field 'rlDistance' and method 'onClickDistance'");
    target.rlDistance = finder.castView(view4, R.id.rl_distance, "field 'rlDistance'");
    unbinder.distanceView = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDistance();
      }
    });
    // rlRecommend gets no click listener, so the unbinder keeps no view for it.
    target.rlRecommend = finder.castView(finder.<View>findRequiredView(source, R.id.rl_recommend, "field 'rlRecommend'"), R.id.rl_recommend, "field 'rlRecommend'");
    View view5;
    view5 = finder.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onClickSearch'");
    target.btnSearch = finder.castView(view5, R.id.btn_search, "field 'btnSearch'");
    unbinder.searchView = view5;
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
      }
    });
    return unbinder;
  }

  /**
   * Overridable so a subclass of this binder can supply its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.brivelin.sixfootPro.biz.search.SearchFragment> implements Unbinder {
    private T target;

    /**
     * These views are kept only so their listeners can be removed on unbind.
     */
    View provinceView;

    View typeView;

    View distanceView;

    View searchView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    @CallSuper
    public final void unbind() {
      // A second unbind throws, because the first one nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * Listeners are removed as well as fields nulled, so the views stop calling into the fragment
     * after unbind.
     */
    protected void clearFields(T target) {
      target.etSearch = null;
      target.toolbar = null;
      target.appBarLayout = null;
      target.tvSearchProvince = null;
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
