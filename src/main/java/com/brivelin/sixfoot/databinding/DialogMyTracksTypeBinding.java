/*
 * Inflates or wraps the dialog_my_tracks_type layout and exposes its children as final fields. The
 * inflate overloads create the tree and pass it to bind, which looks up the two children by id. If
 * both are found, bind calls the constructor; otherwise it throws NullPointerException naming the
 * missing id. The views are stored once and never replaced.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

/**
 * Binds R.layout.dialog_my_tracks_type: a LinearLayout root, the ImageView closeImage and the
 * LinearLayout layoutTypeOptions.
 */
public final class DialogMyTracksTypeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Looked up by R.id.ivClose, so a missing close image is reported as ivClose.
   */
  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final LinearLayout layoutTypeOptions;

  public DialogMyTracksTypeBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeImage,
      @NonNull LinearLayout layoutTypeOptions) {
    this.rootView = rootView;
    this.closeImage = closeImage;
    this.layoutTypeOptions = layoutTypeOptions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMyTracksTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMyTracksTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent to get layout params but leaves attaching to addView. That call
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_my_tracks_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMyTracksTypeBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // closeImage is looked up before layoutTypeOptions, so it is the one reported when both are
    // absent.
    missingId: {
      id = R.id.ivClose;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.layoutTypeOptions;
      LinearLayout layoutTypeOptions = ViewBindings.findChildViewById(rootView, id);
      if (layoutTypeOptions == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout, which is also the type getRoot
      // returns.
      return new DialogMyTracksTypeBinding((LinearLayout) rootView, closeImage, layoutTypeOptions);
    }
    // id here is whichever of the two lookups failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
