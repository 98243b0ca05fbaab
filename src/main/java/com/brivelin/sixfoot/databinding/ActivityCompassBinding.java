/*
 * Holds the compass layout: a RelativeLayout root, a CompassView and a degree text view. Both
 * inflate overloads end in bind, which looks the two children up by id, compass first, and throws
 * with the resource name of the first one absent.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.compass.CompassView;

public final class ActivityCompassBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final CompassView compass;

  @NonNull
  public final TextView tvDegree;

  public ActivityCompassBinding(@NonNull RelativeLayout rootLayout, @NonNull CompassView compass,
      @NonNull TextView tvDegree) {
    this.rootLayout = rootLayout;
    this.compass = compass;
    this.tvDegree = tvDegree;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityCompassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCompassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent's layout params; a null
    // parent gives none.
    View root = inflater.inflate(R.layout.activity_compass, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCompassBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.compass;
      // The widget under R.id.compass must be a CompassView, or the assignment throws
      // ClassCastException.
      CompassView compass = ViewBindings.findChildViewById(rootView, id);
      if (compass == null) {
        break missingId;
      }

      id = R.id.tv_degree;
      TextView tvDegree = ViewBindings.findChildViewById(rootView, id);
      if (tvDegree == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new ActivityCompassBinding((RelativeLayout) rootView, compass, tvDegree);
    }
    // If compass exists but tv_degree does not, id is R.id.tv_degree and its name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
