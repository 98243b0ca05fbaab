/*
 * Wraps the video item of the footprint preview: a FrameLayout root holding a play icon and a
 * thumbnail, both ImageViews and both required. inflate builds the layout and hands it to bind,
 * which finds the two children in order and throws, naming the first one absent.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class PreviewFootprintItemVideoBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final ImageView videoThumbnail;

  public PreviewFootprintItemVideoBinding(@NonNull FrameLayout root, @NonNull ImageView playIcon,
      @NonNull ImageView videoThumbnail) {
    this.root = root;
    this.playIcon = playIcon;
    this.videoThumbnail = videoThumbnail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static PreviewFootprintItemVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewFootprintItemVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the layout root comes back. It is added by hand when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.preview_footprint_item_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewFootprintItemVideoBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      // playIcon is checked before videoThumbnail, so when both are absent the error names
      // playIcon.
      id = R.id.playIcon;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = R.id.videoThumbnail;
      ImageView videoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnail == null) {
        break missingId;
      }

      // Both children were found. The root must be a FrameLayout for this cast to succeed.
      return new PreviewFootprintItemVideoBinding((FrameLayout) rootView, playIcon, videoThumbnail);
    }
    // Converts the numeric id into its resource name, so the message names the missing view rather
    // than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
