/*
 * Binds the fragment_location_poi_info layout: a ConstraintLayout root and eight TextViews,
 * exposed as final fields. Inflation goes through bind, which looks up the eight ids under the
 * root in a fixed order. The binding is built only when all eight are found. The first id not
 * found ends the lookup and its resource name goes into a NullPointerException, so the views after
 * it are never searched.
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

public final class FragmentLocationPoiInfoBinding implements ViewBinding {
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
  public final TextView navigation;

  @NonNull
  public final TextView position;

  @NonNull
  public final TextView sunDate;

  @NonNull
  public final TextView title;

  /**
   * Stores the views exactly as given, with no checks. Every parameter is a TextView, so a caller
   * building this directly must keep the order; a swap would still compile.
   */
  public FragmentLocationPoiInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cityWeather, @NonNull TextView coordinatesTag, @NonNull TextView distance,
      @NonNull TextView locationDetail, @NonNull TextView navigation, @NonNull TextView position,
      @NonNull TextView sunDate, @NonNull TextView title) {
    this.rootView = rootView;
    this.cityWeather = cityWeather;
    this.coordinatesTag = coordinatesTag;
    this.distance = distance;
    this.locationDetail = locationDetail;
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
  public static FragmentLocationPoiInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocationPoiInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives layout params from parent while returning
    // the layout root rather than parent. The root is added afterwards, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_location_poi_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocationPoiInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes the id it is about to search before the lookup, so after a break id names
    // the missing view. For example, if cityWeather and coordinatesTag are found but distance is
    // not, id is R.id.distance and the message names that view.
    missingId: {
      id = R.id.cityWeather;
      TextView cityWeather = ViewBindings.findChildViewById(rootView, id);
      if (cityWeather == null) {
        break missingId;
      }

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

      // The cast expects the layout root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here.
      return new FragmentLocationPoiInfoBinding((ConstraintLayout) rootView, cityWeather,
          coordinatesTag, distance, locationDetail, navigation, position, sunDate, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
