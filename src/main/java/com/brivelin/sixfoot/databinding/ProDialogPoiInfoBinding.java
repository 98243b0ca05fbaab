/*
 * Holds the views of the pro_dialog_poi_info layout: a ConstraintLayout root and nine TextViews
 * inside it. Either inflate overload produces the tree and gives its root to bind. bind looks the
 * nine views up in turn and returns a holder of final references, or throws a NullPointerException
 * naming the first absent ID.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProDialogPoiInfoBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, so getRoot returns that type and bind's cast needs the layout root
   * to be one.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView cityWeather;

  @NonNull
  public final TextView coordinatesTag;

  @NonNull
  public final TextView distance;

  @NonNull
  public final TextView locationDetail;

  @NonNull
  public final TextView locationDetail2;

  @NonNull
  public final TextView navigation;

  @NonNull
  public final TextView position;

  @NonNull
  public final TextView sunDate;

  @NonNull
  public final TextView title;

  /**
   * All nine child parameters are TextViews, so a direct caller must keep this exact order;
   * swapping two still compiles but exposes each view under the other's name.
   */
  public ProDialogPoiInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cityWeather, @NonNull TextView coordinatesTag, @NonNull TextView distance,
      @NonNull TextView locationDetail, @NonNull TextView locationDetail2,
      @NonNull TextView navigation, @NonNull TextView position, @NonNull TextView sunDate,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cityWeather = cityWeather;
    this.coordinatesTag = coordinatesTag;
    this.distance = distance;
    this.locationDetail = locationDetail;
    this.locationDetail2 = locationDetail2;
    this.navigation = navigation;
    this.position = position;
    this.sunDate = sunDate;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProDialogPoiInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params from a container, so the root's layout_ attributes wait
    // until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProDialogPoiInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflated root, not parent, comes back for bind; a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.pro_dialog_poi_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProDialogPoiInfoBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out and reports the ID of the missing view.
    int id;
    missingId: {
      id = R.id.cityWeather;
      TextView cityWeather = ViewBindings.findChildViewById(rootView, id);
      if (cityWeather == null) {
        break missingId;
      }

      // Example: with cityWeather present and coordinatesTag absent, id is R.id.coordinatesTag
      // when the block is left, so the message names it and the seven later lookups are skipped.
      id = R.id.coordinatesTag;
      TextView coordinatesTag = ViewBindings.findChildViewById(rootView, id);
      if (coordinatesTag == null) {
        break missingId;
      }

      id = R.id.distance;
      TextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.locationDetail;
      TextView locationDetail = ViewBindings.findChildViewById(rootView, id);
      if (locationDetail == null) {
        break missingId;
      }

      id = R.id.locationDetail2;
      TextView locationDetail2 = ViewBindings.findChildViewById(rootView, id);
      if (locationDetail2 == null) {
        break missingId;
      }

      id = R.id.navigation;
      TextView navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.position;
      TextView position = ViewBindings.findChildViewById(rootView, id);
      if (position == null) {
        break missingId;
      }

      id = R.id.sunDate;
      TextView sunDate = ViewBindings.findChildViewById(rootView, id);
      if (sunDate == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after every lookup passes; a root of another type throws
      // ClassCastException here.
      return new ProDialogPoiInfoBinding((ConstraintLayout) rootView, cityWeather, coordinatesTag,
          distance, locationDetail, locationDetail2, navigation, position, sunDate, title);
    }
    // getResourceName turns the integer ID into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
