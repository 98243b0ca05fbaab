/*
 * Abstract data-binding holder for the v2_album_with_tag_item layout: a tag header (a FrameLayout
 * and two TextViews) and four album cells, each a RatioImageView with a play-video ImageView. The
 * inflate overloads that take no component use DataBindingUtil's default component. Inflation goes
 * through ViewDataBinding.inflateInternal with this layout's id, and binding an existing view goes
 * through ViewDataBinding.bind. Each view becomes a public final field, set once by the
 * constructor. The concrete subclass passes the mapped views in the constructor's parameter order:
 * tagFrame, the four images, the four play icons, then the name and region texts.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.RatioImageView;

public abstract class V2AlbumWithTagItemBinding extends ViewDataBinding {
  @NonNull
  public final RatioImageView albumImage1;

  @NonNull
  public final RatioImageView albumImage2;

  @NonNull
  public final RatioImageView albumImage3;

  @NonNull
  public final RatioImageView albumImage4;

  @NonNull
  public final ImageView playVideoImage1;

  @NonNull
  public final ImageView playVideoImage2;

  @NonNull
  public final ImageView playVideoImage3;

  @NonNull
  public final ImageView playVideoImage4;

  @NonNull
  public final FrameLayout tagFrame;

  @NonNull
  public final TextView tagNameText;

  @NonNull
  public final TextView tagRegionText;

  /**
   * Eleven views arrive in a fixed order, and many share a type, so a swap among the four images,
   * the four play icons or the two texts compiles without error and binds the wrong view.
   */
  public V2AlbumWithTagItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout tagFrame, RatioImageView albumImage1, RatioImageView albumImage2,
      RatioImageView albumImage3, RatioImageView albumImage4, ImageView playVideoImage1,
      ImageView playVideoImage2, ImageView playVideoImage3, ImageView playVideoImage4,
      TextView tagNameText, TextView tagRegionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tagFrame = tagFrame;
    this.albumImage1 = albumImage1;
    this.albumImage2 = albumImage2;
    this.albumImage3 = albumImage3;
    this.albumImage4 = albumImage4;
    this.playVideoImage1 = playVideoImage1;
    this.playVideoImage2 = playVideoImage2;
    this.playVideoImage3 = playVideoImage3;
    this.playVideoImage4 = playVideoImage4;
    this.tagNameText = tagNameText;
    this.tagRegionText = tagRegionText;
  }

  @NonNull
  public static V2AlbumWithTagItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static V2AlbumWithTagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component so that callers only choose the parent and whether to
    // attach.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static V2AlbumWithTagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The generic argument only fixes the return type; the actual binding instance is chosen by
    // the layout id.
    return ViewDataBinding.<V2AlbumWithTagItemBinding>inflateInternal(inflater, R.layout.v2_album_with_tag_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static V2AlbumWithTagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Intended for inflating a detached item view, such as one that will later be added to a list
    // container.
    return ViewDataBinding.<V2AlbumWithTagItemBinding>inflateInternal(inflater, R.layout.v2_album_with_tag_item, null, false, component);
  }

  public static V2AlbumWithTagItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static V2AlbumWithTagItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Fails with a ClassCastException if the view was inflated from a different layout.
    return (V2AlbumWithTagItemBinding)bind(component, view, R.layout.v2_album_with_tag_item);
  }
}
