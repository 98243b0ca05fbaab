/*
 * Declares the typed view holder for the pro_activity_main layout. It holds nineteen view
 * references and a bindable ProMainActivity, and offers static factories that either inflate that
 * layout or bind to an already inflated view. Every factory goes through ViewDataBinding, which
 * resolves R.layout.pro_activity_main and returns a binding that is cast to this type. The
 * activity reaches mActivity only through the abstract setActivity, and the subclass implements it
 * so that a change schedules a rebind of the click listeners.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.home.ProMainActivity;

import pl.droidsonroids.gif.GifImageView;

public abstract class ProActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final Button tabTest;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout fragmentBottomNav;

  @NonNull
  public final LinearLayout loginGuide;

  @NonNull
  public final ImageButton closeAdButton;

  @NonNull
  public final ImageView adImage;

  @NonNull
  public final GifImageView badgeEventImage;

  @NonNull
  public final GifImageView badgeHomeImage;

  @NonNull
  public final GifImageView badgeMineImage;

  @NonNull
  public final GifImageView badgeShopImage;

  @NonNull
  public final FrameLayout adView;

  @NonNull
  public final LinearLayout radioGroup;

  @NonNull
  public final LinearLayout tabDiscovery;

  /**
   * Clicks on this tab go to ProMainActivity.onTabLvyeHuoDongClick in the subclass, not to a
   * method named after the field.
   */
  @NonNull
  public final LinearLayout tabActivity;

  @NonNull
  public final LinearLayout tabMine;

  @NonNull
  public final LinearLayout tabRecord;

  @NonNull
  public final LinearLayout tabShop;

  @NonNull
  public final TextView recordStateText;

  @NonNull
  public final TextView unreadNumText;

  /**
   * The subclass's setActivity writes this so that the dirty flags and the property-change notice
   * stay in step. Assigning the public field directly sets no flag and triggers no rebind.
   */
  @Bindable
  public ProMainActivity mActivity;

  /**
   * Parameters are positional: the subclass passes bindings-array slots in exactly this order, so
   * adding or reordering a view here needs the matching change there. _localFieldCount is the
   * number of observed fields, and the subclass passes 0.
   */
  public ProActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button tabTest, FrameLayout container, FrameLayout fragmentBottomNav, LinearLayout loginGuide,
      ImageButton closeAdButton, ImageView adImage, GifImageView badgeEventImage,
      GifImageView badgeHomeImage, GifImageView badgeMineImage, GifImageView badgeShopImage,
      FrameLayout adView, LinearLayout radioGroup, LinearLayout tabDiscovery,
      LinearLayout tabActivity, LinearLayout tabMine, LinearLayout tabRecord, LinearLayout tabShop,
      TextView recordStateText, TextView unreadNumText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabTest = tabTest;
    this.container = container;
    this.fragmentBottomNav = fragmentBottomNav;
    this.loginGuide = loginGuide;
    this.closeAdButton = closeAdButton;
    this.adImage = adImage;
    this.badgeEventImage = badgeEventImage;
    this.badgeHomeImage = badgeHomeImage;
    this.badgeMineImage = badgeMineImage;
    this.badgeShopImage = badgeShopImage;
    this.adView = adView;
    this.radioGroup = radioGroup;
    this.tabDiscovery = tabDiscovery;
    this.tabActivity = tabActivity;
    this.tabMine = tabMine;
    this.tabRecord = tabRecord;
    this.tabShop = tabShop;
    this.recordStateText = recordStateText;
    this.unreadNumText = unreadNumText;
  }

  /**
   * The implementation marks the activity dirty and requests a rebind so every click listener
   * follows the new activity. Passing null clears those listeners from their views.
   */
  public abstract void setActivity(@Nullable ProMainActivity activity);

  @Nullable
  public ProMainActivity getActivity() {
    return mActivity;
  }

  @NonNull
  public static ProActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default DataBindingComponent, which stays null unless one was set through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast depends on the layout id resolving to a binding of this type.
    return ((ProActivityMainBinding)ViewDataBinding.inflateInternal(inflater, R.layout.pro_activity_main, root, attachToRoot, component));
  }

  @NonNull
  public static ProActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so no parent layout params are applied to the
    // root.
    return ((ProActivityMainBinding)ViewDataBinding.inflateInternal(inflater, R.layout.pro_activity_main, null, false, component));
  }

  public static ProActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that already exists; the cast assumes view was inflated from pro_activity_main.
    return (ProActivityMainBinding)ViewDataBinding.bind(component, view, R.layout.pro_activity_main);
  }
}
