/*
 * Binds the row layout item_track_overlay_list to typed fields so callers reach its fourteen child
 * views without repeated lookups. Both inflate overloads build the view tree and pass it to bind.
 * A caller that already holds an inflated row can call bind directly. bind resolves every required
 * child by id and calls the constructor only after all of them are found, so it never returns a
 * partly filled binding. A missing child ends bind with a NullPointerException that names the id.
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

public final class ItemTrackOverlayListBinding implements ViewBinding {
  /**
   * rootView is the same view that bind received. Every other field is a view found under it by
   * id, and none is null once bind has returned.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final LinearLayout expandedLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView changeColorText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView editText;

  @NonNull
  public final TextView gotoText;

  @NonNull
  public final TextView hideText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView navigateText;

  @NonNull
  public final TextView removeText;

  @NonNull
  public final View colorView;

  /**
   * Stores the views exactly as given, with no checks of its own. Only the bind path guarantees
   * that each argument is non-null and that all of them were found under the same root.
   */
  public ItemTrackOverlayListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView arrowIcon, @NonNull LinearLayout expandedLayout,
      @NonNull LinearLayout headerLayout, @NonNull TextView changeColorText,
      @NonNull TextView dateText, @NonNull TextView distanceText, @NonNull TextView durationText,
      @NonNull TextView editText, @NonNull TextView gotoText, @NonNull TextView hideText,
      @NonNull TextView nameText, @NonNull TextView navigateText, @NonNull TextView removeText,
      @NonNull View colorView) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.expandedLayout = expandedLayout;
    this.headerLayout = headerLayout;
    this.changeColorText = changeColorText;
    this.dateText = dateText;
    this.distanceText = distanceText;
    this.durationText = durationText;
    this.editText = editText;
    this.gotoText = gotoText;
    this.hideText = hideText;
    this.nameText = nameText;
    this.navigateText = navigateText;
    this.removeText = removeText;
    this.colorView = colorView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root takes no layout params from a container and is left
   * detached. Use the three-argument form when the row's parent is known.
   */
  @NonNull
  public static ItemTrackOverlayListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrackOverlayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false for attaching, so it uses parent only to build the root's
    // layout params. Attaching happens through addView below, which needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_track_overlay_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so when a child is missing the row is already in parent before
    // the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ItemTrackOverlayListBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id and report it.
    int id;
    // Example: if ivArrow is found but layoutExpanded is not, id still holds R.id.layoutExpanded
    // when the break runs. The ids after it are never searched.
    missingId: {
      id = R.id.ivArrow;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.layoutExpanded;
      LinearLayout expandedLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandedLayout == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.tvChangeColor;
      TextView changeColorText = ViewBindings.findChildViewById(rootView, id);
      if (changeColorText == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView distanceText = ViewBindings.findChildViewById(rootView, id);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.tvEdit;
      TextView editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.tvGoto;
      TextView gotoText = ViewBindings.findChildViewById(rootView, id);
      if (gotoText == null) {
        break missingId;
      }

      id = R.id.tvHide;
      TextView hideText = ViewBindings.findChildViewById(rootView, id);
      if (hideText == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tvNavigate;
      TextView navigateText = ViewBindings.findChildViewById(rootView, id);
      if (navigateText == null) {
        break missingId;
      }

      id = R.id.tvRemove;
      TextView removeText = ViewBindings.findChildViewById(rootView, id);
      if (removeText == null) {
        break missingId;
      }

      id = R.id.viewColor;
      View colorView = ViewBindings.findChildViewById(rootView, id);
      if (colorView == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups have succeeded. The root itself must be a
      // LinearLayout, because any other root type throws ClassCastException at this cast.
      return new ItemTrackOverlayListBinding((LinearLayout) rootView, arrowIcon, expandedLayout,
          headerLayout, changeColorText, dateText, distanceText, durationText, editText, gotoText,
          hideText, nameText, navigateText, removeText, colorView);
    }
    // getResourceName expands the numeric id into its package:type/entry form, so the message
    // reads like "Missing required view with ID: <package>:id/layoutExpanded".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
