/*
 * Holds typed references to the views of the place_poi_item card layout, so callers skip repeated
 * lookups. Both inflate overloads build the layout and hand its root to bind. bind looks up each
 * required child by id in a fixed order and builds the binding only when every one is present;
 * otherwise it throws, naming the first id it could not find. The rootView and root fields point
 * at the same CardView, because bind uses the passed view for both.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

/**
 * View binding for the place_poi_item layout.
 */
public final class PlacePoiItemBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot; bind stores the same object here and in root.
   */
  @NonNull
  public final CardView rootView;

  @NonNull
  public final CardView root;

  @NonNull
  public final ImageView poiCover;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView belong;

  @NonNull
  public final TextView collect;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView name;

  @NonNull
  public final View splitLine;

  /**
   * The parameter order puts collect before belong, unlike the field declarations, so callers must
   * pass the two TextViews in this order.
   */
  public PlacePoiItemBinding(
      @NonNull CardView rootView,
      @NonNull CardView root,
      @NonNull ImageView poiCover,
      @NonNull LinearLayout content,
      @NonNull TextView collect,
      @NonNull TextView belong,
      @NonNull TextView description,
      @NonNull TextView name,
      @NonNull View splitLine) {
    this.rootView = rootView;
    this.root = root;
    this.poiCover = poiCover;
    this.content = content;
    this.collect = collect;
    this.belong = belong;
    this.description = description;
    this.name = name;
    this.splitLine = splitLine;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return (CardView) rootView;
  }

  @NonNull
  public static PlacePoiItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlacePoiItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params for the root;
    // attaching happens below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.place_poi_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlacePoiItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so a break out of this labeled block
    // leaves id naming the first view that was not found.
    missingId: {
      // This cast throws ClassCastException if the layout root is not a CardView, before any child
      // lookup runs.
      CardView root = (CardView) rootView;

      id = R.id.iv_poi_cover;
      ImageView poiCover = ViewBindings.findChildViewById(rootView, id);
      if (poiCover == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.tv_collect;
      TextView collect = ViewBindings.findChildViewById(rootView, id);
      if (collect == null) {
        break missingId;
      }

      id = R.id.tv_poi_belong;
      TextView belong = ViewBindings.findChildViewById(rootView, id);
      if (belong == null) {
        break missingId;
      }

      id = R.id.tv_poi_description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.tv_poi_name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.view_split_line;
      View splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      return new PlacePoiItemBinding((CardView) rootView, root, poiCover, content,
          collect,
          belong, description, name, splitLine);
    }
    // Turns the numeric id into its resource name, e.g. com.brivelin.sixfoot:id/tv_poi_name when
    // only the name view is absent, for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
