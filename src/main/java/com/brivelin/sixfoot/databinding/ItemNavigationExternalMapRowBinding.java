/*
 * Binds one row of the external map list: an icon, a map name, an install hint and a leading
 * spacer view, under a LinearLayout root. inflate builds R.layout.item_navigation_external_map_row
 * and passes the root to bind. bind looks up the four children by id in a fixed order and returns
 * a binding only when every one is found. Otherwise it throws a NullPointerException naming the
 * first missing id. The binding only stores references; setting text, images or visibility on them
 * happens elsewhere.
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

public final class ItemNavigationExternalMapRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as plain View, so any view class with id installSpacerStart satisfies bind.
   */
  @NonNull
  public final View installSpacerStart;

  @NonNull
  public final ImageView ivMapIcon;

  @NonNull
  public final TextView tvInstallHint;

  @NonNull
  public final TextView tvMapName;

  public ItemNavigationExternalMapRowBinding(@NonNull LinearLayout rootView,
      @NonNull View installSpacerStart, @NonNull ImageView ivMapIcon,
      @NonNull TextView tvInstallHint, @NonNull TextView tvMapName) {
    this.rootView = rootView;
    this.installSpacerStart = installSpacerStart;
    this.ivMapIcon = ivMapIcon;
    this.tvInstallHint = tvInstallHint;
    this.tvMapName = tvMapName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNavigationExternalMapRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNavigationExternalMapRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params but never attaches here, so bind always receives
    // the row's own root, not the parent.
    View root = inflater.inflate(R.layout.item_navigation_external_map_row, parent, false);
    // Needs a non-null parent when true, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNavigationExternalMapRowBinding bind(@NonNull View rootView) {
    // Breaks out to the error below on the first missing child view.
    int id;
    missingId: {
      // Checked first, so a layout missing both the spacer and the icon reports
      // installSpacerStart.
      id = R.id.installSpacerStart;
      View installSpacerStart = ViewBindings.findChildViewById(rootView, id);
      if (installSpacerStart == null) {
        break missingId;
      }

      id = R.id.ivMapIcon;
      ImageView ivMapIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMapIcon == null) {
        break missingId;
      }

      id = R.id.tvInstallHint;
      TextView tvInstallHint = ViewBindings.findChildViewById(rootView, id);
      if (tvInstallHint == null) {
        break missingId;
      }

      id = R.id.tvMapName;
      TextView tvMapName = ViewBindings.findChildViewById(rootView, id);
      if (tvMapName == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Any other root type throws ClassCastException here, after
      // all four lookups have passed.
      return new ItemNavigationExternalMapRowBinding((LinearLayout) rootView, installSpacerStart,
          ivMapIcon, tvInstallHint, tvMapName);
    }
    // Converts the failing id, still held in id, into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
