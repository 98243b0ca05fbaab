/*
 * Holds the views of the pro_record_part_footprint layout in typed final fields, so callers reach
 * each part without looking it up again. A caller either inflates the layout, which builds a new
 * root and passes it to bind, or calls bind on a root it already has. bind finds each child by id
 * and builds the object only if all of them are found. The root must be a LinearLayout, and the
 * container field is that same root object, not a separate child.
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

public final class ProRecordPartFootprintBinding implements ViewBinding {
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

  @NonNull
  public final TextView place;

  @NonNull
  public final TextView startTime;

  public ProRecordPartFootprintBinding(@NonNull LinearLayout rootView,
      @NonNull RatioImageView cover, @NonNull Button delete, @NonNull TextView description,
      @NonNull LinearLayout container, @NonNull TextView place, @NonNull TextView startTime) {
    this.rootView = rootView;
    this.cover = cover;
    this.delete = delete;
    this.description = description;
    this.container = container;
    this.place = place;
    this.startTime = startTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns LinearLayout rather than View, which Java allows as a covariant override of
    // ViewBinding.getRoot, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static ProRecordPartFootprintBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout parameters from, so the root's own
    // layout attributes are not applied here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProRecordPartFootprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so a given parent only supplies layout
    // parameters. The addView below does the attaching, and it needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.pro_record_part_footprint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProRecordPartFootprintBinding bind(@NonNull View rootView) {
    int id;
    // id is stored before each search, so after a break it still names the first view not found,
    // in the order cover, delete, description, place, startTime.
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

      // container is not looked up: it is the root itself, so both fields point at one
      // LinearLayout. A root of another type throws ClassCastException here.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.place;
      TextView place = ViewBindings.findChildViewById(rootView, id);
      if (place == null) {
        break missingId;
      }

      id = R.id.startTime;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      return new ProRecordPartFootprintBinding((LinearLayout) rootView, cover, delete, description,
          container, place, startTime);
    }
    // This is reached only by a break. getResourceName turns the stored id into its full name, for
    // example package:id/place when only place is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
