/*
 * Holds typed references to the pro_footprint_basic_info layout: a LinearLayout root and four
 * IconFontTextView children. Both inflate methods end in bind, which can also take a view tree
 * that already exists. bind finds every child by id, so all fields are set at construction.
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

public final class ProFootprintBasicInfoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final IconFontTextView elevation;

  @NonNull
  public final IconFontTextView location;

  @NonNull
  public final IconFontTextView locationName;

  @NonNull
  public final IconFontTextView time;

  public ProFootprintBasicInfoBinding(@NonNull LinearLayout rootView,
      @NonNull IconFontTextView elevation, @NonNull IconFontTextView location,
      @NonNull IconFontTextView locationName, @NonNull IconFontTextView time) {
    this.rootView = rootView;
    this.elevation = elevation;
    this.location = location;
    this.locationName = locationName;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProFootprintBasicInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not added
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProFootprintBasicInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root rather than the parent, and attaching is
    // then done by hand, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.pro_footprint_basic_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProFootprintBasicInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first missing
    // view; a tree that holds elevation but lacks location fails with a message naming
    // id/location.
    missingId: {
      id = R.id.elevation;
      IconFontTextView elevation = ViewBindings.findChildViewById(rootView, id);
      if (elevation == null) {
        break missingId;
      }

      id = R.id.location;
      IconFontTextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.locationName;
      IconFontTextView locationName = ViewBindings.findChildViewById(rootView, id);
      if (locationName == null) {
        break missingId;
      }

      id = R.id.time;
      IconFontTextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new ProFootprintBasicInfoBinding((LinearLayout) rootView, elevation, location,
          locationName, time);
    }
    // getResourceName gives a package:type/entry string, and it is thrown as a
    // NullPointerException instead of returning a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
