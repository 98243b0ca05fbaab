/*
 * Collects the eleven child views of the dialog_selection_map_point_sheet layout under a
 * LinearLayout root: five TextViews, a LinearLayout, a FrameLayout, two ImageViews, a ViewPager2
 * and a RecyclerView. inflate creates the tree and hands it to bind, which resolves all eleven in
 * a fixed order before the constructor runs, so a built instance has every field set. Adapters,
 * listeners and page state for the pager and the list belong to the caller; this class only holds
 * references.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.brivelin.sixfoot.R;

public final class DialogSelectionMapPointSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnMapPointClose;

  /**
   * btnMapPointLocate is a LinearLayout, not a Button, so click handling has to go on the
   * container; any views inside it are not exposed by this class.
   */
  @NonNull
  public final LinearLayout btnMapPointLocate;

  /**
   * mapPointMediaFrame is exposed only as a FrameLayout; whatever the caller places inside it is
   * not tracked by this binding.
   */
  @NonNull
  public final FrameLayout mapPointMediaFrame;

  @NonNull
  public final ImageView mapPointNext;

  /**
   * This class sets no adapter on mapPointPager or rvMapPointTabs, so the caller must attach one
   * before either can show content.
   */
  @NonNull
  public final ViewPager2 mapPointPager;

  @NonNull
  public final ImageView mapPointPrevious;

  @NonNull
  public final RecyclerView rvMapPointTabs;

  @NonNull
  public final TextView tvMapPointAltitude;

  @NonNull
  public final TextView tvMapPointDescription;

  @NonNull
  public final TextView tvMapPointDistance;

  @NonNull
  public final TextView tvMapPointName;

  /**
   * bind passes the eleven children positionally in lookup order; several share the TextView type,
   * so a reordered argument list would still compile and bind the wrong views.
   */
  public DialogSelectionMapPointSheetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnMapPointClose, @NonNull LinearLayout btnMapPointLocate,
      @NonNull FrameLayout mapPointMediaFrame, @NonNull ImageView mapPointNext,
      @NonNull ViewPager2 mapPointPager, @NonNull ImageView mapPointPrevious,
      @NonNull RecyclerView rvMapPointTabs, @NonNull TextView tvMapPointAltitude,
      @NonNull TextView tvMapPointDescription, @NonNull TextView tvMapPointDistance,
      @NonNull TextView tvMapPointName) {
    this.rootView = rootView;
    this.btnMapPointClose = btnMapPointClose;
    this.btnMapPointLocate = btnMapPointLocate;
    this.mapPointMediaFrame = mapPointMediaFrame;
    this.mapPointNext = mapPointNext;
    this.mapPointPager = mapPointPager;
    this.mapPointPrevious = mapPointPrevious;
    this.rvMapPointTabs = rvMapPointTabs;
    this.tvMapPointAltitude = tvMapPointAltitude;
    this.tvMapPointDescription = tvMapPointDescription;
    this.tvMapPointDistance = tvMapPointDistance;
    this.tvMapPointName = tvMapPointName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectionMapPointSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root; the caller decides where the sheet's view is placed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectionMapPointSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off here so the inflater returns the layout root, not the parent; an attach
    // request is carried out on the next lines.
    View root = inflater.inflate(R.layout.dialog_selection_map_point_sheet, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectionMapPointSheetBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.btnMapPointClose;
      TextView btnMapPointClose = ViewBindings.findChildViewById(rootView, id);
      if (btnMapPointClose == null) {
        break missingId;
      }

      id = R.id.btnMapPointLocate;
      LinearLayout btnMapPointLocate = ViewBindings.findChildViewById(rootView, id);
      if (btnMapPointLocate == null) {
        break missingId;
      }

      id = R.id.mapPointMediaFrame;
      FrameLayout mapPointMediaFrame = ViewBindings.findChildViewById(rootView, id);
      if (mapPointMediaFrame == null) {
        break missingId;
      }

      id = R.id.mapPointNext;
      ImageView mapPointNext = ViewBindings.findChildViewById(rootView, id);
      if (mapPointNext == null) {
        break missingId;
      }

      // The ViewPager2 is looked up like any other view; if its id is absent the lookup yields
      // null, and the block breaks with id still holding mapPointPager.
      id = R.id.mapPointPager;
      ViewPager2 mapPointPager = ViewBindings.findChildViewById(rootView, id);
      if (mapPointPager == null) {
        break missingId;
      }

      id = R.id.mapPointPrevious;
      ImageView mapPointPrevious = ViewBindings.findChildViewById(rootView, id);
      if (mapPointPrevious == null) {
        break missingId;
      }

      id = R.id.rvMapPointTabs;
      RecyclerView rvMapPointTabs = ViewBindings.findChildViewById(rootView, id);
      if (rvMapPointTabs == null) {
        break missingId;
      }

      id = R.id.tvMapPointAltitude;
      TextView tvMapPointAltitude = ViewBindings.findChildViewById(rootView, id);
      if (tvMapPointAltitude == null) {
        break missingId;
      }

      id = R.id.tvMapPointDescription;
      TextView tvMapPointDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvMapPointDescription == null) {
        break missingId;
      }

      id = R.id.tvMapPointDistance;
      TextView tvMapPointDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvMapPointDistance == null) {
        break missingId;
      }

      id = R.id.tvMapPointName;
      TextView tvMapPointName = ViewBindings.findChildViewById(rootView, id);
      if (tvMapPointName == null) {
        break missingId;
      }

      // Reached only after all eleven lookups returned views; the cast then requires the layout
      // root itself to be a LinearLayout.
      return new DialogSelectionMapPointSheetBinding((LinearLayout) rootView, btnMapPointClose,
          btnMapPointLocate, mapPointMediaFrame, mapPointNext, mapPointPager, mapPointPrevious,
          rvMapPointTabs, tvMapPointAltitude, tvMapPointDescription, tvMapPointDistance,
          tvMapPointName);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
