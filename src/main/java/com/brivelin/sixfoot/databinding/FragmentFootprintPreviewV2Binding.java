/*
 * Binds the second footprint preview layout: a FrameLayout root with three RelativeLayout
 * sections, a PhotoView, an ExoPlayer PlayerView, a play ImageButton and three TextViews. inflate
 * produces the tree and passes it to bind. bind resolves all nine children by id in order and
 * stops with a NullPointerException naming the first one that is absent. The result holds only
 * final references; nothing here shows, hides or fills any of the views.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.brivelin.sixfoot.R;

public final class FragmentFootprintPreviewV2Binding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageButton ibPlayVideo;

  @NonNull
  public final PhotoView previewImage;

  /**
   * photoLayout, textLayout and videoLayout come from the ids layout_photo, layout_txt and
   * layout_video; use this mapping when editing the XML, since the field names do not follow the
   * ids.
   */
  @NonNull
  public final RelativeLayout photoLayout;

  @NonNull
  public final RelativeLayout textLayout;

  @NonNull
  public final RelativeLayout videoLayout;

  @NonNull
  public final PlayerView playerView;

  /**
   * contentText is read from tv_content and txtContentText from tv_txt_content; these are two
   * distinct views, so swapping them puts text in the wrong place.
   */
  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView txtContentText;

  /**
   * The arguments are not checked; a caller that skips bind must make sure each one is a real
   * view.
   */
  public FragmentFootprintPreviewV2Binding(@NonNull FrameLayout rootView,
      @NonNull ImageButton ibPlayVideo, @NonNull PhotoView previewImage,
      @NonNull RelativeLayout photoLayout, @NonNull RelativeLayout textLayout,
      @NonNull RelativeLayout videoLayout, @NonNull PlayerView playerView,
      @NonNull TextView contentText, @NonNull TextView titleText, @NonNull TextView txtContentText) {
    this.rootView = rootView;
    this.ibPlayVideo = ibPlayVideo;
    this.previewImage = previewImage;
    this.photoLayout = photoLayout;
    this.textLayout = textLayout;
    this.videoLayout = videoLayout;
    this.playerView = playerView;
    this.contentText = contentText;
    this.titleText = titleText;
    this.txtContentText = txtContentText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFootprintPreviewV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFootprintPreviewV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned value equal to the layout's root, which
    // bind needs for its cast; a given parent still supplies the root's LayoutParams.
    View root = inflater.inflate(R.layout.fragment_footprint_preview_v2, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFootprintPreviewV2Binding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one ends the search.
    int id;
    // After a break, id holds the last id tried; for example, a layout without layout_txt fails
    // with that name, even though ibPlayVideo, iv_preview and layout_photo were found.
    missingId: {
      id = R.id.ibPlayVideo;
      ImageButton ibPlayVideo = ViewBindings.findChildViewById(rootView, id);
      if (ibPlayVideo == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      PhotoView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.layout_photo;
      RelativeLayout photoLayout = ViewBindings.findChildViewById(rootView, id);
      if (photoLayout == null) {
        break missingId;
      }

      id = R.id.layout_txt;
      RelativeLayout textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      id = R.id.layout_video;
      RelativeLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_txt_content;
      TextView txtContentText = ViewBindings.findChildViewById(rootView, id);
      if (txtContentText == null) {
        break missingId;
      }

      // Runs only when all nine lookups returned a view; the cast requires a FrameLayout root and
      // throws ClassCastException for any other type.
      return new FragmentFootprintPreviewV2Binding((FrameLayout) rootView, ibPlayVideo, previewImage,
          photoLayout, textLayout, videoLayout, playerView, contentText, titleText, txtContentText);
    }
    // getResourceName gives the readable package:type/entry form of the missing id for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
