/*
 * Binds a layout whose root is a WidthHeightEquallyLayout and which exposes no child views, so the
 * binding holds only that root. The inflate overloads build R.layout.item_publish_travel_camera
 * and pass the result to bind, which rejects null and casts the view to the expected root type.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.showutil.observer.WidthHeightEquallyLayout;

public final class ItemPublishTravelCameraBinding implements ViewBinding {
  @NonNull
  public final WidthHeightEquallyLayout rootView;

  public ItemPublishTravelCameraBinding(@NonNull WidthHeightEquallyLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public WidthHeightEquallyLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPublishTravelCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPublishTravelCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout params. Attaching happens afterwards with addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_publish_travel_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPublishTravelCameraBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so this check is what stops a null root from being
    // stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here.
    return new ItemPublishTravelCameraBinding((WidthHeightEquallyLayout) rootView);
  }
}
