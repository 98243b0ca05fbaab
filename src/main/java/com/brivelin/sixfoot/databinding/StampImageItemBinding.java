/*
 * Binds the stamp_image_item layout: a ConstraintLayout root holding an add-photo frame and image,
 * delete and play icons. bind looks up the four children in the order btn_add_photo, imageView,
 * iv_delete, playIcon and throws a NullPointerException naming the first one missing. Three field
 * names differ from their ids, so the R.id references in bind are the link to the layout.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class StampImageItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Bound from the id btn_add_photo; it is a FrameLayout, not a Button.
   */
  @NonNull
  public final FrameLayout addPhotoButton;

  /**
   * Bound from the id imageView, while the field is named image.
   */
  @NonNull
  public final ImageView image;

  /**
   * Bound from the id iv_delete.
   */
  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final ImageView playIcon;

  public StampImageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout addPhotoButton, @NonNull ImageView image,
      @NonNull ImageView deleteIcon, @NonNull ImageView playIcon) {
    this.rootView = rootView;
    this.addPhotoButton = addPhotoButton;
    this.image = image;
    this.deleteIcon = deleteIcon;
    this.playIcon = playIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StampImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StampImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so bind receives the layout's own root; attaching
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.stamp_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StampImageItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_add_photo;
      FrameLayout addPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (addPhotoButton == null) {
        break missingId;
      }

      // Example: if btn_add_photo is found but imageView is not, id holds R.id.imageView at the
      // break, and the message names imageView, not the field name image.
      id = R.id.imageView;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.playIcon;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; throws ClassCastException if the root is not
      // a ConstraintLayout.
      return new StampImageItemBinding((ConstraintLayout) rootView, addPhotoButton, image,
          deleteIcon, playIcon);
    }
    // getResourceName reports the layout's id name, which may differ from the field name as noted
    // on the fields above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
