/*
 * Binds the activity_footprint_edit layout to typed fields. Both inflate overloads build the view
 * tree and pass its root to bind. bind looks up each required child by ID and either returns a
 * holder for all of them or throws. The root must be a RelativeLayout, because bind casts it
 * without a check.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivityFootprintEditBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Filled from the view with ID drawee_view. bind expects a plain ImageView there, so the cast
   * inside findChildViewById fails if the layout puts another view type under that ID.
   */
  @NonNull
  public final ImageView draweeView;

  @NonNull
  public final EditText etFootprintName;

  public ActivityFootprintEditBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView draweeView, @NonNull EditText etFootprintName) {
    this.rootView = rootView;
    this.draweeView = draweeView;
    this.etFootprintName = etFootprintName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFootprintEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFootprintEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout's own root, not parent.
    // Attaching is then done by hand. When attachToParent is true, parent must be non-null, or
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_footprint_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFootprintEditBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. When a child is absent, the break leaves
    // id naming the first missing view in lookup order: drawee_view before et_footprint_name.
    missingId: {
      id = R.id.drawee_view;
      ImageView draweeView = ViewBindings.findChildViewById(rootView, id);
      if (draweeView == null) {
        break missingId;
      }

      id = R.id.et_footprint_name;
      EditText etFootprintName = ViewBindings.findChildViewById(rootView, id);
      if (etFootprintName == null) {
        break missingId;
      }

      return new ActivityFootprintEditBinding((RelativeLayout) rootView, draweeView,
          etFootprintName);
    }
    // getResourceName turns the numeric ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
