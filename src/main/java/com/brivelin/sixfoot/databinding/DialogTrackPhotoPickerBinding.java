/*
 * Gives typed access to the dialog_track_photo_picker layout: a close ImageButton, a LinearLayout
 * named btnUploadFromGallery and a RecyclerView, all under a LinearLayout root. inflate creates
 * the views and passes the root to bind. bind resolves the three children by ID in that order and
 * either builds the binding or throws a NullPointerException that names the missing ID.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class DialogTrackPhotoPickerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  /**
   * Declared as a LinearLayout, not a Button, so the layout must give this ID a LinearLayout or
   * bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout btnUploadFromGallery;

  /**
   * Nothing here sets an adapter or layout manager. The code using the binding has to supply both
   * before any items appear.
   */
  @NonNull
  public final RecyclerView recyclerRecommended;

  public DialogTrackPhotoPickerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnClose, @NonNull LinearLayout btnUploadFromGallery,
      @NonNull RecyclerView recyclerRecommended) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnUploadFromGallery = btnUploadFromGallery;
    this.recyclerRecommended = recyclerRecommended;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTrackPhotoPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTrackPhotoPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the layout root and not parent.
    // Attaching, if requested, happens in the next step and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_track_photo_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTrackPhotoPickerBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    // A break anywhere in this block skips the return and falls through to the error below, with
    // id still holding the failed lookup.
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnUploadFromGallery;
      LinearLayout btnUploadFromGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadFromGallery == null) {
        break missingId;
      }

      id = R.id.recyclerRecommended;
      RecyclerView recyclerRecommended = ViewBindings.findChildViewById(rootView, id);
      if (recyclerRecommended == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast. Otherwise a ClassCastException replaces the
      // missing-ID error.
      return new DialogTrackPhotoPickerBinding((LinearLayout) rootView, btnClose,
          btnUploadFromGallery, recyclerRecommended);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
