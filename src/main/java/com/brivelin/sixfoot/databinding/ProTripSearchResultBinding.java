/*
 * Wraps the search result layout: a LinearLayout root holding four filter buttons, the
 * LinearLayout that groups them and a FrameLayout that hosts the results. inflate builds the tree
 * and passes it to bind. bind requires all six children and throws a NullPointerException naming
 * the first one it cannot find.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontButtonView;

public final class ProTripSearchResultBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * This is the same object as rootView, because bind passes the root cast to LinearLayout for
   * both.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final IconFontButtonView rdbFilterFilter;

  @NonNull
  public final IconFontButtonView rdbFilterOrder;

  @NonNull
  public final IconFontButtonView rdbFilterRegion;

  @NonNull
  public final IconFontButtonView rdbFilterType;

  /**
   * Looked up as a separate child by its own id; bind never checks whether the four buttons sit
   * inside it.
   */
  @NonNull
  public final LinearLayout rdgFilter;

  @NonNull
  public final FrameLayout searchResultContainer;

  public ProTripSearchResultBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout,
      @NonNull IconFontButtonView rdbFilterFilter, @NonNull IconFontButtonView rdbFilterOrder,
      @NonNull IconFontButtonView rdbFilterRegion, @NonNull IconFontButtonView rdbFilterType,
      @NonNull LinearLayout rdgFilter, @NonNull FrameLayout searchResultContainer) {
    this.rootView = rootView;
    this.layout = layout;
    this.rdbFilterFilter = rdbFilterFilter;
    this.rdbFilterOrder = rdbFilterOrder;
    this.rdbFilterRegion = rdbFilterRegion;
    this.rdbFilterType = rdbFilterType;
    this.rdgFilter = rdgFilter;
    this.searchResultContainer = searchResultContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProTripSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProTripSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; it is attached afterwards only when asked, and
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.pro_trip_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProTripSearchResultBinding bind(@NonNull View rootView) {
    // The root has to be a LinearLayout, or this cast throws a ClassCastException before any child
    // is looked up.
    LinearLayout layout = (LinearLayout) rootView;

    int id;
    // The lookups run in a fixed order, and the first null breaks out with id still holding that
    // view's id. Example: if rdbFilterOrder is absent, the rdbFilterFilter lookup succeeds and the
    // loop stops at rdbFilterOrder, so the exception names it even if later views are also
    // missing.
    missingId: {
      id = R.id.rdbFilterFilter;
      IconFontButtonView rdbFilterFilter = ViewBindings.findChildViewById(rootView, id);
      if (rdbFilterFilter == null) {
        break missingId;
      }

      id = R.id.rdbFilterOrder;
      IconFontButtonView rdbFilterOrder = ViewBindings.findChildViewById(rootView, id);
      if (rdbFilterOrder == null) {
        break missingId;
      }

      id = R.id.rdbFilterRegion;
      IconFontButtonView rdbFilterRegion = ViewBindings.findChildViewById(rootView, id);
      if (rdbFilterRegion == null) {
        break missingId;
      }

      id = R.id.rdbFilterType;
      IconFontButtonView rdbFilterType = ViewBindings.findChildViewById(rootView, id);
      if (rdbFilterType == null) {
        break missingId;
      }

      id = R.id.rdgFilter;
      LinearLayout rdgFilter = ViewBindings.findChildViewById(rootView, id);
      if (rdgFilter == null) {
        break missingId;
      }

      id = R.id.searchResultContainer;
      FrameLayout searchResultContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchResultContainer == null) {
        break missingId;
      }

      return new ProTripSearchResultBinding((LinearLayout) rootView, layout, rdbFilterFilter,
          rdbFilterOrder, rdbFilterRegion, rdbFilterType, rdgFilter, searchResultContainer);
    }
    // The message uses the full resource name of the missing id, not its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
