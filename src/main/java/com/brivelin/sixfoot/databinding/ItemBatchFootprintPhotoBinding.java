/*
 * Binds the item_batch_footprint_photo layout, whose root is a MaterialCardView holding an
 * ImageView and three TextViews for check, marker tag and time. The inflate overloads inflate the
 * layout without attaching, optionally add it to the parent, and hand the root to bind. bind
 * resolves the four children in a fixed order and throws at the first missing ID, so a returned
 * binding never has a null field.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.brivelin.sixfoot.R;

public final class ItemBatchFootprintPhotoBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final TextView check;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView markerTag;

  @NonNull
  public final TextView time;

  public ItemBatchFootprintPhotoBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView check, @NonNull ImageView image, @NonNull TextView markerTag,
      @NonNull TextView time) {
    this.rootView = rootView;
    this.check = check;
    this.image = image;
    this.markerTag = markerTag;
    this.time = time;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBatchFootprintPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBatchFootprintPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params only, and the explicit addView below needs it
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.item_batch_footprint_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBatchFootprintPhotoBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break it names the view that was absent. If
    // marker_tag is missing, for example, check and image were found, time is never searched, and
    // the message names marker_tag.
    missingId: {
      id = R.id.check;
      TextView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.marker_tag;
      TextView markerTag = ViewBindings.findChildViewById(rootView, id);
      if (markerTag == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The root has to be a MaterialCardView for this cast to succeed.
      return new ItemBatchFootprintPhotoBinding((MaterialCardView) rootView, check, image,
          markerTag, time);
    }
    // The integer ID is turned into its resource name, so the exception identifies the missing
    // view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
