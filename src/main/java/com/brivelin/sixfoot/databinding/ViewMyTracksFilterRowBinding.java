/*
 * Binds the three text views of a filter row whose root is a LinearLayout. Both inflate overloads
 * inflate without attaching, add the root to parent only when asked, and then call bind. bind
 * finds each child view by id and throws with the resource name of the first one missing.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ViewMyTracksFilterRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnBatch;

  @NonNull
  public final TextView btnSort;

  @NonNull
  public final TextView btnType;

  public ViewMyTracksFilterRowBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBatch,
      @NonNull TextView btnSort, @NonNull TextView btnType) {
    this.rootView = rootView;
    this.btnBatch = btnBatch;
    this.btnSort = btnSort;
    this.btnType = btnType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMyTracksFilterRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMyTracksFilterRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the returned view the row itself, so bind receives the
    // row; parent still supplies layout params. With attachToParent true, parent must be non-null
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_my_tracks_filter_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMyTracksFilterRowBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order btnBatch, btnSort, btnType, and id is set before each one, so the
    // break leaves id on the first view not found.
    missingId: {
      id = R.id.btnBatch;
      TextView btnBatch = ViewBindings.findChildViewById(rootView, id);
      if (btnBatch == null) {
        break missingId;
      }

      id = R.id.btnSort;
      TextView btnSort = ViewBindings.findChildViewById(rootView, id);
      if (btnSort == null) {
        break missingId;
      }

      id = R.id.btnType;
      TextView btnType = ViewBindings.findChildViewById(rootView, id);
      if (btnType == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new ViewMyTracksFilterRowBinding((LinearLayout) rootView, btnBatch, btnSort, btnType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
