/*
 * Holds handles for the views of the pro_trip_detail_v3 layout together with a bindable
 * TripDetailViewModel field. A concrete subclass hands in the views once, and they are kept as
 * final fields: linear and frame layouts, image views, cards, a TrackDetailUploadStatusView, a
 * LoadingView, a coordinator root, a progress bar and several text views. Callers get an instance
 * through the inflate or bind overloads, which find the binding class from the layout id. They
 * then supply data through setViewModel, and getViewModel reads back the stored field.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.ui.LoadingView;
import com.brivelin.v3.detail.viewmodel.TripDetailViewModel;
import com.brivelin.v3.detail.widget.TrackDetailUploadStatusView;

public abstract class ProTripDetailV3Binding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final FrameLayout headerFrame;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final FrameLayout mapFrame;

  @NonNull
  public final FrameLayout photoFrame;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final CardView cardHeader;

  @NonNull
  public final CardView cardBody;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CardView cardFooter;

  @NonNull
  public final TrackDetailUploadStatusView uploadStatusView;

  @NonNull
  public final CardView cardPanel;

  @NonNull
  public final ImageView thumbImage;

  @NonNull
  public final ImageView markerImage;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final RelativeLayout relativeContainer;

  @NonNull
  public final CoordinatorLayout coordinatorRoot;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout overlayFrame;

  @NonNull
  public final FrameLayout emptyFrame;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final TextView heightText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView countText;

  @Bindable
  public TripDetailViewModel mViewModel;

  /**
   * Each argument goes into the field of the same name. The subclass matches these parameters by
   * position, which matters for same-typed views such as the nine TextViews, where a swapped
   * argument would still compile.
   */
  public ProTripDetailV3Binding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, FrameLayout headerFrame, LinearLayout infoLayout,
      LinearLayout actionLayout, FrameLayout mapFrame, FrameLayout photoFrame,
      ImageView avatarImage, ImageView coverImage, ImageView shareImage, ImageView badgeImage,
      CardView cardHeader, CardView cardBody, TextView titleText, CardView cardFooter,
      TrackDetailUploadStatusView uploadStatusView, CardView cardPanel, ImageView thumbImage,
      ImageView markerImage, LinearLayout bottomLayout, LoadingView loadingView,
      RelativeLayout relativeContainer, CoordinatorLayout coordinatorRoot, FrameLayout contentFrame,
      ProgressBar progressBar, FrameLayout overlayFrame, FrameLayout emptyFrame, TextView nameText,
      TextView dateText, TextView distanceText, TextView durationText, TextView speedText,
      TextView heightText, TextView noteText, TextView countText) {
    // _localFieldCount sizes the base class's table of observed fields before the views are
    // stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.headerFrame = headerFrame;
    this.infoLayout = infoLayout;
    this.actionLayout = actionLayout;
    this.mapFrame = mapFrame;
    this.photoFrame = photoFrame;
    this.avatarImage = avatarImage;
    this.coverImage = coverImage;
    this.shareImage = shareImage;
    this.badgeImage = badgeImage;
    this.cardHeader = cardHeader;
    this.cardBody = cardBody;
    this.titleText = titleText;
    this.cardFooter = cardFooter;
    this.uploadStatusView = uploadStatusView;
    this.cardPanel = cardPanel;
    this.thumbImage = thumbImage;
    this.markerImage = markerImage;
    this.bottomLayout = bottomLayout;
    this.loadingView = loadingView;
    this.relativeContainer = relativeContainer;
    this.coordinatorRoot = coordinatorRoot;
    this.contentFrame = contentFrame;
    this.progressBar = progressBar;
    this.overlayFrame = overlayFrame;
    this.emptyFrame = emptyFrame;
    this.nameText = nameText;
    this.dateText = dateText;
    this.distanceText = distanceText;
    this.durationText = durationText;
    this.speedText = speedText;
    this.heightText = heightText;
    this.noteText = noteText;
    this.countText = countText;
  }

  @Nullable
  public TripDetailViewModel getViewModel() {
    // Returns the field directly, so the result is null before any view model has been stored or
    // after null was set.
    return mViewModel;
  }

  /**
   * Left abstract: the concrete subclass decides how a new view model is stored and when the views
   * refresh, and getViewModel sees the value only if that override writes mViewModel.
   */
  public abstract void setViewModel(@Nullable TripDetailViewModel viewModel);

  @NonNull
  public static ProTripDetailV3Binding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component and no parent, so the returned root is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProTripDetailV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params for the inflated view; it is added to root only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProTripDetailV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library inflates R.layout.pro_trip_detail_v3 and builds its binding class in one step,
    // so every view field is set in the returned object.
    return ViewDataBinding.inflateInternal(inflater, R.layout.pro_trip_detail_v3, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ProTripDetailV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same path as the overload above, with no parent and attachment off.
    return ViewDataBinding.inflateInternal(inflater, R.layout.pro_trip_detail_v3, null, false, component);
  }

  public static ProTripDetailV3Binding bind(@NonNull View view) {
    // Binds an existing view through the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProTripDetailV3Binding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for the view; the cast assumes the view was inflated from
    // pro_trip_detail_v3.
    return (ProTripDetailV3Binding)bind(component, view, R.layout.pro_trip_detail_v3);
  }
}
