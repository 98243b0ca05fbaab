/*
 * Binds the activity_navigation_main_v2 layout, whose root is a DrawerLayout, into final fields by
 * looking up each required child by id. inflate never lets the inflater attach the tree; it adds
 * the root to the parent itself, and both paths then end in bind. bind checks the children one at
 * a time and stops at the first one it cannot find, turning that id into its resource name for the
 * exception message. The class keeps no dirty state and performs no rebinding.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.record2.view.RecordProgressView;

public final class ActivityNavigationMainV2Binding implements ViewBinding {
  /**
   * Same object as drawerLayout; getRoot returns this reference.
   */
  @NonNull
  public final DrawerLayout rootView;

  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final FrameLayout bottomSheetContent;

  @NonNull
  public final CardView btnOfflineMap;

  @NonNull
  public final CardView cardOfflineMapProgress;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView ivOfflineMapIcon;

  @NonNull
  public final ImageView ivOfflineMapProgressIcon;

  @NonNull
  public final ProgressBar progressOfflineMap;

  @NonNull
  public final RecordProgressView recordProgressView;

  @NonNull
  public final TextView tvOfflineMapLabel;

  @NonNull
  public final TextView tvOfflineMapPercent;

  /**
   * Takes already-resolved views; bind passes the root, cast to DrawerLayout, as both rootView and
   * drawerLayout.
   */
  public ActivityNavigationMainV2Binding(@NonNull DrawerLayout rootView,
      @NonNull LinearLayout bottomSheet, @NonNull FrameLayout bottomSheetContent,
      @NonNull CardView btnOfflineMap, @NonNull CardView cardOfflineMapProgress,
      @NonNull FrameLayout contentFrame, @NonNull DrawerLayout drawerLayout,
      @NonNull ImageView ivOfflineMapIcon, @NonNull ImageView ivOfflineMapProgressIcon,
      @NonNull ProgressBar progressOfflineMap, @NonNull RecordProgressView recordProgressView,
      @NonNull TextView tvOfflineMapLabel, @NonNull TextView tvOfflineMapPercent) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.bottomSheetContent = bottomSheetContent;
    this.btnOfflineMap = btnOfflineMap;
    this.cardOfflineMapProgress = cardOfflineMapProgress;
    this.contentFrame = contentFrame;
    this.drawerLayout = drawerLayout;
    this.ivOfflineMapIcon = ivOfflineMapIcon;
    this.ivOfflineMapProgressIcon = ivOfflineMapProgressIcon;
    this.progressOfflineMap = progressOfflineMap;
    this.recordProgressView = recordProgressView;
    this.tvOfflineMapLabel = tvOfflineMapLabel;
    this.tvOfflineMapPercent = tvOfflineMapPercent;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNavigationMainV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNavigationMainV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. When attachToParent is true, the root is added
    // afterwards, which needs a non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_navigation_main_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNavigationMainV2Binding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each step stores its id before searching, so breaking out leaves id naming
    // the view that was missing.
    missingId: {
      id = R.id.bottom_sheet;
      // findChildViewById searches the root's descendants; a null result means the inflated layout
      // has no view with this id.
      LinearLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_content;
      FrameLayout bottomSheetContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetContent == null) {
        break missingId;
      }

      id = R.id.btn_offline_map;
      CardView btnOfflineMap = ViewBindings.findChildViewById(rootView, id);
      if (btnOfflineMap == null) {
        break missingId;
      }

      id = R.id.card_offline_map_progress;
      CardView cardOfflineMapProgress = ViewBindings.findChildViewById(rootView, id);
      if (cardOfflineMapProgress == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // The drawer is the root itself, not a child, so there is no lookup or null check; a root
      // that is not a DrawerLayout throws ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.iv_offline_map_icon;
      ImageView ivOfflineMapIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOfflineMapIcon == null) {
        break missingId;
      }

      id = R.id.iv_offline_map_progress_icon;
      ImageView ivOfflineMapProgressIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOfflineMapProgressIcon == null) {
        break missingId;
      }

      id = R.id.progress_offline_map;
      ProgressBar progressOfflineMap = ViewBindings.findChildViewById(rootView, id);
      if (progressOfflineMap == null) {
        break missingId;
      }

      id = R.id.record_progress_view;
      RecordProgressView recordProgressView = ViewBindings.findChildViewById(rootView, id);
      if (recordProgressView == null) {
        break missingId;
      }

      id = R.id.tv_offline_map_label;
      TextView tvOfflineMapLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineMapLabel == null) {
        break missingId;
      }

      id = R.id.tv_offline_map_percent;
      TextView tvOfflineMapPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineMapPercent == null) {
        break missingId;
      }

      // Reached only when all eleven child lookups succeeded.
      return new ActivityNavigationMainV2Binding((DrawerLayout) rootView, bottomSheet,
          bottomSheetContent, btnOfflineMap, cardOfflineMapProgress, contentFrame, drawerLayout,
          ivOfflineMapIcon, ivOfflineMapProgressIcon, progressOfflineMap, recordProgressView,
          tvOfflineMapLabel, tvOfflineMapPercent);
    }
    // For example, if progress_offline_map is absent, id still holds R.id.progress_offline_map,
    // and getResourceName yields a name of the form package:id/progress_offline_map for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
