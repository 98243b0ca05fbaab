/*
 * Gives typed access to the dialog_route_filter_sheet layout: a LinearLayout root holding the
 * ListView lvFilterOptions and two TextViews, tvDialogClose and tvDialogTitle. A caller can let
 * inflate build the tree or bind a root it already has. Both routes meet in bind, which checks
 * every child before any instance exists.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class DialogRouteFilterSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ListView lvFilterOptions;

  @NonNull
  public final TextView tvDialogClose;

  @NonNull
  public final TextView tvDialogTitle;

  public DialogRouteFilterSheetBinding(@NonNull LinearLayout rootView,
      @NonNull ListView lvFilterOptions, @NonNull TextView tvDialogClose,
      @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.lvFilterOptions = lvFilterOptions;
    this.tvDialogClose = tvDialogClose;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRouteFilterSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root carries no layout params from a container until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRouteFilterSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the inflater returns the layout root rather than the parent;
    // when the caller asked to attach, the root is added on the next lines instead.
    View root = inflater.inflate(R.layout.dialog_route_filter_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRouteFilterSheetBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // Views are checked in the order lvFilterOptions, tvDialogClose, tvDialogTitle; if the first
      // two are both absent, the exception names only lvFilterOptions.
      id = R.id.lvFilterOptions;
      ListView lvFilterOptions = ViewBindings.findChildViewById(rootView, id);
      if (lvFilterOptions == null) {
        break missingId;
      }

      id = R.id.tvDialogClose;
      TextView tvDialogClose = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogClose == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      return new DialogRouteFilterSheetBinding((LinearLayout) rootView, lvFilterOptions,
          tvDialogClose, tvDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
