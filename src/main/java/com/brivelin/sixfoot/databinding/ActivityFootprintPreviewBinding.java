/*
 * Declares the typed view holder for the activity_footprint_preview layout under the data-binding
 * library, not plain view binding. Its fields hold the layout's views, including a nested binding
 * for the basic-info block. Every static inflate and bind call goes through ViewDataBinding with a
 * binding component. The overloads without a component fill in
 * DataBindingUtil.getDefaultComponent() and delegate to the component-taking forms.
 * ActivityFootprintPreviewBindingImpl in this package extends this abstract class and supplies the
 * binding logic.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.views.CustomViewPager;

public abstract class ActivityFootprintPreviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatar;

  /**
   * Holds a ProFootprintBasicInfoBinding rather than a View. The Impl constructor binds it from
   * array slot 2, or passes null when that slot is empty.
   */
  @NonNull
  public final ProFootprintBasicInfoBinding basicInfo;

  @NonNull
  public final IconFontTextView btnFootprintCollect;

  @NonNull
  public final IconFontTextView btnFootprintShare;

  @NonNull
  public final LinearLayout mAvatarLayout;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final TextView tvFootprintName;

  /**
   * Typed as the app's CustomViewPager, so the layout must use that class under view_pager.
   */
  @NonNull
  public final CustomViewPager viewPager;

  /**
   * The parameter order differs from the field order: mainLayout comes before mAvatarLayout.
   * Callers must pass them positionally in this order. _localFieldCount is the number of
   * observable local fields the base class tracks; the Impl passes 0.
   */
  public ActivityFootprintPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatar, ProFootprintBasicInfoBinding basicInfo,
      IconFontTextView btnFootprintCollect, IconFontTextView btnFootprintShare,
      LinearLayout mainLayout, LinearLayout mAvatarLayout, TextView nickname,
      TextView tvFootprintName, CustomViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.basicInfo = basicInfo;
    this.btnFootprintCollect = btnFootprintCollect;
    this.btnFootprintShare = btnFootprintShare;
    this.mainLayout = mainLayout;
    this.mAvatarLayout = mAvatarLayout;
    this.nickname = nickname;
    this.tvFootprintName = tvFootprintName;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityFootprintPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFootprintPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the inflated root comes back detached.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_footprint_preview, null, false, component);
  }

  @NonNull
  public static ActivityFootprintPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFootprintPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument lets inflateInternal return this binding type without a cast.
    return ViewDataBinding.<ActivityFootprintPreviewBinding>inflateInternal(inflater, R.layout.activity_footprint_preview, root, attachToRoot, component);
  }

  public static ActivityFootprintPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFootprintPreviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The base-class bind resolves a binding for the given view and layout ID using the component.
    // Its result is typed as ViewDataBinding, so it is cast here.
    return (ActivityFootprintPreviewBinding)bind(component, view, R.layout.activity_footprint_preview);
  }
}
