/*
 * View binding for the pro_activity_footprint_info_edit layout: it finds a cover image, a
 * description text field and a play-video icon under a LinearLayout root and exposes them as final
 * fields. inflate always inflates unattached and adds the root itself when asked, so both paths
 * end in bind. bind looks up each id in turn and throws with the resource name of the first one it
 * cannot find.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.RatioImageView;

/**
 * Utility class to inflate views and bind bind with them.
 */
@SuppressWarnings("unused")
public final class ProActivityFootprintInfoEditBinding implements ViewBinding {

  @NonNull
  public final RatioImageView coverImage;

  @NonNull
  public final EditText descriptionEdit;

  @NonNull
  public final ImageView playVideoImage;

  /**
   * The root of this layout.
   */
  @NonNull
  public final LinearLayout rootLayout;

  public ProActivityFootprintInfoEditBinding(@NonNull LinearLayout rootLayout,
      @NonNull RatioImageView coverImage, @NonNull EditText descriptionEdit,
      @NonNull ImageView playVideoImage) {
    this.rootLayout = rootLayout;
    this.coverImage = coverImage;
    this.descriptionEdit = descriptionEdit;
    this.playVideoImage = playVideoImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ProActivityFootprintInfoEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProActivityFootprintInfoEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root rather than parent, so bind gets the right
    // view; the root is then added by hand, and that needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.pro_activity_footprint_info_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProActivityFootprintInfoEditBinding bind(@NonNull View rootView) {
    // id holds the view that was looked up last, for the error message
    int id;
    // The labelled block lets each failed lookup jump straight to the error path with id still
    // holding the missing view; for example, a layout without ivPlayVideo reports that id's
    // resource name.
    missingId: {
      id = R.id.cover;
      RatioImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.description;
      EditText descriptionEdit = ViewBindings.findChildViewById(rootView, id);
      if (descriptionEdit == null) {
        break missingId;
      }

      id = R.id.ivPlayVideo;
      ImageView playVideoImage = ViewBindings.findChildViewById(rootView, id);
      if (playVideoImage == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the root must be a LinearLayout, or the cast
      // throws ClassCastException.
      return new ProActivityFootprintInfoEditBinding((LinearLayout) rootView, coverImage,
          descriptionEdit, playVideoImage);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
