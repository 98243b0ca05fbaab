/*
 * Gives typed access to the pro_main_fragment_item_ad layout: a cover image, a title and a
 * description inside a LinearLayout root. Inflating creates the tree and passes it to bind. bind
 * finds the three required children in order, reuses the root as the view field and stores
 * everything in final fields.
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

public final class ProMainFragmentItemAdBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivArticleCover;

  @NonNull
  public final TextView tvArticleDescription;

  @NonNull
  public final TextView tvArticleTitle;

  @NonNull
  public final LinearLayout view;

  public ProMainFragmentItemAdBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivArticleCover, @NonNull TextView tvArticleDescription,
      @NonNull TextView tvArticleTitle, @NonNull LinearLayout view) {
    this.rootView = rootView;
    this.ivArticleCover = ivArticleCover;
    this.tvArticleDescription = tvArticleDescription;
    this.tvArticleTitle = tvArticleTitle;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProMainFragmentItemAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProMainFragmentItemAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the root keeps the parent's layout parameters.
    // attachToParent then triggers a separate addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.pro_main_fragment_item_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProMainFragmentItemAdBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with this id is missing.
    int id;
    // Every lookup records its id first, so a break carries the id of the missing child to the
    // error path below the block.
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

      // The root itself is the view field. findChildViewById searches only beneath the root, so
      // the root is cast rather than looked up, and rootView and view end up as the same object.
      LinearLayout view = (LinearLayout) rootView;

      return new ProMainFragmentItemAdBinding((LinearLayout) rootView, ivArticleCover,
          tvArticleDescription, tvArticleTitle, view);
    }
    // getResourceName resolves the id to a package:id/entry name. For example, a layout without
    // tvArticleTitle yields a message ending in id/tvArticleTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
