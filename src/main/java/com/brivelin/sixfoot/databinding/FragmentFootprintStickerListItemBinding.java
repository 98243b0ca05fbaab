/*
 * Binds one sticker list item whose root is a SquareFragmentLayout from another package of the
 * app, holding an ImageView and a plain View. inflate builds the tree and passes it to bind. bind
 * resolves cover, then viewDummy, and throws a NullPointerException naming the first id it does
 * not find. When both are found, the constructor keeps them together with the root.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.video.view.SquareFragmentLayout;

public final class FragmentFootprintStickerListItemBinding implements ViewBinding {
  @NonNull
  public final SquareFragmentLayout rootView;

  @NonNull
  public final ImageView coverImage;

  /**
   * Typed as plain View and bound from the id viewDummy, so only View methods are available on it
   * without a cast.
   */
  @NonNull
  public final View dummyView;

  public FragmentFootprintStickerListItemBinding(@NonNull SquareFragmentLayout rootView,
      @NonNull ImageView coverImage, @NonNull View dummyView) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.dummyView = dummyView;
  }

  @Override
  @NonNull
  public SquareFragmentLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFootprintStickerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFootprintStickerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the parent supply the item root's
    // LayoutParams, while attaching is left to the caller or to the branch below.
    View root = inflater.inflate(R.layout.fragment_footprint_sticker_list_item, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFootprintStickerListItemBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one ends the search.
    int id;
    // id is set before each lookup, so after a break it holds the missing id; if cover is absent,
    // the message names cover and viewDummy is never searched.
    missingId: {
      id = R.id.cover;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.viewDummy;
      View dummyView = ViewBindings.findChildViewById(rootView, id);
      if (dummyView == null) {
        break missingId;
      }

      // The cast requires the item root to be a SquareFragmentLayout and throws ClassCastException
      // for any other root type.
      return new FragmentFootprintStickerListItemBinding((SquareFragmentLayout) rootView, coverImage, dummyView);
    }
    // getResourceName gives the readable full name of the missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
