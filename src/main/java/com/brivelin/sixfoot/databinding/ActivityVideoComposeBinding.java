/*
 * Gives typed access to the activity_video_compose layout: a LinearLayout root holding two
 * Spinners and a ListView. inflate builds the view tree and then delegates to bind. bind resolves
 * the three children in a fixed order and fails on the first one that is absent. Once built, the
 * holder's fields never change.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivityVideoComposeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Spinner encodingBitrateLevelSpinner;

  @NonNull
  public final Spinner encodingSizeLevelSpinner;

  @NonNull
  public final ListView videoListView;

  public ActivityVideoComposeBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner encodingBitrateLevelSpinner, @NonNull Spinner encodingSizeLevelSpinner,
      @NonNull ListView videoListView) {
    this.rootView = rootView;
    this.encodingBitrateLevelSpinner = encodingBitrateLevelSpinner;
    this.encodingSizeLevelSpinner = encodingSizeLevelSpinner;
    this.videoListView = videoListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches to the parent. addView does that only when attachToParent is true,
    // and a null parent in that case fails at addView.
    View root = inflater.inflate(R.layout.activity_video_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoComposeBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run in field order (bitrate spinner, size spinner, list). If several views are
    // missing, only the first of them in that order is reported.
    missingId: {
      // The resource IDs are capitalised, while the matching fields start lower-case. Renaming an
      // ID in the layout means changing this line.
      id = R.id.EncodingBitrateLevelSpinner;
      Spinner encodingBitrateLevelSpinner = ViewBindings.findChildViewById(rootView, id);
      if (encodingBitrateLevelSpinner == null) {
        break missingId;
      }

      id = R.id.EncodingSizeLevelSpinner;
      Spinner encodingSizeLevelSpinner = ViewBindings.findChildViewById(rootView, id);
      if (encodingSizeLevelSpinner == null) {
        break missingId;
      }

      id = R.id.VideoListView;
      ListView videoListView = ViewBindings.findChildViewById(rootView, id);
      if (videoListView == null) {
        break missingId;
      }

      // Success requires all three children to be found and the root to be a LinearLayout.
      // Otherwise the cast throws ClassCastException.
      return new ActivityVideoComposeBinding((LinearLayout) rootView, encodingBitrateLevelSpinner,
          encodingSizeLevelSpinner, videoListView);
    }
    // This point is reached only through a break, so id is the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
