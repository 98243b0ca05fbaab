/*
 * Binds the pro_main_fragment_big_iamge_with_desc layout. bind looks up four children (adTag,
 * cover, tvSubTitle, tvTitle), in that order, below the LinearLayout root and builds the holder;
 * inflate is the entry point that creates the tree first. The root is stored twice, as rootView
 * and rootLayout.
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

public final class ProMainFragmentBigIamgeWithDescBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView adTag;

  /**
   * Typed as RatioImageView, so the view under R.id.cover must be that class or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RatioImageView cover;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Same instance as rootView, not a separate child, so changes made through either field affect
   * one view.
   */
  @NonNull
  public final LinearLayout rootLayout;

  public ProMainFragmentBigIamgeWithDescBinding(@NonNull LinearLayout rootView,
      @NonNull TextView adTag, @NonNull RatioImageView cover, @NonNull TextView tvSubTitle,
      @NonNull TextView tvTitle, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.adTag = adTag;
    this.cover = cover;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProMainFragmentBigIamgeWithDescBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProMainFragmentBigIamgeWithDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pro_main_fragment_big_iamge_with_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProMainFragmentBigIamgeWithDescBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.adTag;
      TextView adTag = ViewBindings.findChildViewById(rootView, id);
      if (adTag == null) {
        break missingId;
      }

      id = R.id.cover;
      RatioImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root layout is also exposed as its own field.
      LinearLayout rootLayout = (LinearLayout) rootView;

      // rootView and rootLayout receive the same LinearLayout, so getRoot and rootLayout return
      // identical references.
      return new ProMainFragmentBigIamgeWithDescBinding((LinearLayout) rootView, adTag, cover,
          tvSubTitle, tvTitle, rootLayout);
    }
    // Reached only through a break, with id left at the first of the four ids not found. For
    // example, it is R.id.tvSubTitle when adTag and cover exist but tvSubTitle does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
