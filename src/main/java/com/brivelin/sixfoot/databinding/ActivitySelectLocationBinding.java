/*
 * Holds typed references to the views of the activity_select_location layout, so callers reach
 * them without repeated id lookups. A caller either inflates the layout through one of the inflate
 * overloads, both of which end in bind, or passes an already inflated root straight to bind. bind
 * looks up eight child views by id in a fixed order and builds the instance only when all of them
 * are found. Otherwise it throws NullPointerException naming the first id it could not find. The
 * root must be a FrameLayout, because bind casts it to one.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.map.MapApprovalView;

/**
 * Every field is final and assigned only in the constructor, so one instance keeps pointing at the
 * same view objects for its whole life.
 */
public final class ActivitySelectLocationBinding implements ViewBinding {
  /**
   * The inflated layout's top view, handed out by getRoot.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * Looked up under the id mapApproval, which differs from this field's name.
   */
  @NonNull
  public final MapApprovalView mapApprovalView;

  @NonNull
  public final ImageView selectLocationBack;

  @NonNull
  public final LinearLayout selectLocationBottomBar;

  @NonNull
  public final Button selectLocationDone;

  @NonNull
  public final MapView selectLocationMapView;

  @NonNull
  public final ImageView selectLocationSearch;

  @NonNull
  public final TextView selectLocationTitle;

  @NonNull
  public final LinearLayout selectLocationTopBar;

  /**
   * Stores the references as given without checking them; only bind verifies that each one was
   * found before calling this.
   */
  public ActivitySelectLocationBinding(@NonNull FrameLayout rootView,
      @NonNull MapApprovalView mapApprovalView, @NonNull ImageView selectLocationBack,
      @NonNull LinearLayout selectLocationBottomBar, @NonNull Button selectLocationDone,
      @NonNull MapView selectLocationMapView, @NonNull ImageView selectLocationSearch,
      @NonNull TextView selectLocationTitle, @NonNull LinearLayout selectLocationTopBar) {
    this.rootView = rootView;
    this.mapApprovalView = mapApprovalView;
    this.selectLocationBack = selectLocationBack;
    this.selectLocationBottomBar = selectLocationBottomBar;
    this.selectLocationDone = selectLocationDone;
    this.selectLocationMapView = selectLocationMapView;
    this.selectLocationSearch = selectLocationSearch;
    this.selectLocationTitle = selectLocationTitle;
    this.selectLocationTopBar = selectLocationTopBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout parameters from a container and is not attached
   * anywhere.
   */
  @NonNull
  public static ActivitySelectLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, while a non-null parent is still used to
    // build the root's layout parameters. When attachToParent is true, parent must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.activity_select_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so the same lookups apply whether or not the root now sits in a
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivitySelectLocationBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    // The labeled block lets each failed lookup jump past the return straight to the throw below,
    // with id still set to that view's id.
    missingId: {
      id = R.id.mapApproval;
      MapApprovalView mapApprovalView = ViewBindings.findChildViewById(rootView, id);
      if (mapApprovalView == null) {
        break missingId;
      }

      id = R.id.selectLocationBack;
      ImageView selectLocationBack = ViewBindings.findChildViewById(rootView, id);
      if (selectLocationBack == null) {
        break missingId;
      }

      id = R.id.selectLocationBottomBar;
      LinearLayout selectLocationBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (selectLocationBottomBar == null) {
        break missingId;
      }

      id = R.id.selectLocationDone;
      Button selectLocationDone = ViewBindings.findChildViewById(rootView, id);
      if (selectLocationDone == null) {
        break missingId;
      }

      id = R.id.selectLocationMapView;
      MapView selectLocationMapView = ViewBindings.findChildViewById(rootView, id);
      if (selectLocationMapView == null) {
        break missingId;
      }

      id = R.id.selectLocationSearch;
      ImageView selectLocationSearch = ViewBindings.findChildViewById(rootView, id);
      if (selectLocationSearch == null) {
        break missingId;
      }

      id = R.id.selectLocationTitle;
      TextView selectLocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectLocationTitle == null) {
        break missingId;
      }

      id = R.id.selectLocationTopBar;
      LinearLayout selectLocationTopBar = ViewBindings.findChildViewById(rootView, id);
      if (selectLocationTopBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a FrameLayout.
      return new ActivitySelectLocationBinding((FrameLayout) rootView, mapApprovalView,
          selectLocationBack, selectLocationBottomBar, selectLocationDone, selectLocationMapView,
          selectLocationSearch, selectLocationTitle, selectLocationTopBar);
    }
    // Turns the numeric id into its full resource name so the message is readable; for example, a
    // missing Done button is reported by the name of R.id.selectLocationDone rather than a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
