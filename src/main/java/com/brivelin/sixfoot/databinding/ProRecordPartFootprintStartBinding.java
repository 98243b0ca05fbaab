/*
 * Holds the views of the pro_record_part_footprint_start layout: a FrameLayout root, a description
 * text and the footprintItem card. inflate creates the layout unattached, attaches it itself when
 * asked, and passes the root to bind. bind finds both children by id and throws if either is
 * missing.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProRecordPartFootprintStartBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final CardView footprintItem;

  public ProRecordPartFootprintStartBinding(@NonNull FrameLayout rootView,
      @NonNull TextView description, @NonNull CardView footprintItem) {
    this.rootView = rootView;
    this.description = description;
    this.footprintItem = footprintItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns FrameLayout, a covariant narrowing of ViewBinding.getRoot.
    return rootView;
  }

  @NonNull
  public static ProRecordPartFootprintStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProRecordPartFootprintStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so a given parent only supplies layout parameters. The
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.pro_record_part_footprint_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProRecordPartFootprintStartBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view being searched, so a break reports description if it is missing,
    // otherwise footprintItem.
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

      // Unlike the end part's LinearLayout root, this root must be a FrameLayout for the cast to
      // succeed.
      return new ProRecordPartFootprintStartBinding((FrameLayout) rootView, description,
          footprintItem);
    }
    // For example, with footprintItem absent, the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
