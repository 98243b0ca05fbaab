/*
 * Binds the card layout fragment_place_item: inflate builds the view tree and hands its root to
 * bind, which finds five required children by id and stores them, with the CardView root, in final
 * fields. The fields give direct access to the image, the two texts, the RelativeLayout and the
 * gray view without further lookups. A missing child stops binding with an exception naming its
 * id, and no binding is returned.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class FragmentPlaceItemBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final RelativeLayout rlPlaceItem;

  @NonNull
  public final TextView tvPlaceName;

  @NonNull
  public final TextView tvPlacePeopleVisited;

  @NonNull
  public final View viewGray;

  /**
   * Stores the views as given without checking them; bind is the path that looks them up and
   * rejects missing ones.
   */
  public FragmentPlaceItemBinding(@NonNull CardView rootView, @NonNull ImageView ivBg,
      @NonNull RelativeLayout rlPlaceItem, @NonNull TextView tvPlaceName,
      @NonNull TextView tvPlacePeopleVisited, @NonNull View viewGray) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.rlPlaceItem = rlPlaceItem;
    this.tvPlaceName = tvPlaceName;
    this.tvPlacePeopleVisited = tvPlacePeopleVisited;
    this.viewGray = viewGray;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlaceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlaceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while false defers
    // attachment to the addView call below; with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_place_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlaceItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; on a miss, id holds the one not found.
    int id;
    missingId: {
      id = R.id.iv_bg;
      // findChildViewById searches the root's descendants, never the root itself; a null here
      // means no descendant has iv_bg.
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.rl_place_item;
      RelativeLayout rlPlaceItem = ViewBindings.findChildViewById(rootView, id);
      if (rlPlaceItem == null) {
        break missingId;
      }

      id = R.id.tv_place_name;
      TextView tvPlaceName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceName == null) {
        break missingId;
      }

      id = R.id.tv_place_people_visited;
      TextView tvPlacePeopleVisited = ViewBindings.findChildViewById(rootView, id);
      if (tvPlacePeopleVisited == null) {
        break missingId;
      }

      id = R.id.view_gray;
      View viewGray = ViewBindings.findChildViewById(rootView, id);
      if (viewGray == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast assumes the layout root is a
      // CardView.
      return new FragmentPlaceItemBinding((CardView) rootView, ivBg, rlPlaceItem, tvPlaceName,
          tvPlacePeopleVisited, viewGray);
    }
    // For example, if tv_place_name were absent, id still holds R.id.tv_place_name and the message
    // ends with its full resource name, of the form package:id/tv_place_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
