/*
 * Declares the binding for the trip header row. It holds four views that the subclass looks up by
 * id, the avatar and badge images, the copy-code text and the user name text, together with the
 * bindable HeaderData. setHeaderData is implemented by the subclass, which writes the creator
 * name, activity name, time range and location summary. The static inflate and bind overloads hand
 * the header layout id to ViewDataBinding.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.v3.detail.model.HeaderData;

/**
 * Binding for R.layout.item_trip_detail_header. HeaderData is the only bound variable.
 */
public abstract class ItemTripDetailHeaderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatarImageView;

  /**
   * The subclass's executeBindings does not touch either image view, so code that shows images
   * must set them through these fields.
   */
  @NonNull
  public final ImageView badgeImageView;

  @NonNull
  public final TextView copyCodeView;

  /**
   * This is the one superclass view that executeBindings writes, filling it with the creator name.
   */
  @NonNull
  public final TextView userNameText;

  /**
   * The subclass setter writes this and raises the dirty bit; a direct assignment triggers no
   * rebind.
   */
  @Bindable
  public HeaderData mHeaderData;

  public ItemTripDetailHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatarImageView,
      ImageView badgeImageView,
      TextView copyCodeView,
      TextView userNameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImageView = avatarImageView;
    this.badgeImageView = badgeImageView;
    this.copyCodeView = copyCodeView;
    this.userNameText = userNameText;
  }

  public abstract void setHeaderData(@Nullable HeaderData headerData);

  @Nullable
  public HeaderData getHeaderData() {
    return mHeaderData;
  }

  @NonNull
  public static ItemTripDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemTripDetailHeaderBinding>inflateInternal(inflater, R.layout.item_trip_detail_header, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTripDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripDetailHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Without a parent the inflated root is detached, and its layout params come only from the
    // layout itself.
    return ViewDataBinding.<ItemTripDetailHeaderBinding>inflateInternal(inflater, R.layout.item_trip_detail_header, null, false, component);
  }

  public static ItemTripDetailHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTripDetailHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemTripDetailHeaderBinding)bind(component, view, R.layout.item_trip_detail_header);
  }
}
