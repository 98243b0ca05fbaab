/*
 * Holds the views of the pro_record_part_footprint_end layout: the root LinearLayout, a
 * description text and the footprintItem card. inflate creates the layout without attaching it and
 * passes its root to bind. bind finds both children by id and throws if either one is absent.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProRecordPartFootprintEndBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final CardView footprintItem;

  public ProRecordPartFootprintEndBinding(@NonNull LinearLayout rootView,
      @NonNull TextView description, @NonNull CardView footprintItem) {
    this.rootView = rootView;
    this.description = description;
    this.footprintItem = footprintItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The LinearLayout return type narrows ViewBinding.getRoot, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static ProRecordPartFootprintEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProRecordPartFootprintEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that a parent, when given, only supplies layout parameters. The addView
    // below does the attaching and fails if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.pro_record_part_footprint_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProRecordPartFootprintEndBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves it on the missing view, checked in the order
    // description, then footprintItem.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.footprintItem;
      CardView footprintItem = ViewBindings.findChildViewById(rootView, id);
      if (footprintItem == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root throws
      // ClassCastException.
      return new ProRecordPartFootprintEndBinding((LinearLayout) rootView, description, footprintItem);
    }
    // The resource name of the stored id, for example package:id/footprintItem, makes the
    // exception name the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
