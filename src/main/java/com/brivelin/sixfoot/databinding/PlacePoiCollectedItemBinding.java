/*
 * Binds the place_poi_collected_item layout to typed references: a LinearLayout root holding a
 * cover ImageView and four TextViews. Each inflate overload inflates the layout detached, adds it
 * to the parent only when attachToParent is true, and then calls bind. bind resolves the five
 * children one by one in a fixed order and leaves its labelled block at the first null. It then
 * throws with that child's resource name. When every lookup succeeds, it casts the root and builds
 * a binding that only stores these references.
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

public final class PlacePoiCollectedItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvPoiBelong;

  @NonNull
  public final TextView tvPoiDescription;

  @NonNull
  public final TextView tvPoiName;

  @NonNull
  public final TextView tvSettleUnCollect;

  public PlacePoiCollectedItemBinding(@NonNull LinearLayout root, @NonNull ImageView ivCover,
      @NonNull TextView tvPoiBelong, @NonNull TextView tvPoiDescription,
      @NonNull TextView tvPoiName, @NonNull TextView tvSettleUnCollect) {
    this.root = root;
    this.ivCover = ivCover;
    this.tvPoiBelong = tvPoiBelong;
    this.tvPoiDescription = tvPoiDescription;
    this.tvPoiName = tvPoiName;
    this.tvSettleUnCollect = tvSettleUnCollect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static PlacePoiCollectedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlacePoiCollectedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here shapes only layout params, because attachment happens through addView, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.place_poi_collected_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlacePoiCollectedItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id.
    int id;
    // The lookup order is iv_cover, tv_poi_belong, tv_poi_description, tv_poi_name,
    // tv_settle_un_collect. When several views are absent, the earliest one in this order is the
    // one reported.
    missingId: {
      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tv_poi_belong;
      TextView tvPoiBelong = ViewBindings.findChildViewById(rootView, id);
      if (tvPoiBelong == null) {
        break missingId;
      }

      id = R.id.tv_poi_description;
      TextView tvPoiDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPoiDescription == null) {
        break missingId;
      }

      id = R.id.tv_poi_name;
      TextView tvPoiName = ViewBindings.findChildViewById(rootView, id);
      if (tvPoiName == null) {
        break missingId;
      }

      id = R.id.tv_settle_un_collect;
      TextView tvSettleUnCollect = ViewBindings.findChildViewById(rootView, id);
      if (tvSettleUnCollect == null) {
        break missingId;
      }

      // The root cast runs only after all five children are found, and throws ClassCastException
      // if the layout's top element is not a LinearLayout.
      return new PlacePoiCollectedItemBinding((LinearLayout) rootView, ivCover, tvPoiBelong,
          tvPoiDescription, tvPoiName, tvSettleUnCollect);
    }
    // For example, with iv_cover and tv_poi_belong present but tv_poi_description absent, id
    // equals R.id.tv_poi_description here. The message names that view, and the last two lookups
    // never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
