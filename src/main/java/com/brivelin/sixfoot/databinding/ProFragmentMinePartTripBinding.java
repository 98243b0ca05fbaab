/*
 * Binds three MineItemView rows, read from ids llMyCollect, llMyRecent and llMyReference into
 * myCollect, myRecent and myReference. inflate puts R.layout.pro_fragment_mine_part_trip straight
 * into the caller's container. That container then serves as the root, so getRoot returns the
 * parent passed to inflate, not a view the layout created. bind can also be called on any tree
 * that already holds the three ids.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.ui.MineItemView;

public final class ProFragmentMinePartTripBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final MineItemView myCollect;

  @NonNull
  public final MineItemView myRecent;

  @NonNull
  public final MineItemView myReference;

  public ProFragmentMinePartTripBinding(@NonNull View rootView, @NonNull MineItemView myCollect,
      @NonNull MineItemView myRecent, @NonNull MineItemView myReference) {
    this.rootView = rootView;
    this.myCollect = myCollect;
    this.myRecent = myRecent;
    this.myReference = myReference;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProFragmentMinePartTripBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout's views land under parent, so bind has to search parent to find the three rows
    // just added.
    inflater.inflate(R.layout.pro_fragment_mine_part_trip, parent);
    return bind(parent);
  }

  @NonNull
  public static ProFragmentMinePartTripBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.llMyCollect;
      MineItemView myCollect = ViewBindings.findChildViewById(rootView, id);
      if (myCollect == null) {
        break missingId;
      }

      id = R.id.llMyRecent;
      MineItemView myRecent = ViewBindings.findChildViewById(rootView, id);
      if (myRecent == null) {
        break missingId;
      }

      // This id is checked last, so if both llMyRecent and llMyReference are absent the message
      // names llMyRecent.
      id = R.id.llMyReference;
      MineItemView myReference = ViewBindings.findChildViewById(rootView, id);
      if (myReference == null) {
        break missingId;
      }

      return new ProFragmentMinePartTripBinding(rootView, myCollect, myRecent, myReference);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
