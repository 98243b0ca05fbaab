/*
 * Binds the distance_measure_operation layout: three ImageView controls named complete, delete and
 * undo under a RelativeLayout root. inflate feeds its root to bind, which finds the three images
 * by ID and throws a NullPointerException naming the first one missing. The layout field is never
 * looked up; bind fills it with the root, so layout and rootView are the same object.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class DistanceMeasureOperationBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView distanceMeasureComplete;

  @NonNull
  public final ImageView distanceMeasureDelete;

  @NonNull
  public final ImageView distanceMeasureUndo;

  /**
   * Same object as rootView. A change of visibility or layout params made through either field
   * applies to the whole layout.
   */
  @NonNull
  public final RelativeLayout layout;

  public DistanceMeasureOperationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView distanceMeasureComplete, @NonNull ImageView distanceMeasureDelete,
      @NonNull ImageView distanceMeasureUndo, @NonNull RelativeLayout layout) {
    this.rootView = rootView;
    this.distanceMeasureComplete = distanceMeasureComplete;
    this.distanceMeasureDelete = distanceMeasureDelete;
    this.distanceMeasureUndo = distanceMeasureUndo;
    this.layout = layout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DistanceMeasureOperationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DistanceMeasureOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the root. With attachToParent true, parent must be
    // non-null for the addView below.
    View root = inflater.inflate(R.layout.distance_measure_operation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DistanceMeasureOperationBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    // The three image lookups run in field order, and the first one that fails ends the block with
    // id still naming it.
    missingId: {
      id = R.id.distance_measure_complete;
      ImageView distanceMeasureComplete = ViewBindings.findChildViewById(rootView, id);
      if (distanceMeasureComplete == null) {
        break missingId;
      }

      id = R.id.distance_measure_delete;
      ImageView distanceMeasureDelete = ViewBindings.findChildViewById(rootView, id);
      if (distanceMeasureDelete == null) {
        break missingId;
      }

      id = R.id.distance_measure_undo;
      ImageView distanceMeasureUndo = ViewBindings.findChildViewById(rootView, id);
      if (distanceMeasureUndo == null) {
        break missingId;
      }

      // bind assigns the root itself here instead of searching for a child, so this field has no
      // ID check and cannot be reported missing.
      RelativeLayout layout = (RelativeLayout) rootView;

      // Both this cast and the one above require a RelativeLayout root, or a ClassCastException is
      // thrown.
      return new DistanceMeasureOperationBinding((RelativeLayout) rootView,
          distanceMeasureComplete, distanceMeasureDelete, distanceMeasureUndo, layout);
    }
    // Reached only from a failed image lookup, since the layout field cannot fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
