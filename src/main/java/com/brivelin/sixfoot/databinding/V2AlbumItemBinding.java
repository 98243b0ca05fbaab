/*
 * Abstract data-binding holder for the v2_album_item layout, exposing one RatioImageView and two
 * TextViews. The inflate overloads that take no component use DataBindingUtil's default component.
 * Inflation goes through ViewDataBinding.inflateInternal with this layout id, and binding an
 * existing view goes through ViewDataBinding.bind. The concrete subclass decides which mapped view
 * goes into each field through the order of the constructor arguments.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.RatioImageView;

public abstract class V2AlbumItemBinding extends ViewDataBinding {
  @NonNull
  public final RatioImageView albumImage;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView nameText;

  /**
   * The argument order is albumImage, countText, nameText, and the subclass must pass the mapped
   * views in exactly this order, because both TextViews have the same type and a swap would not be
   * caught.
   */
  public V2AlbumItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RatioImageView albumImage, TextView countText, TextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumImage = albumImage;
    this.countText = countText;
    this.nameText = nameText;
  }

  @NonNull
  public static V2AlbumItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static V2AlbumItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static V2AlbumItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Attaches to root only when attachToRoot is true; the returned binding always wraps the
    // inflated layout and not root.
    return ViewDataBinding.<V2AlbumItemBinding>inflateInternal(inflater, R.layout.v2_album_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static V2AlbumItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with no parent and no attach, so the views start detached.
    return ViewDataBinding.<V2AlbumItemBinding>inflateInternal(inflater, R.layout.v2_album_item, null, false, component);
  }

  public static V2AlbumItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static V2AlbumItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view whose layout tag matches v2_album_item.
    return (V2AlbumItemBinding)bind(component, view, R.layout.v2_album_item);
  }
}
