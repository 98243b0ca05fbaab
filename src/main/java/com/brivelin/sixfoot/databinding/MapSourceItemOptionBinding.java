/*
 * Holds typed references to a selectable entry in the map source list: a ConstraintLayout root
 * with a thumbnail card, a checked indicator, a delete icon, the thumbnail image and a name label.
 * Both inflate overloads load the layout and call bind, which checks the children in a fixed order
 * and either returns the complete holder or throws on the first one absent.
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

public final class MapSourceItemOptionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView cardViewThumbnail;

  @NonNull
  public final ConstraintLayout layoutContainer;

  /**
   * Field names differ from their layout ids: checkedIndicator is iv_checked_indicator and
   * deleteButton is iv_delete, as bind shows.
   */
  @NonNull
  public final ImageView checkedIndicator;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final ImageView mapThumbnail;

  @NonNull
  public final TextView mapName;

  public MapSourceItemOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardViewThumbnail, @NonNull ConstraintLayout layoutContainer,
      @NonNull ImageView checkedIndicator, @NonNull ImageView deleteButton,
      @NonNull ImageView mapThumbnail, @NonNull TextView mapName) {
    this.rootView = rootView;
    this.cardViewThumbnail = cardViewThumbnail;
    this.layoutContainer = layoutContainer;
    this.checkedIndicator = checkedIndicator;
    this.deleteButton = deleteButton;
    this.mapThumbnail = mapThumbnail;
    this.mapName = mapName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapSourceItemOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapSourceItemOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added manually, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.map_source_item_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapSourceItemOptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_view_thumbnail;
      CardView cardViewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (cardViewThumbnail == null) {
        break missingId;
      }

      // layoutContainer is not looked up; it is the root cast to ConstraintLayout, so it and
      // rootView are the same object.
      ConstraintLayout layoutContainer = (ConstraintLayout) rootView;

      // The order of these checks decides which id is reported when several are absent: with both
      // iv_checked_indicator and iv_delete missing, the break happens at the first, so only
      // iv_checked_indicator is named.
      id = R.id.iv_checked_indicator;
      ImageView checkedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (checkedIndicator == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.iv_map_thumbnail;
      ImageView mapThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (mapThumbnail == null) {
        break missingId;
      }

      id = R.id.tv_map_name;
      TextView mapName = ViewBindings.findChildViewById(rootView, id);
      if (mapName == null) {
        break missingId;
      }

      return new MapSourceItemOptionBinding((ConstraintLayout) rootView, cardViewThumbnail,
          layoutContainer, checkedIndicator, deleteButton, mapThumbnail, mapName);
    }
    // id still holds the last value assigned before the break, which getResourceName converts into
    // the name shown in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
