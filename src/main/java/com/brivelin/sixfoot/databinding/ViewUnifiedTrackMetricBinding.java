/*
 * View binding for a metric cell holding an icon and a value text inside a LinearLayout root.
 * inflate creates the layout and passes its root to bind, which finds both children by id and
 * builds the binding, or throws naming the first id it could not find.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

/**
 * Binding for R.layout.view_unified_track_metric: one icon and value of a track card's metric row.
 */
public final class ViewUnifiedTrackMetricBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView metricIcon;

  @NonNull
  public final TextView metricValue;

  private ViewUnifiedTrackMetricBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView metricIcon,
      @NonNull TextView metricValue) {
    this.rootView = rootView;
    this.metricIcon = metricIcon;
    this.metricValue = metricValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUnifiedTrackMetricBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewUnifiedTrackMetricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView after inflating, so bind always receives the inflated root;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_unified_track_metric, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUnifiedTrackMetricBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The icon is looked up first; if it is missing, id still holds its value at the break and
      // the error names it, even if the value view is missing too.
      id = R.id.metricIcon;
      ImageView metricIcon = ViewBindings.findChildViewById(rootView, id);
      if (metricIcon == null) {
        break missingId;
      }

      id = R.id.metricValue;
      TextView metricValue = ViewBindings.findChildViewById(rootView, id);
      if (metricValue == null) {
        break missingId;
      }

      return new ViewUnifiedTrackMetricBinding((LinearLayout) rootView, metricIcon, metricValue);
    }
    // getResourceName gives the full package, type and entry name of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
