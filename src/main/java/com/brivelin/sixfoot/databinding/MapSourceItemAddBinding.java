/*
 * Holds typed references to an add entry in the map source list: a ConstraintLayout root, a
 * thumbnail card, the thumbnail image and a name label. The inflate overloads inflate the layout
 * and delegate to bind, which resolves the three children by id in order and stops at the first
 * one absent.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class MapSourceItemAddBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView cardViewThumbnail;

  @NonNull
  public final ConstraintLayout layoutContainer;

  @NonNull
  public final ImageView ivMapThumbnail;

  @NonNull
  public final TextView tvMapName;

  public MapSourceItemAddBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardViewThumbnail, @NonNull ConstraintLayout layoutContainer,
      @NonNull ImageView ivMapThumbnail, @NonNull TextView tvMapName) {
    this.rootView = rootView;
    this.cardViewThumbnail = cardViewThumbnail;
    this.layoutContainer = layoutContainer;
    this.ivMapThumbnail = ivMapThumbnail;
    this.tvMapName = tvMapName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapSourceItemAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapSourceItemAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView rather than by the inflater, so a null parent with
    // attachToParent true throws there.
    View root = inflater.inflate(R.layout.map_source_item_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapSourceItemAddBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Setting id before each lookup keeps it pointing at the view being sought, so a break
      // reports that view's name.
      id = R.id.card_view_thumbnail;
      CardView cardViewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (cardViewThumbnail == null) {
        break missingId;
      }

      // No lookup is made for layoutContainer: it is the root itself, so layoutContainer and
      // rootView reference the same ConstraintLayout, and a root of another type throws here.
      ConstraintLayout layoutContainer = (ConstraintLayout) rootView;

      id = R.id.iv_map_thumbnail;
      ImageView ivMapThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivMapThumbnail == null) {
        break missingId;
      }

      id = R.id.tv_map_name;
      TextView tvMapName = ViewBindings.findChildViewById(rootView, id);
      if (tvMapName == null) {
        break missingId;
      }

      return new MapSourceItemAddBinding((ConstraintLayout) rootView, cardViewThumbnail,
          layoutContainer, ivMapThumbnail, tvMapName);
    }
    // Reached only after a break; the message names the id last assigned, e.g. tv_map_name when
    // the card and image exist but the label does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
