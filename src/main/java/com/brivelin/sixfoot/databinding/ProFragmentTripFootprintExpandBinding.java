/*
 * Binds the pro_fragment_trip_footprint_expand layout, a LinearLayout root with one Button,
 * through inflate and bind. bind throws naming the button's id if the button is absent.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProFragmentTripFootprintExpandBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnExpandFootprints;

  /**
   * Stores the root and button without checks; bind is what ensures the button exists under this
   * root.
   */
  public ProFragmentTripFootprintExpandBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnExpandFootprints) {
    this.rootView = rootView;
    this.btnExpandFootprints = btnExpandFootprints;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProFragmentTripFootprintExpandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProFragmentTripFootprintExpandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the LinearLayout root is returned. It is added to parent
    // only when attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.pro_fragment_trip_footprint_expand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProFragmentTripFootprintExpandBinding bind(@NonNull View rootView) {
    // With a single child there is no labeled block: the lookup and the missing-id exception sit
    // inline.
    int id = R.id.btnExpandFootprints;
    Button btnExpandFootprints = ViewBindings.findChildViewById(rootView, id);
    if (btnExpandFootprints == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast to LinearLayout runs after the button is found, so a root of the wrong type fails
    // with ClassCastException.
    return new ProFragmentTripFootprintExpandBinding((LinearLayout) rootView, btnExpandFootprints);
  }
}
