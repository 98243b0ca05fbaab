/*
 * Wraps one inflated item_publish_travel_photo view tree, exposing its WidthHeightEquallyLayout
 * root and two ImageView children as final fields. Either inflate overload creates the tree and
 * passes its root to bind, or a caller passes an already inflated root to bind directly. Bind
 * resolves each child by id once and throws if any is missing, so a returned instance always has
 * every field set.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.showutil.observer.WidthHeightEquallyLayout;

public final class ItemPublishTravelPhotoBinding implements ViewBinding {
  @NonNull
  public final WidthHeightEquallyLayout rootView;

  @NonNull
  public final ImageView deleteImageView;

  @NonNull
  public final ImageView circleImageView;

  public ItemPublishTravelPhotoBinding(@NonNull WidthHeightEquallyLayout rootView,
      @NonNull ImageView deleteImageView, @NonNull ImageView circleImageView) {
    this.rootView = rootView;
    this.deleteImageView = deleteImageView;
    this.circleImageView = circleImageView;
  }

  /**
   * Narrows the ViewBinding return type to WidthHeightEquallyLayout, so callers need no cast to
   * use the root as that layout.
   */
  @Override
  @NonNull
  public WidthHeightEquallyLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPublishTravelPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPublishTravelPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new item view rather than the parent, while parent
    // still supplies layout parameters; attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_publish_travel_photo, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPublishTravelPhotoBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.item_publish_circle_delete_image_imageview;
      ImageView deleteImageView = ViewBindings.findChildViewById(rootView, id);
      if (deleteImageView == null) {
        break missingId;
      }

      id = R.id.item_publish_circle_image_imageview;
      ImageView circleImageView = ViewBindings.findChildViewById(rootView, id);
      if (circleImageView == null) {
        break missingId;
      }

      // rootView must be a WidthHeightEquallyLayout; a root of another type ends in a
      // ClassCastException here.
      return new ItemPublishTravelPhotoBinding((WidthHeightEquallyLayout) rootView, deleteImageView,
          circleImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
