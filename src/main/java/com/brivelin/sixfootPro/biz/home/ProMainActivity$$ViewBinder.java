/*
 * Connects ProMainActivity's fields and click handlers to views in its layout. bind looks up each
 * required view in source, casts it into the matching field on target, and attaches click
 * listeners that forward to the activity's onCheckedChanged, onClickRecord or onClickView. It also
 * keeps each clickable view in the returned InnerUnbinder. Calling unbind on that object removes
 * those listeners and nulls every bound field. A second unbind throws IllegalStateException.
 */
package com.brivelin.sixfootPro.biz.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

import pl.droidsonroids.gif.GifImageView;

public class ProMainActivity$$ViewBinder<T extends ProMainActivity> implements ViewBinder<T> {
  /**
   * findRequiredView throws if source has no view with the id. The description string only names
   * the field and method in that error.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so that each clickable view can be stored on it as
    // soon as it is found.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tabDiscovery, "field 'tabDiscovery' and method 'onCheckedChanged'");
    target.tabDiscovery = finder.castView(view, R.id.tabDiscovery, "field 'tabDiscovery'");
    // The raw view is kept on the unbinder because unbindViews must clear its listener after
    // target.tabDiscovery has already been set to null.
    unbinder.tabDiscoveryView = view;
    // ButterKnife's debouncing listener drops a repeated click that arrives before the previous
    // one has been handled, so a double tap switches the tab only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The discovery, shop, event and mine tabs all call the same handler and are told apart by
        // the clicked view's id.
        target.onCheckedChanged(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tabShop, "field 'tabShop' and method 'onCheckedChanged'");
    target.tabShop = finder.castView(view, R.id.tabShop, "field 'tabShop'");
    unbinder.tabShopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckedChanged(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tabRecord, "field 'tabRecord' and method 'onClickRecord'");
    target.tabRecord = finder.castView(view, R.id.tabRecord, "field 'tabRecord'");
    unbinder.tabRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The record tab calls onClickRecord without the view, because that handler does not
        // depend on which view was clicked.
        target.onClickRecord();
      }
    });
    view = finder.findRequiredView(source, R.id.tabLvyeHuoDong, "field 'tabLvyeEvent' and method 'onCheckedChanged'");
    target.tabLvyeEvent = finder.castView(view, R.id.tabLvyeHuoDong, "field 'tabLvyeEvent'");
    unbinder.tabLvyeEventView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckedChanged(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tabMine, "field 'tabMine' and method 'onCheckedChanged'");
    target.tabMine = finder.castView(view, R.id.tabMine, "field 'tabMine'");
    unbinder.tabMineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckedChanged(p0);
      }
    });
    // Views without click handlers are only looked up and cast. No reference is kept on the
    // unbinder, since unbinding only has to null the field.
    target.radioGroup = finder.castView(finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'"), R.id.radioGroup, "field 'radioGroup'");
    target.unreadNum = finder.castView(finder.findRequiredView(source, R.id.unread_num, "field 'unreadNum'"), R.id.unread_num, "field 'unreadNum'");
    target.fragmentBottomNav = finder.castView(finder.findRequiredView(source, R.id.fragmentBottomNav, "field 'fragmentBottomNav'"), R.id.fragmentBottomNav, "field 'fragmentBottomNav'");
    // Lookup and cast use the same id from the other module's R class. The inflated layout must
    // contain a view with that id, or binding fails here.
    target.container = finder.castView(finder.findRequiredView(source, com.velneria.ads.R.id.dD, "field 'container'"), com.velneria.ads.R.id.dD, "field 'container'");
    // The close button, the ad image and the ad layout all route to onClickView, which picks its
    // action by view id.
    view = finder.findRequiredView(source, R.id.ibCloseAdView, "field 'ibCloseAdView' and method 'onClickView'");
    target.ibCloseAdView = finder.castView(view, R.id.ibCloseAdView, "field 'ibCloseAdView'");
    unbinder.adCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ivAdView, "field 'ivAdView' and method 'onClickView'");
    target.ivAdView = finder.castView(view, R.id.ivAdView, "field 'ivAdView'");
    unbinder.adImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llAdView, "field 'llAdView' and method 'onClickView'");
    target.llAdView = finder.castView(view, R.id.llAdView, "field 'llAdView'");
    unbinder.adLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.tvRecordState = finder.castView(finder.findRequiredView(source, R.id.tvRecordState, "field 'tvRecordState'"), R.id.tvRecordState, "field 'tvRecordState'");
    target.ivBadgeHome = finder.castView(finder.findRequiredView(source, R.id.ivBadgeHome, "field 'ivBadgeHome'"), R.id.ivBadgeHome, "field 'ivBadgeHome'");
    target.ivBadgeEvent = finder.castView(finder.findRequiredView(source, R.id.ivBadgeEvent, "field 'ivBadgeEvent'"), R.id.ivBadgeEvent, "field 'ivBadgeEvent'");
    target.ivBadgeShop = finder.castView(finder.findRequiredView(source, R.id.ivBadgeShop, "field 'ivBadgeShop'"), R.id.ivBadgeShop, "field 'ivBadgeShop'");
    target.ivBadgeMine = finder.castView(finder.findRequiredView(source, R.id.ivBadgeMine, "field 'ivBadgeMine'"), R.id.ivBadgeMine, "field 'ivBadgeMine'");
    // The caller must keep this object. Its unbind is the only way to release the listeners and
    // field references set above.
    return unbinder;
  }

  /**
   * Protected so that a binder for a subclass can return a subclass of InnerUnbinder that clears
   * extra views.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound activity and one reference per view that received a click listener, so that
   * unbindViews can detach exactly those listeners.
   */
  protected static class InnerUnbinder<T extends ProMainActivity> implements Unbinder {
    /**
     * A null value marks the bindings as already cleared. unbind checks this before doing any
     * work.
     */
    private T target;

    View tabDiscoveryView;

    View tabShopView;

    View tabRecordView;

    View tabLvyeEventView;

    View tabMineView;

    View adCloseView;

    View adImageView;

    View adLayoutView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // Guards against double unbinding. A second call finds target already null and throws
      // instead of touching views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      // Target is cleared only after unbindViews has returned, so the null check above stays false
      // until every field is reset.
      this.target = null;
    }

    /**
     * Follows the order of bind. Each clickable view loses its listener through the stored
     * reference, and then the matching activity field is set to null.
     */
    protected void unbindViews(T target) {
      tabDiscoveryView.setOnClickListener(null);
      target.tabDiscovery = null;

      tabShopView.setOnClickListener(null);
      target.tabShop = null;

      tabRecordView.setOnClickListener(null);
      target.tabRecord = null;

      tabLvyeEventView.setOnClickListener(null);
      target.tabLvyeEvent = null;

      tabMineView.setOnClickListener(null);
      target.tabMine = null;

      target.radioGroup = null;
      target.unreadNum = null;
      target.fragmentBottomNav = null;
      target.container = null;
      adCloseView.setOnClickListener(null);
      target.ibCloseAdView = null;
      adImageView.setOnClickListener(null);
      target.ivAdView = null;
      adLayoutView.setOnClickListener(null);
      target.llAdView = null;
      target.tvRecordState = null;
      target.ivBadgeHome = null;
      target.ivBadgeEvent = null;
      target.ivBadgeShop = null;
      target.ivBadgeMine = null;
    }
  }
}
