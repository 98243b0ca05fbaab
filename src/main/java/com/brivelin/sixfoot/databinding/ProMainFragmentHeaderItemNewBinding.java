/*
 * Gives typed access to the views of the pro_main_fragment_header_item_new layout. Its root is a
 * ConstraintLayout, and the header item container is a nested LinearLayout rather than the root
 * itself. Either inflate overload builds the tree and passes it to bind. bind checks eight
 * required children in a fixed order, casts the root and fills the final fields once. Compared
 * with the older header item holder, this one also exposes the advertCorner card.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.RatioImageView;

public final class ProMainFragmentHeaderItemNewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView adImageLogo;

  @NonNull
  public final TextView adTag;

  @NonNull
  public final FrameLayout adView;

  @NonNull
  public final CardView advertCorner;

  @NonNull
  public final RatioImageView cover;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout viewHeaderItem;

  public ProMainFragmentHeaderItemNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView adImageLogo, @NonNull TextView adTag, @NonNull FrameLayout adView,
      @NonNull CardView advertCorner, @NonNull RatioImageView cover, @NonNull TextView tvSubTitle,
      @NonNull TextView tvTitle, @NonNull LinearLayout viewHeaderItem) {
    this.rootView = rootView;
    this.adImageLogo = adImageLogo;
    this.adTag = adTag;
    this.adView = adView;
    this.advertCorner = advertCorner;
    this.cover = cover;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
    this.viewHeaderItem = viewHeaderItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProMainFragmentHeaderItemNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProMainFragmentHeaderItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching, and the parent only lends layout
    // parameters. The explicit addView below does the attaching, so attachToParent true needs a
    // non-null parent or the call throws NullPointerException.
    View root = inflater.inflate(R.layout.pro_main_fragment_header_item_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProMainFragmentHeaderItemNewBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with this id is missing.
    int id;
    // The block exists so that any failed lookup can break to the shared error path. Because id is
    // assigned just before each search, the exception names the first view, in this order, that
    // the layout lacks.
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

      id = R.id.advert_corner;
      CardView advertCorner = ViewBindings.findChildViewById(rootView, id);
      if (advertCorner == null) {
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

      // viewHeaderItem is a child of the root in this layout, so it is looked up like the others
      // instead of being taken from the root. Renaming or removing that id in the layout makes
      // bind throw.
      id = R.id.viewHeaderItem;
      LinearLayout viewHeaderItem = ViewBindings.findChildViewById(rootView, id);
      if (viewHeaderItem == null) {
        break missingId;
      }

      // The root cast runs only after every child is found. A layout whose top element is not a
      // ConstraintLayout passes all the id checks and then fails here with ClassCastException.
      return new ProMainFragmentHeaderItemNewBinding((ConstraintLayout) rootView, adImageLogo,
          adTag, adView, advertCorner, cover, tvSubTitle, tvTitle, viewHeaderItem);
    }
    // getResourceName maps the missing numeric id to its package:id/entry name. For example, a
    // layout without advert_corner produces a message ending in id/advert_corner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
