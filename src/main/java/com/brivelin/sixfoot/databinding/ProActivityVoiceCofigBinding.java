/*
 * Declares the typed fields for the voice config screen, an action button, an agreement check box
 * and four MineItemView rows, plus static factories. The overloads without a component pass
 * DataBindingUtil's default component on to the deprecated ones. Those inflate or bind layout
 * pro_activity_voice_cofig through ViewDataBinding and cast the result to this abstract type.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfootPro.ui.MineItemView;

public abstract class ProActivityVoiceCofigBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final CheckBox agreeCheckBox;

  @NonNull
  public final MineItemView itemOne;

  @NonNull
  public final MineItemView itemTwo;

  @NonNull
  public final MineItemView itemThree;

  @NonNull
  public final MineItemView itemFour;

  /**
   * Stores the six views as given; a subclass must pass them in this order, after the local field
   * count the base class uses.
   */
  public ProActivityVoiceCofigBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button actionButton, CheckBox agreeCheckBox, MineItemView itemOne,
      MineItemView itemTwo, MineItemView itemThree, MineItemView itemFour) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.agreeCheckBox = agreeCheckBox;
    this.itemOne = itemOne;
    this.itemTwo = itemTwo;
    this.itemThree = itemThree;
    this.itemFour = itemFour;
  }

  @NonNull
  public static ProActivityVoiceCofigBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProActivityVoiceCofigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProActivityVoiceCofigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The base class creates the concrete binding for pro_activity_voice_cofig, and the result is
    // cast to this type; attachToRoot matters only with a non-null root.
    return (ProActivityVoiceCofigBinding)inflateInternal(inflater, com.brivelin.sixfoot.R.layout.pro_activity_voice_cofig, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ProActivityVoiceCofigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ProActivityVoiceCofigBinding)inflateInternal(inflater, com.brivelin.sixfoot.R.layout.pro_activity_voice_cofig, null, false, component);
  }

  public static ProActivityVoiceCofigBinding bind(@NonNull View view) {
    // For a view of this layout that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProActivityVoiceCofigBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from pro_activity_voice_cofig.
    return (ProActivityVoiceCofigBinding)bind(component, view, com.brivelin.sixfoot.R.layout.pro_activity_voice_cofig);
  }
}
