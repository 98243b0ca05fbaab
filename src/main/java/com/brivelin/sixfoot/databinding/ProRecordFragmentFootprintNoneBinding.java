/*
 * Binds the pro_record_fragment_footprint_none layout, a LinearLayout holding two IconFontTextView
 * children, tvAddFootprint and tvAddTrackInfo. The inflate methods inflate the layout without
 * attaching, optionally add it to parent, and pass the root to bind. bind finds both children by
 * id and returns the binding. If a child is missing, it throws a NullPointerException naming the
 * id that was not found.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public final class ProRecordFragmentFootprintNoneBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final IconFontTextView tvAddFootprint;

  @NonNull
  public final IconFontTextView tvAddTrackInfo;

  public ProRecordFragmentFootprintNoneBinding(@NonNull LinearLayout rootView,
      @NonNull IconFontTextView tvAddFootprint, @NonNull IconFontTextView tvAddTrackInfo) {
    this.rootView = rootView;
    this.tvAddFootprint = tvAddFootprint;
    this.tvAddTrackInfo = tvAddTrackInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProRecordFragmentFootprintNoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProRecordFragmentFootprintNoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; addView below attaches only when asked, and a null parent there throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.pro_record_fragment_footprint_none, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProRecordFragmentFootprintNoneBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out here. tvAddFootprint is checked first, so when both views are
    // absent only its id is named.
    missingId: {
      id = R.id.tvAddFootprint;
      IconFontTextView tvAddFootprint = ViewBindings.findChildViewById(rootView, id);
      if (tvAddFootprint == null) {
        break missingId;
      }

      id = R.id.tvAddTrackInfo;
      IconFontTextView tvAddTrackInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvAddTrackInfo == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ProRecordFragmentFootprintNoneBinding((LinearLayout) rootView, tvAddFootprint,
          tvAddTrackInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
