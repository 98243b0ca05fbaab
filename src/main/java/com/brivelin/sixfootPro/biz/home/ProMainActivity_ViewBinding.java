/*
 * Binds the main screen's bottom tab bar, ad overlay, record-state text and tab badge images into
 * a ProMainActivity, and routes clicks to three target methods. The constructor looks up each view
 * by id and casts it into a field on the target. For clickable views it also stores the raw view
 * privately and attaches a debouncing listener. The discovery, shop, event and mine tabs call
 * onCheckedChanged with the tapped view; the record tab calls onClickRecord with no argument; the
 * close button, ad image and ad container all call onClickView. unbind reverses this once and
 * clears the target.
 */
package com.brivelin.sixfootPro.biz.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

import pl.droidsonroids.gif.GifImageView;

public class ProMainActivity_ViewBinding<T extends ProMainActivity> implements Unbinder {
  protected T target;

  /**
   * Raw clickable views kept only so unbind can detach their listeners after the target's fields
   * are nulled.
   */
  private View tabDiscoveryView;

  private View tabShopView;

  private View tabRecordView;

  private View tabLvyeEventView;

  private View tabMineView;

  private View ibCloseAdViewView;

  private View ivAdViewView;

  private View llAdViewView;

  @UiThread
  public ProMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tabDiscovery, "field 'tabDiscovery' and method 'onCheckedChanged'");
    target.tabDiscovery = Utils.castView(view, R.id.tabDiscovery, "field 'tabDiscovery'", LinearLayout.class);
    tabDiscoveryView = view;
    // Four tabs share onCheckedChanged, so the activity must tell them apart by the passed view's
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckedChanged(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tabShop, "field 'tabShop' and method 'onCheckedChanged'");
    target.tabShop = Utils.castView(view, R.id.tabShop, "field 'tabShop'", LinearLayout.class);
    tabShopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckedChanged(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tabRecord, "field 'tabRecord' and method 'onClickRecord'");
    target.tabRecord = Utils.castView(view, R.id.tabRecord, "field 'tabRecord'", LinearLayout.class);
    tabRecordView = view;
    // Unlike the other tabs, the record tab's handler gets no view; giving onClickRecord a View
    // parameter means changing this call too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRecord();
      }
    });
    // The layout id tabLvyeHuoDong binds to the field tabLvyeEvent, and the description string
    // uses the field name, so an error about a missing view names tabLvyeEvent.
    view = Utils.findRequiredView(source, R.id.tabLvyeHuoDong, "field 'tabLvyeEvent' and method 'onCheckedChanged'");
    target.tabLvyeEvent = Utils.castView(view, R.id.tabLvyeHuoDong, "field 'tabLvyeEvent'", LinearLayout.class);
    tabLvyeEventView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckedChanged(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tabMine, "field 'tabMine' and method 'onCheckedChanged'");
    target.tabMine = Utils.castView(view, R.id.tabMine, "field 'tabMine'", LinearLayout.class);
    tabMineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckedChanged(v);
      }
    });
    // The field radioGroup is bound as a LinearLayout, so the layout element must be a
    // LinearLayout or castView-style checks throw.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", LinearLayout.class);
    target.unreadNum = Utils.findRequiredViewAsType(source, R.id.unread_num, "field 'unreadNum'", TextView.class);
    target.fragmentBottomNav = Utils.findRequiredViewAsType(source, R.id.fragmentBottomNav, "field 'fragmentBottomNav'", FrameLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    // All three ad views call onClickView, so that method must branch on the view id.
    view = Utils.findRequiredView(source, R.id.ibCloseAdView, "field 'ibCloseAdView' and method 'onClickView'");
    target.ibCloseAdView = Utils.castView(view, R.id.ibCloseAdView, "field 'ibCloseAdView'", ImageButton.class);
    ibCloseAdViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivAdView, "field 'ivAdView' and method 'onClickView'");
    target.ivAdView = Utils.castView(view, R.id.ivAdView, "field 'ivAdView'", ImageView.class);
    ivAdViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAdView, "field 'llAdView' and method 'onClickView'");
    target.llAdView = Utils.castView(view, R.id.llAdView, "field 'llAdView'", FrameLayout.class);
    llAdViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.tvRecordState = Utils.findRequiredViewAsType(source, R.id.tvRecordState, "field 'tvRecordState'", TextView.class);
    // Each badge must be declared as a GifImageView in the layout, or the typed lookup throws.
    target.ivBadgeHome = Utils.findRequiredViewAsType(source, R.id.ivBadgeHome, "field 'ivBadgeHome'", GifImageView.class);
    target.ivBadgeEvent = Utils.findRequiredViewAsType(source, R.id.ivBadgeEvent, "field 'ivBadgeEvent'", GifImageView.class);
    target.ivBadgeShop = Utils.findRequiredViewAsType(source, R.id.ivBadgeShop, "field 'ivBadgeShop'", GifImageView.class);
    target.ivBadgeMine = Utils.findRequiredViewAsType(source, R.id.ivBadgeMine, "field 'ivBadgeMine'", GifImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeat unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every view field on the activity, including views with no listener.
    target.tabDiscovery = null;
    target.tabShop = null;
    target.tabRecord = null;
    target.tabLvyeEvent = null;
    target.tabMine = null;
    target.radioGroup = null;
    target.unreadNum = null;
    target.fragmentBottomNav = null;
    target.container = null;
    target.ibCloseAdView = null;
    target.ivAdView = null;
    target.llAdView = null;
    target.tvRecordState = null;
    target.ivBadgeHome = null;
    target.ivBadgeEvent = null;
    target.ivBadgeShop = null;
    target.ivBadgeMine = null;

    // Listeners are removed through the saved views, since the target fields are already null;
    // this releases the anonymous listeners holding the activity.
    tabDiscoveryView.setOnClickListener(null);
    tabDiscoveryView = null;
    tabShopView.setOnClickListener(null);
    tabShopView = null;
    tabRecordView.setOnClickListener(null);
    tabRecordView = null;
    tabLvyeEventView.setOnClickListener(null);
    tabLvyeEventView = null;
    tabMineView.setOnClickListener(null);
    tabMineView = null;
    ibCloseAdViewView.setOnClickListener(null);
    ibCloseAdViewView = null;
    ivAdViewView.setOnClickListener(null);
    ivAdViewView = null;
    llAdViewView.setOnClickListener(null);
    llAdViewView = null;

    // Cleared last; the guard at the top checks this null.
    this.target = null;
  }
}
