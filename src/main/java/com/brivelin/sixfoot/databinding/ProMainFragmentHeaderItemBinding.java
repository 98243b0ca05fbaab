/*
 * Gives typed access to the views of the pro_main_fragment_header_item layout, so callers look
 * each view up by id only once. Both inflate overloads build the view tree and pass it to bind.
 * bind finds each required child, casts the root and fills the holder, and it can also be called
 * on a tree inflated elsewhere. Every field is final and set once in the constructor, so a binding
 * always points at the same views.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.RatioImageView;

public final class ProMainFragmentHeaderItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView adImageLogo;

  @NonNull
  public final TextView adTag;

  @NonNull
  public final FrameLayout adView;

  @NonNull
  public final RatioImageView cover;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout viewHeaderItem;

  public ProMainFragmentHeaderItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView adImageLogo, @NonNull TextView adTag, @NonNull FrameLayout adView,
      @NonNull RatioImageView cover, @NonNull TextView tvSubTitle, @NonNull TextView tvTitle,
      @NonNull LinearLayout viewHeaderItem) {
    this.rootView = rootView;
    this.adImageLogo = adImageLogo;
    this.adTag = adTag;
    this.adView = adView;
    this.cover = cover;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
    this.viewHeaderItem = viewHeaderItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProMainFragmentHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProMainFragmentHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so the parent only supplies layout parameters.
    // Attaching happens in the next step through addView. If attachToParent is true and parent is
    // null, that call throws NullPointerException.
    View root = inflater.inflate(R.layout.pro_main_fragment_header_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProMainFragmentHeaderItemBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with this id is missing.
    int id;
    // Each lookup sets id before it searches, so after a break id still names the view that was
    // not found. The lookups run in a fixed order and the first missing view ends the scan.
    missingId: {
      id = R.id.ad_image_logo;
      ImageView adImageLogo = ViewBindings.findChildViewById(rootView, id);
      if (adImageLogo == null) {
        break missingId;
      }

      id = R.id.adTag;
      TextView adTag = ViewBindings.findChildViewById(rootView, id);
      if (adTag == null) {
        break missingId;
      }

      id = R.id.ad_view;
      FrameLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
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

      // The root is itself the header item container, so it is cast rather than searched for.
      // findChildViewById looks only at views below the root and would not return the root. A root
      // that is not a LinearLayout fails here with ClassCastException.
      LinearLayout viewHeaderItem = (LinearLayout) rootView;

      return new ProMainFragmentHeaderItemBinding((LinearLayout) rootView, adImageLogo, adTag,
          adView, cover, tvSubTitle, tvTitle, viewHeaderItem);
    }
    // This is reached only through a break. getResourceName turns the numeric id into a name of
    // the form package:id/entry, so a missing tvTitle gives a message ending in id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
