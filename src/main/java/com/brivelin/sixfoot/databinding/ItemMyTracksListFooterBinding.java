/*
 * Binds the footer layout of the tracks list and exposes its loading row and its no-more text as
 * fields. inflate builds R.layout.item_my_tracks_list_footer and passes the root to bind. bind
 * looks up both children by id and throws if either is absent, so a returned instance always holds
 * both. Nothing here changes either view; showing or hiding them is left to whoever holds the
 * binding.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ItemMyTracksListFooterBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout layoutListFooterLoading;

  @NonNull
  public final TextView tvListFooterNoMore;

  public ItemMyTracksListFooterBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout layoutListFooterLoading, @NonNull TextView tvListFooterNoMore) {
    this.rootView = rootView;
    this.layoutListFooterLoading = layoutListFooterLoading;
    this.tvListFooterNoMore = tvListFooterNoMore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyTracksListFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyTracksListFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Gives the inflater parent only to build layout params and never attaches here. Attachment
    // happens below, so the returned view is always the footer's own root.
    View root = inflater.inflate(R.layout.item_my_tracks_list_footer, parent, false);
    // A true flag with a null parent fails at addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyTracksListFooterBinding bind(@NonNull View rootView) {
    // Breaks out to the error below on the first missing child view.
    int id;
    missingId: {
      id = R.id.layoutListFooterLoading;
      LinearLayout layoutListFooterLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutListFooterLoading == null) {
        break missingId;
      }

      id = R.id.tvListFooterNoMore;
      TextView tvListFooterNoMore = ViewBindings.findChildViewById(rootView, id);
      if (tvListFooterNoMore == null) {
        break missingId;
      }

      // Reached only after both lookups succeed. A root that is not a FrameLayout then throws
      // ClassCastException rather than the missing-view error.
      return new ItemMyTracksListFooterBinding((FrameLayout) rootView, layoutListFooterLoading,
          tvListFooterNoMore);
    }
    // Reports whichever lookup broke out. With both children missing, only layoutListFooterLoading
    // is named, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
