/*
 * Binds the pro_footprint_collected_item layout, a LinearLayout root holding an image, a checkbox
 * and four text views. inflate creates the tree and passes it to bind, which resolves each child
 * by id and fails on the first one absent. The root is exposed twice, as rootView and as
 * itemContainer, so both fields point at one view.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public final class ProFootprintCollectedItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final CheckBox ivCheckbox;

  /**
   * Same object as rootView; bind takes it from a cast of the root rather than from an id search.
   */
  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final IconFontTextView dateTime;

  @NonNull
  public final IconFontTextView location;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView tripName;

  public ProFootprintCollectedItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView cover, @NonNull CheckBox ivCheckbox,
      @NonNull LinearLayout itemContainer, @NonNull IconFontTextView dateTime,
      @NonNull IconFontTextView location, @NonNull TextView name, @NonNull TextView tripName) {
    this.rootView = rootView;
    this.cover = cover;
    this.ivCheckbox = ivCheckbox;
    this.itemContainer = itemContainer;
    this.dateTime = dateTime;
    this.location = location;
    this.name = name;
    this.tripName = tripName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProFootprintCollectedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProFootprintCollectedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root, not parent, since the inflater is told not to attach; parent only
    // supplies the root's layout params and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.pro_footprint_collected_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProFootprintCollectedItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cover;
      // findChildViewById searches the root's children and their subtrees, and its result is cast
      // to the declared type, so a view with this id but another class throws ClassCastException
      // instead of breaking.
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.ivCheckbox;
      CheckBox ivCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckbox == null) {
        break missingId;
      }

      // findChildViewById never matches the root itself, so the container is the root cast
      // directly; a root that is not a LinearLayout throws ClassCastException here, after cover
      // and ivCheckbox were found.
      LinearLayout itemContainer = (LinearLayout) rootView;

      // The ids carry a tv prefix that the field names drop, so dateTime is found as tvDateTime,
      // and likewise location, name and tripName.
      id = R.id.tvDateTime;
      IconFontTextView dateTime = ViewBindings.findChildViewById(rootView, id);
      if (dateTime == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      IconFontTextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tvTripName;
      TextView tripName = ViewBindings.findChildViewById(rootView, id);
      if (tripName == null) {
        break missingId;
      }

      return new ProFootprintCollectedItemBinding((LinearLayout) rootView, cover, ivCheckbox,
          itemContainer, dateTime, location, name, tripName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
