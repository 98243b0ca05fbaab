/*
 * Binds the activity_add_text_footprint layout, a CoordinatorLayout root holding eight required
 * children: a bottom sheet and its content frame, a title bar with back button, title and save
 * text, a map view and a map approval view. bind finds each child by id in a fixed order and
 * builds the holder, or stops at the first missing id and throws naming it; inflate builds the
 * tree and defers to bind.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.map.MapApprovalView;

public final class ActivityAddTextFootprintBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final FrameLayout bottomSheetContent;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final MapApprovalView mapApproval;

  /**
   * The map view is only held here; this holder forwards no lifecycle calls to it.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameter order must match the order bind passes its lookups; all views are stored as given.
   */
  public ActivityAddTextFootprintBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bottomSheet, @NonNull FrameLayout bottomSheetContent,
      @NonNull ImageView ivBack, @NonNull LinearLayout titleBar,
      @NonNull MapApprovalView mapApproval, @NonNull MapView mapView, @NonNull TextView tvSave,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.bottomSheetContent = bottomSheetContent;
    this.ivBack = ivBack;
    this.titleBar = titleBar;
    this.mapApproval = mapApproval;
    this.mapView = mapView;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddTextFootprintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddTextFootprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind sees the layout's own root; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_add_text_footprint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddTextFootprintBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the error path knows which id was being looked up when a
    // lookup failed.
    int id;
    missingId: {
      // The first null lookup breaks out at once, so later ids are never checked and only that one
      // is reported.
      id = R.id.bottom_sheet;
      LinearLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_content;
      FrameLayout bottomSheetContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetContent == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // Stored as titleBar although the resource id is mTitleBar.
      id = R.id.mTitleBar;
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.mapApproval;
      // The declared type acts as a cast, so a view with this id of another class throws
      // ClassCastException instead of the missing-view error.
      MapApprovalView mapApproval = ViewBindings.findChildViewById(rootView, id);
      if (mapApproval == null) {
        break missingId;
      }

      id = R.id.map_view;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a CoordinatorLayout.
      return new ActivityAddTextFootprintBinding((CoordinatorLayout) rootView, bottomSheet,
          bottomSheetContent, ivBack, titleBar, mapApproval, mapView, tvSave, tvTitle);
    }
    // For example, if map_view is absent, id equals R.id.map_view when the block is left and the
    // message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
