/*
 * Gives typed access to the pro_main_fragment_part_big_image_with_title layout: an ad container, a
 * card, a title text and a tag text under a LinearLayout root. Either inflate overload builds the
 * tree and passes it to bind. bind requires all four children, checked in order, and stores them
 * with the root in final fields.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProMainFragmentPartBigImageWithTitleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout llAdView;

  @NonNull
  public final TextView tvBitImageTitle;

  @NonNull
  public final TextView tvTag;

  @NonNull
  public final CardView viewAd;

  public ProMainFragmentPartBigImageWithTitleBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llAdView, @NonNull TextView tvBitImageTitle, @NonNull TextView tvTag,
      @NonNull CardView viewAd) {
    this.rootView = rootView;
    this.llAdView = llAdView;
    this.tvBitImageTitle = tvBitImageTitle;
    this.tvTag = tvTag;
    this.viewAd = viewAd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProMainFragmentPartBigImageWithTitleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProMainFragmentPartBigImageWithTitleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. If attachToParent is true, the addView below does it, and a null
    // parent then raises NullPointerException.
    View root = inflater.inflate(R.layout.pro_main_fragment_part_big_image_with_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProMainFragmentPartBigImageWithTitleBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with this id is missing.
    int id;
    // Before each search, id is set to the child being looked for, so a break leaves the first
    // missing view's id in place. The order is ll_ad_view, tvBitImageTitle, tvTag, then view_ad.
    missingId: {
      id = R.id.ll_ad_view;
      LinearLayout llAdView = ViewBindings.findChildViewById(rootView, id);
      if (llAdView == null) {
        break missingId;
      }

      id = R.id.tvBitImageTitle;
      TextView tvBitImageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBitImageTitle == null) {
        break missingId;
      }

      id = R.id.tvTag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      id = R.id.view_ad;
      CardView viewAd = ViewBindings.findChildViewById(rootView, id);
      if (viewAd == null) {
        break missingId;
      }

      // The root cast happens only once all four children exist, so a root of another type fails
      // here with ClassCastException after the id checks pass.
      return new ProMainFragmentPartBigImageWithTitleBinding((LinearLayout) rootView, llAdView,
          tvBitImageTitle, tvTag, viewAd);
    }
    // getResourceName turns the id into a package:id/entry name. For example, a layout without
    // view_ad gives a message ending in id/view_ad.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
