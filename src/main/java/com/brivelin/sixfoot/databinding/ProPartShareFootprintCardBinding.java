/*
 * Declares the typed view fields for the pro_part_share_footprint_card layout and the static ways
 * to obtain a binding for it. The inflate and bind overloads without a component fill in
 * DataBindingUtil's default component and forward to the overloads that take one. Those overloads
 * call ViewDataBinding's inflateInternal or bind with this layout id. The data-binding library
 * then creates the concrete subclass, ProPartShareFootprintCardBindingImpl, which maps each field
 * to its view.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public abstract class ProPartShareFootprintCardBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCard1Cover;

  @NonNull
  public final ImageView ivCard1QRCode;

  @NonNull
  public final ImageView ivCard2QRCode;

  @NonNull
  public final ImageView ivCard3QRCode;

  @NonNull
  public final LinearLayout llCard;

  @NonNull
  public final FrameLayout llCard3;

  @NonNull
  public final ImageView photoViewCard;

  /**
   * The layout's root view; the concrete subclass takes it from slot 0 of its bindings array.
   */
  @NonNull
  public final NestedScrollView rootScrollView;

  @NonNull
  public final TextView tvCard1Data;

  @NonNull
  public final TextView tvCard1Description;

  @NonNull
  public final ImageView tvCard1Logo;

  @NonNull
  public final TextView tvCard1Name;

  @NonNull
  public final ImageView tvCard2Logo;

  @NonNull
  public final TextView tvCard3Description;

  @NonNull
  public final IconFontTextView tvCard3Distance;

  @NonNull
  public final IconFontTextView tvCard3Duration;

  @NonNull
  public final IconFontTextView tvCard3SpeedPace;

  /**
   * _localFieldCount goes to ViewDataBinding and sets how many observable fields can be tracked;
   * the concrete subclass passes 0. Each view argument is stored unchanged in the field of the
   * same name.
   */
  public ProPartShareFootprintCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCard1Cover, ImageView ivCard1QRCode, ImageView ivCard2QRCode,
      ImageView ivCard3QRCode, LinearLayout llCard, FrameLayout llCard3, ImageView photoViewCard,
      NestedScrollView rootScrollView, TextView tvCard1Data, TextView tvCard1Description,
      ImageView tvCard1Logo, TextView tvCard1Name, ImageView tvCard2Logo,
      TextView tvCard3Description, IconFontTextView tvCard3Distance,
      IconFontTextView tvCard3Duration, IconFontTextView tvCard3SpeedPace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCard1Cover = ivCard1Cover;
    this.ivCard1QRCode = ivCard1QRCode;
    this.ivCard2QRCode = ivCard2QRCode;
    this.ivCard3QRCode = ivCard3QRCode;
    this.llCard = llCard;
    this.llCard3 = llCard3;
    this.photoViewCard = photoViewCard;
    this.rootScrollView = rootScrollView;
    this.tvCard1Data = tvCard1Data;
    this.tvCard1Description = tvCard1Description;
    this.tvCard1Logo = tvCard1Logo;
    this.tvCard1Name = tvCard1Name;
    this.tvCard2Logo = tvCard2Logo;
    this.tvCard3Description = tvCard3Description;
    this.tvCard3Distance = tvCard3Distance;
    this.tvCard3Duration = tvCard3Duration;
    this.tvCard3SpeedPace = tvCard3SpeedPace;
  }

  @NonNull
  public static ProPartShareFootprintCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the component-taking overload with the default component, so both paths inflate
    // the same layout.
    return ProPartShareFootprintCardBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout with the given binding component, passed as an Object.
   */
  @Deprecated
  @NonNull
  public static ProPartShareFootprintCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment. inflateInternal inflates the layout and binds it
    // to the given component.
    return ViewDataBinding.<ProPartShareFootprintCardBinding>inflateInternal(inflater, R.layout.pro_part_share_footprint_card, null, false, component);
  }

  @NonNull
  public static ProPartShareFootprintCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If root is given but attachToRoot is false, root still supplies the inflated view's layout
    // params.
    return ProPartShareFootprintCardBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout into the given parent with the given binding component, passed as an Object.
   */
  @Deprecated
  @NonNull
  public static ProPartShareFootprintCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here decides which binding class inflateInternal returns, so it must
    // match this class for the implicit type to hold.
    return ViewDataBinding.<ProPartShareFootprintCardBinding>inflateInternal(inflater, R.layout.pro_part_share_footprint_card, root, attachToRoot, component);
  }

  public static ProPartShareFootprintCardBinding bind(@NonNull View view) {
    // Binds an existing view tree with the default component, without inflating anything.
    return ProPartShareFootprintCardBinding.bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds the view with the given binding component, passed as an Object.
   */
  @Deprecated
  public static ProPartShareFootprintCardBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding's bind is checked against this layout id, and the cast narrows its result to
    // this type.
    return (ProPartShareFootprintCardBinding)bind(component, view, R.layout.pro_part_share_footprint_card);
  }
}
