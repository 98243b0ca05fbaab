/*
 * Gives typed access to the pro_part_footprint_popup layout: its action buttons, cover image,
 * description text, play-video image, elevation and place labels, and their containers. The
 * inflate methods create the tree and delegate to bind. bind resolves each required child in a
 * fixed order and throws on the first one it cannot find. A successful bind yields an object whose
 * fields point straight at views inside the root, so updating those views changes the displayed
 * popup.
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
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public final class ProPartFootprintPopupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final IconFontTextView btnFootprintCollect;

  @NonNull
  public final IconFontTextView btnFootprintGoToTrip;

  @NonNull
  public final IconFontTextView btnFootprintNavigationTo;

  @NonNull
  public final ImageView footprintCover;

  @NonNull
  public final TextView footprintDescription;

  @NonNull
  public final LinearLayout frameEleAndPlace;

  @NonNull
  public final ImageView ibPlayVideo;

  @NonNull
  public final IconFontTextView ivFootprintElevation;

  @NonNull
  public final IconFontTextView ivFootprintPlace;

  @NonNull
  public final LinearLayout layoutActionBar;

  /**
   * Holds the same object as root, because bind fills it from the root view itself rather than
   * from a child lookup.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Declared as plain View, so the layout can use any view class under this id and bind will still
   * accept it.
   */
  @NonNull
  public final View viewDummyGoToTrip;

  public ProPartFootprintPopupBinding(@NonNull LinearLayout root,
      @NonNull IconFontTextView btnFootprintCollect,
      @NonNull IconFontTextView btnFootprintGoToTrip,
      @NonNull IconFontTextView btnFootprintNavigationTo, @NonNull ImageView footprintCover,
      @NonNull TextView footprintDescription, @NonNull LinearLayout frameEleAndPlace,
      @NonNull ImageView ibPlayVideo, @NonNull IconFontTextView ivFootprintElevation,
      @NonNull IconFontTextView ivFootprintPlace, @NonNull LinearLayout layoutActionBar,
      @NonNull LinearLayout rootLayout, @NonNull View viewDummyGoToTrip) {
    this.root = root;
    this.btnFootprintCollect = btnFootprintCollect;
    this.btnFootprintGoToTrip = btnFootprintGoToTrip;
    this.btnFootprintNavigationTo = btnFootprintNavigationTo;
    this.footprintCover = footprintCover;
    this.footprintDescription = footprintDescription;
    this.frameEleAndPlace = frameEleAndPlace;
    this.ibPlayVideo = ibPlayVideo;
    this.ivFootprintElevation = ivFootprintElevation;
    this.ivFootprintPlace = ivFootprintPlace;
    this.layoutActionBar = layoutActionBar;
    this.rootLayout = rootLayout;
    this.viewDummyGoToTrip = viewDummyGoToTrip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProPartFootprintPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProPartFootprintPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view, while a non-null parent still shapes the
    // root's layout params. The manual addView below handles attachment and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.pro_part_footprint_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProPartFootprintPopupBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error path. id always names
    // the view that was being searched for at that moment.
    missingId: {
      id = R.id.btnFootprintCollect;
      IconFontTextView btnFootprintCollect = ViewBindings.findChildViewById(rootView, id);
      if (btnFootprintCollect == null) {
        break missingId;
      }

      id = R.id.btnFootprintGoToTrip;
      IconFontTextView btnFootprintGoToTrip = ViewBindings.findChildViewById(rootView, id);
      if (btnFootprintGoToTrip == null) {
        break missingId;
      }

      id = R.id.btnFootprintNavigationTo;
      IconFontTextView btnFootprintNavigationTo = ViewBindings.findChildViewById(rootView, id);
      if (btnFootprintNavigationTo == null) {
        break missingId;
      }

      id = R.id.footprintCover;
      ImageView footprintCover = ViewBindings.findChildViewById(rootView, id);
      if (footprintCover == null) {
        break missingId;
      }

      id = R.id.footprintDescription;
      TextView footprintDescription = ViewBindings.findChildViewById(rootView, id);
      if (footprintDescription == null) {
        break missingId;
      }

      id = R.id.frameEleAndPlace;
      LinearLayout frameEleAndPlace = ViewBindings.findChildViewById(rootView, id);
      if (frameEleAndPlace == null) {
        break missingId;
      }

      id = R.id.ibPlayVideo;
      ImageView ibPlayVideo = ViewBindings.findChildViewById(rootView, id);
      if (ibPlayVideo == null) {
        break missingId;
      }

      id = R.id.ivFootprintElevation;
      IconFontTextView ivFootprintElevation = ViewBindings.findChildViewById(rootView, id);
      if (ivFootprintElevation == null) {
        break missingId;
      }

      id = R.id.ivFootprintPlace;
      IconFontTextView ivFootprintPlace = ViewBindings.findChildViewById(rootView, id);
      if (ivFootprintPlace == null) {
        break missingId;
      }

      // The field is layoutActionBar, but the resource id it reads is layout_action_bar.
      id = R.id.layout_action_bar;
      LinearLayout layoutActionBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutActionBar == null) {
        break missingId;
      }

      // This cast performs no lookup and leaves id untouched, so a later missing view is still
      // reported under its own id. If the root is not a LinearLayout, ClassCastException is thrown
      // here before any message is built.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.viewDummyGoToTrip;
      View viewDummyGoToTrip = ViewBindings.findChildViewById(rootView, id);
      if (viewDummyGoToTrip == null) {
        break missingId;
      }

      // The root is passed twice, once as root and once as rootLayout, so both fields refer to one
      // view.
      return new ProPartFootprintPopupBinding((LinearLayout) rootView, btnFootprintCollect,
          btnFootprintGoToTrip, btnFootprintNavigationTo, footprintCover, footprintDescription,
          frameEleAndPlace, ibPlayVideo, ivFootprintElevation, ivFootprintPlace, layoutActionBar,
          rootLayout, viewDummyGoToTrip);
    }
    // getResourceName turns the numeric id into its package:type/name form. Example: a missing
    // R.id.ibPlayVideo produces a message ending in that name instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
