/*
 * Binds one option row of the track type chooser, whose root is a RelativeLayout holding a check
 * mark image, an icon view and a label. inflate builds R.layout.item_my_tracks_type_option and
 * hands the root to bind. bind resolves the three children by id in order and returns a binding
 * only when all are present; otherwise it throws naming the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public final class ItemMyTracksTypeOptionBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivChecked;

  /**
   * Typed as the project's IconFontTextView, so the view with id tvIcon in the layout must be that
   * class. The lookup result is assigned to it without a check, and any other class throws
   * ClassCastException in bind.
   */
  @NonNull
  public final IconFontTextView tvIcon;

  @NonNull
  public final TextView tvLabel;

  public ItemMyTracksTypeOptionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivChecked, @NonNull IconFontTextView tvIcon, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.ivChecked = ivChecked;
    this.tvIcon = tvIcon;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyTracksTypeOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyTracksTypeOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment, if requested, is done afterwards
    // with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_my_tracks_type_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyTracksTypeOptionBinding bind(@NonNull View rootView) {
    // Breaks out to the error below on the first missing child view.
    int id;
    missingId: {
      id = R.id.ivChecked;
      ImageView ivChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivChecked == null) {
        break missingId;
      }

      id = R.id.tvIcon;
      IconFontTextView tvIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvIcon == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout after all three lookups pass, so a different root type
      // fails with ClassCastException at this point.
      return new ItemMyTracksTypeOptionBinding((RelativeLayout) rootView, ivChecked, tvIcon,
          tvLabel);
    }
    // id holds the last id assigned before the break. For a row missing only tvLabel, that is
    // R.id.tvLabel, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
