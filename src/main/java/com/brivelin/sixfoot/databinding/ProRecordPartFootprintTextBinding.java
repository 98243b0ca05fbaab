/*
 * Holds the views of the pro_record_part_footprint_text layout: a delete button and a description
 * text under a LinearLayout root, which doubles as the container field. inflate creates the layout
 * and passes its root to bind. bind finds both children by id and throws with the missing id's
 * name if either is absent.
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

public final class ProRecordPartFootprintTextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button delete;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout container;

  public ProRecordPartFootprintTextBinding(@NonNull LinearLayout rootView,
      @NonNull Button delete, @NonNull TextView description, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.delete = delete;
    this.description = description;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The LinearLayout return type narrows ViewBinding.getRoot so callers skip a cast.
    return rootView;
  }

  @NonNull
  public static ProRecordPartFootprintTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProRecordPartFootprintTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done on the next lines rather than by the inflater; the parent, if given, only
    // supplies layout parameters and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.pro_record_part_footprint_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProRecordPartFootprintTextBinding bind(@NonNull View rootView) {
    int id;
    // id holds the view being searched, delete first and then description, so a break reports the
    // first one absent.
    missingId: {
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

      // container is the root cast to LinearLayout, not a child, so both fields refer to the same
      // view.
      LinearLayout container = (LinearLayout) rootView;

      return new ProRecordPartFootprintTextBinding((LinearLayout) rootView, delete, description,
          container);
    }
    // For example, with description absent, the message ends with a name such as
    // package:id/description.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
