/*
 * Holds the views of the pro_record_part_footprint_video layout: a cover image, a delete button, a
 * description, and a playVideo image under a LinearLayout root. The container field is that same
 * root object. inflate builds the layout and passes the root to bind. bind finds the four children
 * by id and throws if any of them is missing.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.RatioImageView;

public final class ProRecordPartFootprintVideoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RatioImageView cover;

  @NonNull
  public final Button delete;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView playVideo;

  public ProRecordPartFootprintVideoBinding(@NonNull LinearLayout rootView,
      @NonNull RatioImageView cover, @NonNull Button delete, @NonNull TextView description,
      @NonNull LinearLayout container, @NonNull ImageView playVideo) {
    this.rootView = rootView;
    this.cover = cover;
    this.delete = delete;
    this.description = description;
    this.container = container;
    this.playVideo = playVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The LinearLayout return type narrows ViewBinding.getRoot.
    return rootView;
  }

  @NonNull
  public static ProRecordPartFootprintVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProRecordPartFootprintVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the parent only supplies layout parameters. The addView below
    // attaches the root and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.pro_record_part_footprint_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProRecordPartFootprintVideoBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break names the first missing view in the order cover,
    // delete, description, ibPlayVideo.
    missingId: {
      id = R.id.cover;
      RatioImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.delete;
      Button delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // container is the root itself, cast rather than looked up, so it and rootView are the same
      // LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      // The field is called playVideo, but the layout must give this view the id ibPlayVideo.
      id = R.id.ibPlayVideo;
      ImageView playVideo = ViewBindings.findChildViewById(rootView, id);
      if (playVideo == null) {
        break missingId;
      }

      return new ProRecordPartFootprintVideoBinding((LinearLayout) rootView, cover, delete,
          description, container, playVideo);
    }
    // For example, with only ibPlayVideo absent, id still holds that id and the message ends with
    // its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
