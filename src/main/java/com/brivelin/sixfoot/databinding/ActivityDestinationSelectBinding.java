/*
 * Binds the destination-select layout: a detail text field, a RelativeLayout row and a region text
 * view, plus the root exposed a second time as container. inflate creates the layout and calls
 * bind, which checks the three children by id and builds the binding only when all three are
 * present. Otherwise bind throws with the resource name of the first id it could not find.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivityDestinationSelectBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Same object as rootView: bind casts the root itself instead of searching for a child, so no
   * lookup can fail for this field.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final EditText etDestinationDetail;

  @NonNull
  public final RelativeLayout llDestinatinSelect;

  @NonNull
  public final TextView tvDestinationSelectRegion;

  public ActivityDestinationSelectBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull EditText etDestinationDetail,
      @NonNull RelativeLayout llDestinatinSelect, @NonNull TextView tvDestinationSelectRegion) {
    this.rootView = rootView;
    this.container = container;
    this.etDestinationDetail = etDestinationDetail;
    this.llDestinatinSelect = llDestinatinSelect;
    this.tvDestinationSelectRegion = tvDestinationSelectRegion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDestinationSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static ActivityDestinationSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_destination_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDestinationSelectBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException rather than the missing-view error.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.et_destination_detail;
      EditText etDestinationDetail = ViewBindings.findChildViewById(rootView, id);
      if (etDestinationDetail == null) {
        break missingId;
      }

      id = R.id.ll_destinatin_select;
      RelativeLayout llDestinatinSelect = ViewBindings.findChildViewById(rootView, id);
      if (llDestinatinSelect == null) {
        break missingId;
      }

      id = R.id.tv_destination_select_region;
      TextView tvDestinationSelectRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvDestinationSelectRegion == null) {
        break missingId;
      }

      // Reached only when all three children were found; rootView and container are both set from
      // this one root.
      return new ActivityDestinationSelectBinding((LinearLayout) rootView, container,
          etDestinationDetail, llDestinatinSelect, tvDestinationSelectRegion);
    }
    // Reports the first missing id by its full resource name, since id was set just before the
    // lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
