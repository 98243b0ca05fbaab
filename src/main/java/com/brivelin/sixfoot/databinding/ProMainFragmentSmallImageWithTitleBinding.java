/*
 * Binds a small image layout with an article cover, title and description. bind finds three
 * children by id, then uses the root itself as the llContent container, so rootView and llContent
 * are the same LinearLayout. Any absent child ends in a NullPointerException naming it, and no
 * partly filled binding is returned.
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

public final class ProMainFragmentSmallImageWithTitleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivArticleCover;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView tvArticleDescription;

  @NonNull
  public final TextView tvArticleTitle;

  /**
   * Parameter order differs from field order: llContent comes last, after the two text views, so
   * positional calls must follow this signature. Both text views share the TextView type, so
   * swapping them would still compile.
   */
  public ProMainFragmentSmallImageWithTitleBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivArticleCover, @NonNull TextView tvArticleDescription,
      @NonNull TextView tvArticleTitle, @NonNull LinearLayout llContent) {
    this.rootView = rootView;
    this.ivArticleCover = ivArticleCover;
    this.tvArticleDescription = tvArticleDescription;
    this.tvArticleTitle = tvArticleTitle;
    this.llContent = llContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProMainFragmentSmallImageWithTitleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProMainFragmentSmallImageWithTitleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout params; adding the view to it is
    // left to the check below.
    View root = inflater.inflate(R.layout.pro_main_fragment_small_image_with_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProMainFragmentSmallImageWithTitleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.ivArticleCover;
      ImageView ivArticleCover = ViewBindings.findChildViewById(rootView, id);
      if (ivArticleCover == null) {
        break missingId;
      }

      id = R.id.tvArticleDescription;
      TextView tvArticleDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvArticleDescription == null) {
        break missingId;
      }

      id = R.id.tvArticleTitle;
      TextView tvArticleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvArticleTitle == null) {
        break missingId;
      }

      // Taken from the root, not looked up, so it can never be reported missing; a root that is
      // not a LinearLayout throws ClassCastException here.
      LinearLayout llContent = (LinearLayout) rootView;

      // rootView is cast a second time for the first argument, giving the same instance that was
      // stored as llContent.
      return new ProMainFragmentSmallImageWithTitleBinding((LinearLayout) rootView, ivArticleCover,
          tvArticleDescription, tvArticleTitle, llContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
