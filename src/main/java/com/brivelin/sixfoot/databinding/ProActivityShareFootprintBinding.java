/*
 * Gives typed access to the views of pro_activity_share_footprint. These are grouped by the M1 to
 * M6 prefixes into blocks, each with a LinearLayout and its own distance, place, elevation,
 * duration or speed-pace texts and images. There are also sticker, photo, preview and logo views.
 * Two fields, cardBinding and toolbarBinding, are bindings of their own, so their views are
 * reached through them rather than directly. The layout declares no bindable variables: the
 * constructor only stores references, and the static inflate and bind factories create or find the
 * binding through ViewDataBinding for R.layout.pro_activity_share_footprint.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;

/**
 * Binding for R.layout.pro_activity_share_footprint.
 */
public abstract class ProActivityShareFootprintBinding extends ViewDataBinding {
  /**
   * The two FrameLayouts of block M5 are named for the same elevation and speed-pace values as
   * tvM5Elevation and tvM5SpeedPace.
   */
  @NonNull
  public final android.widget.FrameLayout frameM5Elevation;

  @NonNull
  public final android.widget.FrameLayout frameM5SpeedPace;

  @NonNull
  public final com.brivelin.sixfootPro.biz.video.view.SquareFragmentLayout frameShareBody;

  /**
   * Thumbnails of blocks M1 and M2; blocks M3 and M4 carry elevation images instead.
   */
  @NonNull
  public final android.widget.ImageView ivM1TripThumbnail;

  @NonNull
  public final android.widget.ImageView ivM2TripThumbnail;

  @NonNull
  public final android.widget.ImageView ivM3ElevationHigh;

  @NonNull
  public final android.widget.ImageView ivM4ElevationCurrent;

  @NonNull
  public final android.widget.ImageView ivSticker;

  /**
   * One LinearLayout per block, M1 to M6; the tv and iv fields with the same prefix belong to that
   * block by name.
   */
  @NonNull
  public final android.widget.LinearLayout llM1;

  @NonNull
  public final android.widget.LinearLayout llM2;

  @NonNull
  public final android.widget.LinearLayout llM3;

  @NonNull
  public final android.widget.LinearLayout llM4;

  @NonNull
  public final android.widget.LinearLayout llM5;

  @NonNull
  public final android.widget.LinearLayout llM6;

  /**
   * Holds the binding of an included layout, not a View, so the card's views are reached through
   * this object's own fields.
   */
  @NonNull
  public final com.brivelin.sixfoot.databinding.ProPartShareFootprintCardBinding cardBinding;

  @NonNull
  public final android.widget.ImageView photoView;

  @NonNull
  public final android.widget.FrameLayout sharePreviewArea;

  /**
   * Another nested binding, this one of a class from the sixfoot.lib.databinding package; its
   * views are reached through it.
   */
  @NonNull
  public final com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarDarkBinding toolbarBinding;

  @NonNull
  public final android.widget.LinearLayout stickerLayout;

  /**
   * Blocks M1 and M2 pair a distance with a place, and M3 and M4 pair an elevation with a place.
   */
  @NonNull
  public final android.widget.TextView tvM1Distance;

  @NonNull
  public final android.widget.TextView tvM1Place;

  @NonNull
  public final android.widget.TextView tvM2Distance;

  @NonNull
  public final android.widget.TextView tvM2Place;

  @NonNull
  public final android.widget.TextView tvM3Elevation;

  @NonNull
  public final android.widget.TextView tvM3Place;

  @NonNull
  public final android.widget.TextView tvM4Elevation;

  @NonNull
  public final android.widget.TextView tvM4Place;

  /**
   * Block M5 is the only one with duration and speed-pace texts; M6 adds an elevation tip to its
   * elevation and place.
   */
  @NonNull
  public final android.widget.TextView tvM5Distance;

  @NonNull
  public final android.widget.TextView tvM5Duration;

  @NonNull
  public final android.widget.TextView tvM5Elevation;

  @NonNull
  public final android.widget.TextView tvM5SpeedPace;

  @NonNull
  public final android.widget.TextView tvM6Elevation;

  @NonNull
  public final android.widget.TextView tvM6ElevationTip;

  @NonNull
  public final android.widget.TextView tvM6Place;

  /**
   * Declared as an ImageView despite its tv prefix.
   */
  @NonNull
  public final android.widget.ImageView tvSixfootLogo;

