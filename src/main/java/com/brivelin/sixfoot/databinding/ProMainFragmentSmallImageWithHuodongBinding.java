/*
 * Binds a small image layout made of a RatioImageView cover, three ad text views and a nested
 * LinearLayout. Either inflate overload leads into bind, which checks five child ids in order.
 * bind then builds the binding or throws with the resource name of the first missing id. Unlike
 * the title and user variants, the inner LinearLayout is found by its own id rather than taken
 * from the root.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.RatioImageView;

public final class ProMainFragmentSmallImageWithHuodongBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RatioImageView ivAdCover;

  @NonNull
  public final TextView tvAdSubtitleLeft;

  @NonNull
  public final TextView tvAdSubtitleRight;

  @NonNull
  public final TextView tvAdTitle;

  @NonNull
  public final LinearLayout viewHuoDong;

  public ProMainFragmentSmallImageWithHuodongBinding(@NonNull LinearLayout rootView,
      @NonNull RatioImageView ivAdCover, @NonNull TextView tvAdSubtitleLeft,
      @NonNull TextView tvAdSubtitleRight, @NonNull TextView tvAdTitle,
      @NonNull LinearLayout viewHuoDong) {
    this.rootView = rootView;
    this.ivAdCover = ivAdCover;
    this.tvAdSubtitleLeft = tvAdSubtitleLeft;
    this.tvAdSubtitleRight = tvAdSubtitleRight;
    this.tvAdTitle = tvAdTitle;
    this.viewHuoDong = viewHuoDong;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProMainFragmentSmallImageWithHuodongBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProMainFragmentSmallImageWithHuodongBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent must be false or come with a non-null parent; with true and a null parent,
    // inflation succeeds and then addView throws NullPointerException.
    View root = inflater.inflate(R.layout.pro_main_fragment_small_image_with_huodong, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProMainFragmentSmallImageWithHuodongBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.ivAdCover;
      // The order of checks decides the message: if both ivAdCover and tvAdTitle are absent, only
      // ivAdCover is reported.
      RatioImageView ivAdCover = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.viewHuoDong;
      // A view under this id that is not a LinearLayout throws ClassCastException here instead of
      // reaching the missing-id path.
      LinearLayout viewHuoDong = ViewBindings.findChildViewById(rootView, id);
      if (viewHuoDong == null) {
        break missingId;
      }

      return new ProMainFragmentSmallImageWithHuodongBinding((LinearLayout) rootView, ivAdCover,
          tvAdSubtitleLeft, tvAdSubtitleRight, tvAdTitle, viewHuoDong);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
