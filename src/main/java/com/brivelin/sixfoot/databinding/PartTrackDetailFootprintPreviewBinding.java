/*
 * Binds the part_track_detail_footprint_preview layout to typed references: a RelativeLayout root
 * containing an ImageView and an EditText. Both inflate overloads inflate without attaching, add
 * the root to the parent only on request, and finish by calling bind. bind finds drawee_view and
 * then et_footprint_name by id. If either is absent it throws a NullPointerException naming the
 * first absent id. A binding therefore never holds a null child.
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

public final class PartTrackDetailFootprintPreviewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView draweeView;

  @NonNull
  public final EditText etFootprintName;

  public PartTrackDetailFootprintPreviewBinding(@NonNull RelativeLayout root,
      @NonNull ImageView draweeView,@NonNull EditText etFootprintName) {
    this.root = root;
    this.draweeView = draweeView;
    this.etFootprintName = etFootprintName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static PartTrackDetailFootprintPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartTrackDetailFootprintPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the parent only supplies layout params, and the addView below does the
    // attaching, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.part_track_detail_footprint_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartTrackDetailFootprintPreviewBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id.
    int id;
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

      // The root is cast, not looked up, so a top element that is not a RelativeLayout throws
      // ClassCastException here after both children were found.
      return new PartTrackDetailFootprintPreviewBinding((RelativeLayout) rootView, draweeView,
              etFootprintName);
    }
    // If drawee_view resolves but et_footprint_name does not, id equals R.id.et_footprint_name
    // here, and that resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
