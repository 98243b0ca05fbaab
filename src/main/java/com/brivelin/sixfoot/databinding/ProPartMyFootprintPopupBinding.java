/*
 * Binds the pro_part_my_footprint_popup layout, whose FrameLayout root holds a cover image and a
 * count text. inflate creates the tree, and bind looks up the two children and wraps them with the
 * root, throwing if either is absent.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProPartMyFootprintPopupBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageView ivCover;

  /**
   * The same view as root; bind fills both fields from the root view.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final TextView tvCount;

  public ProPartMyFootprintPopupBinding(@NonNull FrameLayout root, @NonNull ImageView ivCover,
      @NonNull FrameLayout rootLayout, @NonNull TextView tvCount) {
    this.root = root;
    this.ivCover = ivCover;
    this.rootLayout = rootLayout;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProPartMyFootprintPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the view comes back detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProPartMyFootprintPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding the view by hand needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.pro_part_my_footprint_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProPartMyFootprintPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      // The cast does not change id, so if tvCount is missing the error still names R.id.tvCount.
      // A root that is not a FrameLayout throws ClassCastException.
      FrameLayout rootLayout = (FrameLayout) rootView;

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      return new ProPartMyFootprintPopupBinding((FrameLayout) rootView, ivCover, rootLayout,
          tvCount);
    }
    // Example: with ivCover present and tvCount missing, id is still R.id.tvCount when the block
    // is left, and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
