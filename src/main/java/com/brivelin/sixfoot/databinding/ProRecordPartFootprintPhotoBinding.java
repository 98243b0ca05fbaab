/*
 * Holds the views of the pro_record_part_footprint_photo layout: a cover image, a delete button
 * and a description text under a LinearLayout root. The container field is that same root object.
 * inflate builds the layout and passes its root to bind. bind finds the three children by id and
 * throws if one is absent.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.RatioImageView;

public final class ProRecordPartFootprintPhotoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RatioImageView cover;

  @NonNull
  public final Button delete;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout container;

  public ProRecordPartFootprintPhotoBinding(@NonNull LinearLayout rootView,
      @NonNull RatioImageView cover, @NonNull Button delete, @NonNull TextView description,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.cover = cover;
    this.delete = delete;
    this.description = description;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The LinearLayout return type narrows ViewBinding.getRoot for callers.
    return rootView;
  }

  @NonNull
  public static ProRecordPartFootprintPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProRecordPartFootprintPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the parent only supplies layout parameters. The addView below
    // attaches instead and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.pro_record_part_footprint_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProRecordPartFootprintPhotoBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its search, so a break leaves id on the first missing view, in the
    // order cover, delete, description.
    missingId: {
      id = R.id.cover;
      RatioImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.delete;
      Button delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // container is the root itself, not a looked-up child, so it and rootView are one object; a
      // root that is not a LinearLayout throws ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      return new ProRecordPartFootprintPhotoBinding((LinearLayout) rootView, cover, delete,
          description, container);
    }
    // Only a break reaches this point. The full resource name, for example package:id/delete,
    // tells which required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
