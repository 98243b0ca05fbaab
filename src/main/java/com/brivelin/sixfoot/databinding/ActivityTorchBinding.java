/*
 * Binds the activity_torch layout, whose RelativeLayout root holds two required children: an
 * ImageButton under button_bulb and a PreviewSurface under surface. Either inflate overload builds
 * the tree and forwards its root to bind. bind finds both children, then either builds the binding
 * or throws with the first missing id. The binding wires no click handling and no surface
 * callbacks.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.PreviewSurface;

public final class ActivityTorchBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton bulbButton;

  @NonNull
  public final PreviewSurface previewSurface;

  public ActivityTorchBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton bulbButton,
      @NonNull PreviewSurface previewSurface) {
    this.rootView = rootView;
    this.bulbButton = bulbButton;
    this.previewSurface = previewSurface;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTorchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTorchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that the returned view is the layout root rather than the parent. A non-null
    // parent only supplies layout params, and attaching, if requested, is done by hand next.
    View root = inflater.inflate(R.layout.activity_torch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTorchBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The id is stored before each lookup so the break reports the exact view that was missing.
    // button_bulb is checked before surface, so if both are absent only button_bulb is named.
    missingId: {
      id = R.id.button_bulb;
      ImageButton bulbButton = ViewBindings.findChildViewById(rootView, id);
      if (bulbButton == null) {
        break missingId;
      }

      id = R.id.surface;
      // PreviewSurface is the app's own view type. The generic lookup casts on assignment, so a
      // different view under the id surface throws ClassCastException here.
      PreviewSurface previewSurface = ViewBindings.findChildViewById(rootView, id);
      if (previewSurface == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout with another root type fails here even
      // when both children exist.
      return new ActivityTorchBinding((RelativeLayout) rootView, bulbButton, previewSurface);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
