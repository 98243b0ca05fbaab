/*
 * Gives typed access to the pro_main_fragment_part_big_image layout: a LinearLayout root that
 * holds one RatioImageView. The inflate overloads build the tree and pass it to bind. bind casts
 * the root, checks for the image and returns the final holder.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.RatioImageView;

public final class ProMainFragmentPartBigImageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RatioImageView ivBigImage;

  @NonNull
  public final LinearLayout rootLayout;

  /**
   * The layout comes before the image in the parameter list, even though the fields are declared
   * the other way round.
   */
  public ProMainFragmentPartBigImageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout, @NonNull RatioImageView ivBigImage) {
    this.rootView = rootView;
    this.ivBigImage = ivBigImage;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProMainFragmentPartBigImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProMainFragmentPartBigImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching. When attachToParent is true, the addView
    // below attaches the view and requires a non-null parent.
    View root = inflater.inflate(R.layout.pro_main_fragment_part_big_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProMainFragmentPartBigImageBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with this id is missing.
    int id;
    missingId: {
      // The root is cast before the image lookup, so a non-LinearLayout root throws
      // ClassCastException rather than reporting a missing id.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.ivBigImage;
      RatioImageView ivBigImage = ViewBindings.findChildViewById(rootView, id);
      if (ivBigImage == null) {
        break missingId;
      }

      // The same LinearLayout fills both rootView and rootLayout.
      return new ProMainFragmentPartBigImageBinding(rootLayout, rootLayout, ivBigImage);
    }
    // Only a missing ivBigImage reaches this point, so the message always ends in its
    // package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
