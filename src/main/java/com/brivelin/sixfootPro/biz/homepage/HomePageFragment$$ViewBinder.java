/*
 * Binds the views of a HomePageFragment from an inflated layout by resource id, casting each one
 * to its field type. Clicks on the search box and the message view go through debounced listeners
 * to the fragment's onClickView. bind returns an InnerUnbinder that keeps those two clicked views,
 * so unbind can later remove their listeners and null every bound field. A second unbind throws,
 * because the first one clears the target reference.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velneria.ads.R;

public class HomePageFragment$$ViewBinder<T extends com.brivelin.sixfootPro.biz.homepage.HomePageFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Created before any lookup so that the views given listeners can be recorded on it as they
    // are bound. Subclasses can supply their own unbinder through createUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted description when the id is not in the layout, so a
    // layout missing any of these views stops binding instead of leaving a field null.
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
    target.refreshLayout = finder.castView(finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'"), R.id.refreshLayout, "field 'refreshLayout'");
    // The local view is reused so that the same instance gets both the field cast and the click
    // listener. Some ids here are read from a second R class, so that resource set must hold them.
    view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.etSearchTrip, "field 'etSearchTrip' and method 'onClickView'");
    target.etSearchTrip = finder.castView(view, com.brivelin.sixfoot.R.id.etSearchTrip, "field 'etSearchTrip'");
    unbinder.searchTripView = view;
    // The debounced listener drops rapid repeat taps before forwarding the click to onClickView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.message, "field 'message' and method 'onClickView'");
    target.message = finder.castView(view, R.id.message, "field 'message'");
    unbinder.messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.llSearchView = finder.castView(finder.findRequiredView(source, com.brivelin.sixfoot.R.id.llSearchView, "field 'llSearchView'"), com.brivelin.sixfoot.R.id.llSearchView, "field 'llSearchView'");
    target.unreadNum = finder.castView(finder.findRequiredView(source, com.brivelin.sixfoot.R.id.unread_num, "field 'unreadNum'"), com.brivelin.sixfoot.R.id.unread_num, "field 'unreadNum'");
    target.emptyView = finder.castView(finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'"), R.id.emptyView, "field 'emptyView'");
    target.ivError = finder.castView(finder.findRequiredView(source, com.brivelin.sixfoot.R.id.ivError, "field 'ivError'"), com.brivelin.sixfoot.R.id.ivError, "field 'ivError'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and the two views that got listeners, so unbinding needs no fresh lookups.
   */
  protected static class InnerUnbinder<T extends com.brivelin.sixfootPro.biz.homepage.HomePageFragment> implements Unbinder {
    private T target;

    View searchTripView;

    View messageView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // The target is nulled at the end of unbind, so a second call lands here and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      this.target = null;
    }

    /**
     * Listeners are cleared through the stored views rather than the fields, because those fields
     * are nulled in the same pass.
     */
    protected void unbindViews(T target) {
      target.recyclerView = null;
      target.refreshLayout = null;
      searchTripView.setOnClickListener(null);
      target.etSearchTrip = null;
      messageView.setOnClickListener(null);
      target.message = null;
      target.llSearchView = null;
      target.unreadNum = null;
      target.emptyView = null;
      target.ivError = null;
    }
  }
}
