/*
 * Holds the common top bar layout: a RelativeLayout root plus a right-side LinearLayout and left
 * and title text views. Both inflate overloads end in bind, which uses the root for both
 * rootLayout and contentLayout. It then looks up the three children by id, throwing with the first
 * absent one's resource name.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivityCommonTopBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Same object as rootLayout; bind fills it from the root view rather than a child lookup.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final LinearLayout llCommonRight;

  @NonNull
  public final TextView tvCommonLeft;

  @NonNull
  public final TextView tvCommonTitle;

  public ActivityCommonTopBinding(@NonNull RelativeLayout rootLayout,
      @NonNull RelativeLayout contentLayout, @NonNull LinearLayout llCommonRight,
      @NonNull TextView tvCommonLeft, @NonNull TextView tvCommonTitle) {
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.llCommonRight = llCommonRight;
    this.tvCommonLeft = tvCommonLeft;
    this.tvCommonTitle = tvCommonTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityCommonTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommonTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent's layout params; a null
    // parent gives none.
    View root = inflater.inflate(R.layout.activity_common_top, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommonTopBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // A root that is not a RelativeLayout fails here with ClassCastException before any lookup;
      // this step sets no id since it cannot break.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.ll_common_right;
      LinearLayout llCommonRight = ViewBindings.findChildViewById(rootView, id);
      if (llCommonRight == null) {
        break missingId;
      }

      id = R.id.tv_common_left;
      TextView tvCommonLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvCommonLeft == null) {
        break missingId;
      }

      id = R.id.tv_common_title;
      TextView tvCommonTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCommonTitle == null) {
        break missingId;
      }

      return new ActivityCommonTopBinding((RelativeLayout) rootView, contentLayout, llCommonRight,
          tvCommonLeft, tvCommonTitle);
    }
    // For example, if ll_common_right and tv_common_left exist but tv_common_title does not, id is
    // R.id.tv_common_title and its name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
