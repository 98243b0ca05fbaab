/*
 * Binds the progress bar and message text of a page-loading layout whose root is a FrameLayout.
 * inflate inflates without attaching, adds the root to parent only when attachToParent is true,
 * and hands the root to bind. bind finds both children by id before building the binding.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ViewMyTracksPageLoadingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ProgressBar pageLoadingProgress;

  @NonNull
  public final TextView pageLoadingMessage;

  public ViewMyTracksPageLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar pageLoadingProgress, @NonNull TextView pageLoadingMessage) {
    this.rootView = rootView;
    this.pageLoadingProgress = pageLoadingProgress;
    this.pageLoadingMessage = pageLoadingMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMyTracksPageLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMyTracksPageLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false makes the returned view the layout's own root, which bind
    // then casts to FrameLayout.
    View root = inflater.inflate(R.layout.view_my_tracks_page_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMyTracksPageLoadingBinding bind(@NonNull View rootView) {
    int id;
    // The ids searched are pbPageLoading and tvPageLoadingMessage, stored in the fields
    // pageLoadingProgress and pageLoadingMessage; id holds the last id tried, so after a break it
    // names the missing view in the exception message.
    missingId: {
      id = R.id.pbPageLoading;
      ProgressBar pbPageLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbPageLoading == null) {
        break missingId;
      }

      id = R.id.tvPageLoadingMessage;
      TextView tvPageLoadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvPageLoadingMessage == null) {
        break missingId;
      }

      return new ViewMyTracksPageLoadingBinding((FrameLayout) rootView, pbPageLoading, tvPageLoadingMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
