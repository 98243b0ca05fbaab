/*
 * Wraps the dialog_navigation_external_maps layout, a LinearLayout root holding two TextViews and
 * a LinearLayout of rows. Both inflate overloads end in bind, which finds btnCancel, llMapRows and
 * tvSheetTitle, in that order, under the root. Finding all three yields the binding. The first
 * absent view ends the search and is named in a NullPointerException.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class DialogNavigationExternalMapsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final LinearLayout llMapRows;

  @NonNull
  public final TextView tvSheetTitle;

  public DialogNavigationExternalMapsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCancel, @NonNull LinearLayout llMapRows, @NonNull TextView tvSheetTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.llMapRows = llMapRows;
    this.tvSheetTitle = tvSheetTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNavigationExternalMapsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root comes back detached, for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNavigationExternalMapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_navigation_external_maps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNavigationExternalMapsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // Only reached once btnCancel exists. When llMapRows is missing, the reported id is
      // llMapRows even if tvSheetTitle is missing as well.
      id = R.id.llMapRows;
      LinearLayout llMapRows = ViewBindings.findChildViewById(rootView, id);
      if (llMapRows == null) {
        break missingId;
      }

      id = R.id.tvSheetTitle;
      TextView tvSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetTitle == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; a root of any other class throws ClassCastException
      // instead of the missing-view error.
      return new DialogNavigationExternalMapsBinding((LinearLayout) rootView, btnCancel, llMapRows,
          tvSheetTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
