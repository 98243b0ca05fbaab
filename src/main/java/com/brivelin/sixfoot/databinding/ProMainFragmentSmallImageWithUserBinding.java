/*
 * Binds a small image layout with a cover image, a title, and left and right subtitles. The
 * inflate overloads feed bind, which resolves four children in a fixed order and then takes the
 * root as llContent. Either every field is filled and a binding is returned, or a
 * NullPointerException names the first id not found.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProMainFragmentSmallImageWithUserBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivAdCover;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView tvAdSubtitleLeft;

  @NonNull
  public final TextView tvAdSubtitleRight;

  @NonNull
  public final TextView tvAdTitle;

  /**
   * Three arguments share the TextView type, so swapping tvAdSubtitleLeft and tvAdSubtitleRight
   * would still compile; only position decides which field each one lands in.
   */
  public ProMainFragmentSmallImageWithUserBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAdCover, @NonNull TextView tvAdSubtitleLeft,
      @NonNull TextView tvAdSubtitleRight, @NonNull TextView tvAdTitle,
      @NonNull LinearLayout llContent) {
    this.rootView = rootView;
    this.ivAdCover = ivAdCover;
    this.tvAdSubtitleLeft = tvAdSubtitleLeft;
    this.tvAdSubtitleRight = tvAdSubtitleRight;
    this.tvAdTitle = tvAdTitle;
    this.llContent = llContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProMainFragmentSmallImageWithUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProMainFragmentSmallImageWithUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pro_main_fragment_small_image_with_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProMainFragmentSmallImageWithUserBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.ivAdCover;
      // Typed as a plain ImageView here, so any ImageView subclass placed under this id is
      // accepted.
      ImageView ivAdCover = ViewBindings.findChildViewById(rootView, id);
      if (ivAdCover == null) {
        break missingId;
      }

      id = R.id.tvAdSubtitleLeft;
      TextView tvAdSubtitleLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvAdSubtitleLeft == null) {
        break missingId;
      }

      id = R.id.tvAdSubtitleRight;
      TextView tvAdSubtitleRight = ViewBindings.findChildViewById(rootView, id);
      if (tvAdSubtitleRight == null) {
        break missingId;
      }

      id = R.id.tvAdTitle;
      TextView tvAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdTitle == null) {
        break missingId;
      }

      // The root is reused as the content container; this step has no id, so a failure report
      // never names it.
      LinearLayout llContent = (LinearLayout) rootView;

      return new ProMainFragmentSmallImageWithUserBinding((LinearLayout) rootView, ivAdCover,
          tvAdSubtitleLeft, tvAdSubtitleRight, tvAdTitle, llContent);
    }
    // For example, if tvAdSubtitleRight is absent, id was last set to R.id.tvAdSubtitleRight, and
    // the later tvAdTitle check never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
