/*
 * Binds the pro_footprint_item_number layout, a FrameLayout root with an IconFontTextView and a
 * TextView. inflate builds the tree and hands it to bind, which looks both children up by id and
 * throws if either is absent.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public final class ProFootprintItemNumberBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Looked up under the id tvMore, not moreButton.
   */
  @NonNull
  public final IconFontTextView moreButton;

  @NonNull
  public final TextView position;

  public ProFootprintItemNumberBinding(@NonNull FrameLayout rootView,
      @NonNull IconFontTextView moreButton, @NonNull TextView position) {
    this.rootView = rootView;
    this.moreButton = moreButton;
    this.position = position;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProFootprintItemNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProFootprintItemNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the explicit addView below so the returned view is the layout root;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.pro_footprint_item_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProFootprintItemNumberBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run tvMore then tvPosition; if only tvPosition is absent, id holds its value at the
    // break and the message names that id.
    missingId: {
      id = R.id.tvMore;
      IconFontTextView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.tvPosition;
      TextView position = ViewBindings.findChildViewById(rootView, id);
      if (position == null) {
        break missingId;
      }

      // The cast assumes a FrameLayout root; any other root type throws ClassCastException.
      return new ProFootprintItemNumberBinding((FrameLayout) rootView, moreButton, position);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
