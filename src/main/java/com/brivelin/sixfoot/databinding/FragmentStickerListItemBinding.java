/*
 * Binds the sticker list item layout to typed fields: a SquareFragmentLayout root holding a cover
 * ImageView and a plain View. inflate loads the layout and calls bind. bind looks up both children
 * by ID in turn, then either returns the binding or throws a NullPointerException with the missing
 * ID's name.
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

public final class FragmentStickerListItemBinding implements ViewBinding {
  @NonNull
  public final SquareFragmentLayout root;

  @NonNull
  public final ImageView coverImage;

  /**
   * Typed only as View, so any view class under the viewDummy ID passes the lookup without a cast
   * failure.
   */
  @NonNull
  public final View dummyView;

  public FragmentStickerListItemBinding(@NonNull SquareFragmentLayout rootView,
      @NonNull ImageView coverImage, @NonNull View dummyView) {
    this.root = rootView;
    this.coverImage = coverImage;
    this.dummyView = dummyView;
  }

  @Override
  @NonNull
  public SquareFragmentLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentStickerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the item is inflated detached and gets no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStickerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. Attaching happens below, and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_sticker_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickerListItemBinding bind(@NonNull View rootView) {
    // id holds the first view ID that could not be found, for the error message.
    int id;
    missingId: {
      id = R.id.cover;
      // Assigning to ImageView is an unchecked cast, so a view of another class under cover throws
      // ClassCastException.
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.viewDummy;
      View viewDummy = ViewBindings.findChildViewById(rootView, id);
      if (viewDummy == null) {
        break missingId;
      }

      // rootView must be a SquareFragmentLayout; otherwise this cast throws ClassCastException,
      // even after both lookups have succeeded.
      return new FragmentStickerListItemBinding((SquareFragmentLayout) rootView, cover, viewDummy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
