/*
 * Binds the activity_reference_list layout, a LinearLayout root holding a frame, a
 * ClearableEditText search box and a CheckBox, through the same path as the other bindings.
 * inflate never attaches during inflation, and bind then checks the three ids in order, throwing a
 * NullPointerException that names the first one missing.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.ClearableEditText;

public final class ActivityReferenceListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ClearableEditText searchView;

  @NonNull
  public final CheckBox showOrHideReference;

  /**
   * Stores the four references unchecked; bind is the path that first makes sure each one is
   * present.
   */
  public ActivityReferenceListBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout frame,
      @NonNull ClearableEditText searchView, @NonNull CheckBox showOrHideReference) {
    this.rootView = rootView;
    this.frame = frame;
    this.searchView = searchView;
    this.showOrHideReference = showOrHideReference;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReferenceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReferenceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_reference_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReferenceListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // A break leaves id on the failed lookup. If only searchView is missing, frame passes, id
    // becomes R.id.searchView, and the message names it.
    missingId: {
      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.searchView;
      ClearableEditText searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.showOrHideReference;
      CheckBox showOrHideReference = ViewBindings.findChildViewById(rootView, id);
      if (showOrHideReference == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all three lookups pass, so a root of another type
      // gives ClassCastException rather than the missing-view message.
      return new ActivityReferenceListBinding((LinearLayout) rootView, frame, searchView,
          showOrHideReference);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
