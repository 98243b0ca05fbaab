/*
 * Binds the recommended-photo card layout item_track_photo_recommended to its CardView root, one
 * image and one label. Both inflate overloads and direct callers end in bind. bind finds imgPhoto
 * and then tvPhotoLabel under the root, and throws a NullPointerException naming whichever is
 * absent first.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ItemTrackPhotoRecommendedBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final ImageView photoImage;

  @NonNull
  public final TextView photoLabelText;

  public ItemTrackPhotoRecommendedBinding(@NonNull CardView rootView,
      @NonNull ImageView photoImage, @NonNull TextView photoLabelText) {
    this.rootView = rootView;
    this.photoImage = photoImage;
    this.photoLabelText = photoLabelText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrackPhotoRecommendedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrackPhotoRecommendedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only uses parent for layout params here. Attaching is done through addView and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_track_photo_recommended, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrackPhotoRecommendedBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.imgPhoto;
      ImageView photoImage = ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      id = R.id.tvPhotoLabel;
      TextView photoLabelText = ViewBindings.findChildViewById(rootView, id);
      if (photoLabelText == null) {
        break missingId;
      }

      // Both children were found. The root itself must be the CardView, or this cast throws
      // ClassCastException.
      return new ItemTrackPhotoRecommendedBinding((CardView) rootView, photoImage, photoLabelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
