/*
 * Abstract data-binding holder for the v2_album_with_all_item layout: a selection CheckBox, a
 * RatioImageView and a play-video ImageView. The inflate overloads without a component use
 * DataBindingUtil's default component and reach ViewDataBinding.inflateInternal with this layout's
 * id. Binding an existing view goes through ViewDataBinding.bind with the same id. A subclass
 * fills the fields through the constructor in the order CheckBox, RatioImageView, ImageView.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.RatioImageView;

public abstract class V2AlbumWithAllItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cbxSelect;

  @NonNull
  public final RatioImageView ivAlbum;

  @NonNull
  public final ImageView ivPlayVideo;

  /**
   * The fields follow the parameter order, not the order of the views in the layout; the subclass
   * passes slot 3, then 1, then 2.
   */
  public V2AlbumWithAllItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox cbxSelect, RatioImageView ivAlbum, ImageView ivPlayVideo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbxSelect = cbxSelect;
    this.ivAlbum = ivAlbum;
    this.ivPlayVideo = ivPlayVideo;
  }

  @NonNull
  public static V2AlbumWithAllItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static V2AlbumWithAllItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is read each time this runs, so a component set later through
    // DataBindingUtil applies to later inflations.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static V2AlbumWithAllItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root serves as the layout parent even when attachToRoot is false, but it is added to root
    // only when attachToRoot is true.
    return ViewDataBinding.<V2AlbumWithAllItemBinding>inflateInternal(inflater, R.layout.v2_album_with_all_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static V2AlbumWithAllItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given here, so layout parameters are not resolved against any container.
    return ViewDataBinding.<V2AlbumWithAllItemBinding>inflateInternal(inflater, R.layout.v2_album_with_all_item, null, false, component);
  }

  public static V2AlbumWithAllItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static V2AlbumWithAllItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id passed in must match the view's layout tag for the cast to succeed.
    return (V2AlbumWithAllItemBinding)bind(component, view, R.layout.v2_album_with_all_item);
  }
}