  /**
   * Positional arguments of repeated types: passing two TextViews, ImageViews or LinearLayouts in
   * swapped order compiles but binds the wrong views, so the order here must match the subclass's
   * call.
   */
  public ProActivityShareFootprintBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.FrameLayout frameM5Elevation,
      android.widget.FrameLayout frameM5SpeedPace,
      com.brivelin.sixfootPro.biz.video.view.SquareFragmentLayout frameShareBody,
      android.widget.ImageView ivM1TripThumbnail,
      android.widget.ImageView ivM2TripThumbnail,
      android.widget.ImageView ivM3ElevationHigh,
      android.widget.ImageView ivM4ElevationCurrent,
      android.widget.ImageView ivSticker,
      android.widget.LinearLayout llM1,
      android.widget.LinearLayout llM2,
      android.widget.LinearLayout llM3,
      android.widget.LinearLayout llM4,
      android.widget.LinearLayout llM5,
      android.widget.LinearLayout llM6,
      com.brivelin.sixfoot.databinding.ProPartShareFootprintCardBinding cardBinding,
      android.widget.ImageView photoView,
      android.widget.FrameLayout sharePreviewArea,
      com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarDarkBinding toolbarBinding,
      android.widget.LinearLayout stickerLayout,
      android.widget.TextView tvM1Distance,
      android.widget.TextView tvM1Place,
      android.widget.TextView tvM2Distance,
      android.widget.TextView tvM2Place,
      android.widget.TextView tvM3Elevation,
      android.widget.TextView tvM3Place,
      android.widget.TextView tvM4Elevation,
      android.widget.TextView tvM4Place,
      android.widget.TextView tvM5Distance,
      android.widget.TextView tvM5Duration,
      android.widget.TextView tvM5Elevation,
      android.widget.TextView tvM5SpeedPace,
      android.widget.TextView tvM6Elevation,
      android.widget.TextView tvM6ElevationTip,
      android.widget.TextView tvM6Place,
      android.widget.ImageView tvSixfootLogo) {
    // Only reference copies follow; no view state is changed here.
    super(_bindingComponent, _root, _localFieldCount);
    this.frameM5Elevation = frameM5Elevation;
    this.frameM5SpeedPace = frameM5SpeedPace;
    this.frameShareBody = frameShareBody;
    this.ivM1TripThumbnail = ivM1TripThumbnail;
    this.ivM2TripThumbnail = ivM2TripThumbnail;
    this.ivM3ElevationHigh = ivM3ElevationHigh;
    this.ivM4ElevationCurrent = ivM4ElevationCurrent;
    this.ivSticker = ivSticker;
    this.llM1 = llM1;
    this.llM2 = llM2;
    this.llM3 = llM3;
    this.llM4 = llM4;
    this.llM5 = llM5;
    this.llM6 = llM6;
    this.cardBinding = cardBinding;
    this.photoView = photoView;
    this.sharePreviewArea = sharePreviewArea;
    this.toolbarBinding = toolbarBinding;
    this.stickerLayout = stickerLayout;
    this.tvM1Distance = tvM1Distance;
    this.tvM1Place = tvM1Place;
    this.tvM2Distance = tvM2Distance;
    this.tvM2Place = tvM2Place;
    this.tvM3Elevation = tvM3Elevation;
    this.tvM3Place = tvM3Place;
    this.tvM4Elevation = tvM4Elevation;
    this.tvM4Place = tvM4Place;
    this.tvM5Distance = tvM5Distance;
    this.tvM5Duration = tvM5Duration;
    this.tvM5Elevation = tvM5Elevation;
    this.tvM5SpeedPace = tvM5SpeedPace;
    this.tvM6Elevation = tvM6Elevation;
    this.tvM6ElevationTip = tvM6ElevationTip;
    this.tvM6Place = tvM6Place;
    this.tvSixfootLogo = tvSixfootLogo;
  }

  @NonNull
  public static ProActivityShareFootprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null when none was installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProActivityShareFootprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Follows LayoutInflater: root gives layout params and, with attachToRoot true, becomes the
    // parent.
    return ViewDataBinding.<ProActivityShareFootprintBinding>inflateInternal(inflater, R.layout.pro_activity_share_footprint, root, attachToRoot, component);
  }

  @NonNull
  public static ProActivityShareFootprintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProActivityShareFootprintBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates detached with no parent; the caller places the returned root.
    return ViewDataBinding.<ProActivityShareFootprintBinding>inflateInternal(inflater, R.layout.pro_activity_share_footprint, null, false, component);
  }

  public static ProActivityShareFootprintBinding bind(@NonNull View view) {
    // Delegates with the default component to the lookup overload below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProActivityShareFootprintBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for a view inflated from pro_activity_share_footprint; the cast
    // relies on the view matching that layout.
    return (ProActivityShareFootprintBinding)bind(component, view, R.layout.pro_activity_share_footprint);
  }
}
