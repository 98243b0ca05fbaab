/*
 * Holds the scale label and scale line found inside a container, for a layout that is inflated
 * straight into an existing parent. inflate adds the layout's views to the parent and then binds
 * against the parent itself, so getRoot returns that parent rather than a separate root view.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ViewMapScaleBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView scaleLabel;

  @NonNull
  public final View scaleLine;

  public ViewMapScaleBinding(@NonNull View rootView, @NonNull TextView scaleLabel,
      @NonNull View scaleLine) {
    this.rootView = rootView;
    this.scaleLabel = scaleLabel;
    this.scaleLine = scaleLine;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMapScaleBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The check fails early with the message "parent", because the layout is added into parent and
    // without one there is no root to bind against.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_map_scale, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewMapScaleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id naming the missing view; if scaleLabel is
    // found but scaleLine is not, the message names scaleLine.
    missingId: {
      id = R.id.scaleLabel;
      TextView scaleLabel = ViewBindings.findChildViewById(rootView, id);
      if (scaleLabel == null) {
        break missingId;
      }

      id = R.id.scaleLine;
      View scaleLine = ViewBindings.findChildViewById(rootView, id);
      if (scaleLine == null) {
        break missingId;
      }

      return new ViewMapScaleBinding(rootView, scaleLabel, scaleLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
