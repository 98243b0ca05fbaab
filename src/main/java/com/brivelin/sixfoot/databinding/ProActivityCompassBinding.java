/*
 * Holds the views of the compass screen: a LinearLayout root with the compass view, an app bar
 * with its toolbar, and a degree label. inflate builds the layout and calls bind, or bind is used
 * on a root that is already inflated. bind finds the four children in order and throws, naming the
 * first id absent. Callers then use the public final fields directly.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.compass.CompassView;

public final class ProActivityCompassBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Typed as CompassView, so the view with the compass id in the layout must be that class or a
   * subclass, or the lookup's cast fails.
   */
  @NonNull
  public final CompassView compass;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Typed as the androidx appcompat Toolbar, so the layout must use that class for this id rather
   * than the framework Toolbar.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvDegree;

  public ProActivityCompassBinding(@NonNull LinearLayout root, @NonNull CompassView compass,
      @NonNull AppBarLayout appBarLayout, @NonNull Toolbar toolbar, @NonNull TextView tvDegree) {
    this.root = root;
    this.compass = compass;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.tvDegree = tvDegree;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProActivityCompassBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProActivityCompassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the layout root comes back. It is added by hand only when
    // attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.pro_activity_compass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProActivityCompassBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.compass;
      CompassView compass = ViewBindings.findChildViewById(rootView, id);
      if (compass == null) {
        break missingId;
      }

      // The field names drop the sixfootLib_ prefix that these two ids carry, so a missing app bar
      // is reported as sixfootLib_appBarLayout, not appBarLayout.
      id = R.id.sixfootLib_appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.sixfootLib_toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_degree;
      TextView tvDegree = ViewBindings.findChildViewById(rootView, id);
      if (tvDegree == null) {
        break missingId;
      }

      // All four children were found. The cast requires the layout root to be a LinearLayout.
      return new ProActivityCompassBinding((LinearLayout) rootView, compass, appBarLayout, toolbar,
          tvDegree);
    }
    // Converts the numeric id into its resource name, so the message names the missing view rather
    // than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
