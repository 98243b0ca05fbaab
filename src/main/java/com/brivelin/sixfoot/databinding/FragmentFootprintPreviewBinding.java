/*
 * Binds the footprint preview layout, whose RelativeLayout root has seven required children: a
 * FrameLayout, an ImageButton, a PhotoView, a LinearLayout, an ExoPlayer PlayerView, a ProgressBar
 * and an ImageView. inflate builds the tree and hands its root to bind. bind finds each child by
 * id in a fixed order and throws a NullPointerException naming the first id it cannot find. Only
 * when all are found does the constructor store them together with the root.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.brivelin.sixfoot.R;

public final class FragmentFootprintPreviewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout frameVideo;

  /**
   * The field playButton is bound from the id ibPlayVideo, previewImage from iv_preview and
   * footprintTextLayout from llFootprintText; look up these ids, not the field names, in the
   * layout.
   */
  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final PhotoView previewImage;

  @NonNull
  public final LinearLayout footprintTextLayout;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView videoCover;

  public FragmentFootprintPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout frameVideo, @NonNull ImageButton playButton,
      @NonNull PhotoView previewImage, @NonNull LinearLayout footprintTextLayout,
      @NonNull PlayerView playerView, @NonNull ProgressBar progressBar,
      @NonNull ImageView videoCover) {
    this.rootView = rootView;
    this.frameVideo = frameVideo;
    this.playButton = playButton;
    this.previewImage = previewImage;
    this.footprintTextLayout = footprintTextLayout;
    this.playerView = playerView;
    this.progressBar = progressBar;
    this.videoCover = videoCover;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFootprintPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling inflate with a null parent: the root is not attached and gets no container
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFootprintPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately after inflating, so bind always receives the layout's own root;
    // with attachToRoot true, inflate would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_footprint_preview, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFootprintPreviewBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one ends the search.
    int id;
    // id is set before each lookup so that after a break it names the missing view; if player_view
    // is absent, the error reports player_view even when later views are also missing.
    missingId: {
      id = R.id.frameVideo;
      FrameLayout frameVideo = ViewBindings.findChildViewById(rootView, id);
      if (frameVideo == null) {
        break missingId;
      }

      id = R.id.ibPlayVideo;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      PhotoView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.llFootprintText;
      LinearLayout footprintTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (footprintTextLayout == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.videoCover;
      ImageView videoCover = ViewBindings.findChildViewById(rootView, id);
      if (videoCover == null) {
        break missingId;
      }

      // The cast assumes the layout's top-level element is a RelativeLayout; any other root type
      // raises ClassCastException here.
      return new FragmentFootprintPreviewBinding((RelativeLayout) rootView, frameVideo, playButton,
          previewImage, footprintTextLayout, playerView, progressBar, videoCover);
    }
    // Converts the id into its resource name for the message; getResourceName throws if these
    // resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
