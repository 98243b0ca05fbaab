/*
 * Holds the views of the pro_record_part_footprint_horizontal layout under a FrameLayout root: a
 * cover image, a description, the footprintItem card, an inner frameItem frame and a videoPlay
 * image. A caller gets an instance either from inflate, which builds the layout and hands the root
 * to bind, or by calling bind directly. bind resolves the five children by id and throws if any is
 * absent.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProRecordPartFootprintHorizontalBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView description;

  @NonNull
  public final CardView footprintItem;

  @NonNull
  public final FrameLayout frameItem;

  @NonNull
  public final ImageView videoPlay;

  public ProRecordPartFootprintHorizontalBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView cover, @NonNull TextView description, @NonNull CardView footprintItem,
      @NonNull FrameLayout frameItem, @NonNull ImageView videoPlay) {
    this.rootView = rootView;
    this.cover = cover;
    this.description = description;
    this.footprintItem = footprintItem;
    this.frameItem = frameItem;
    this.videoPlay = videoPlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the root as FrameLayout, a covariant narrowing of ViewBinding.getRoot.
    return rootView;
  }

  @NonNull
  public static ProRecordPartFootprintHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProRecordPartFootprintHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below; the parent, if given, only shapes the root's layout
    // parameters. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.pro_record_part_footprint_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProRecordPartFootprintHorizontalBinding bind(@NonNull View rootView) {
    int id;
    // The last id assigned before a break names the missing view, checked in the order cover,
    // description, footprintItem, frameItem, ivVideoPlay.
    missingId: {
      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.footprintItem;
      CardView footprintItem = ViewBindings.findChildViewById(rootView, id);
      if (footprintItem == null) {
        break missingId;
      }

      id = R.id.frameItem;
      FrameLayout frameItem = ViewBindings.findChildViewById(rootView, id);
      if (frameItem == null) {
        break missingId;
      }

      // The field is named videoPlay, but the layout must give this view the id ivVideoPlay.
      id = R.id.ivVideoPlay;
      ImageView videoPlay = ViewBindings.findChildViewById(rootView, id);
      if (videoPlay == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout, unlike the LinearLayout roots of
      // the other footprint parts.
      return new ProRecordPartFootprintHorizontalBinding((FrameLayout) rootView, cover, description,
          footprintItem, frameItem, videoPlay);
    }
    // For example, if only frameItem is absent, id still holds R.id.frameItem and the message ends
    // with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
