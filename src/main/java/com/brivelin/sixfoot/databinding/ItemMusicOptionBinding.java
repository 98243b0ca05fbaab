/*
 * Binds one music option row: a LinearLayout root with check and music icons and four text views
 * for name, artist, duration and license. bind looks up six children by ID and takes container
 * from the root itself, so a binding exists only when all six children are found and the root is a
 * LinearLayout. Both inflate methods load the layout and pass it to bind.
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

public final class ItemMusicOptionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivCheckIcon;

  @NonNull
  public final ImageView ivMusicIcon;

  /**
   * Refers to the same object as rootView, because bind assigns it from the root rather than from
   * an ID lookup.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView tvMusicArtist;

  @NonNull
  public final TextView tvMusicDuration;

  @NonNull
  public final TextView tvMusicLicense;

  @NonNull
  public final TextView tvMusicName;

  /**
   * container and rootView are separate parameters, but bind passes the same view for both.
   */
  public ItemMusicOptionBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCheckIcon,
      @NonNull ImageView ivMusicIcon, @NonNull LinearLayout container,
      @NonNull TextView tvMusicArtist, @NonNull TextView tvMusicDuration,
      @NonNull TextView tvMusicLicense, @NonNull TextView tvMusicName) {
    this.rootView = rootView;
    this.ivCheckIcon = ivCheckIcon;
    this.ivMusicIcon = ivMusicIcon;
    this.container = container;
    this.tvMusicArtist = tvMusicArtist;
    this.tvMusicDuration = tvMusicDuration;
    this.tvMusicLicense = tvMusicLicense;
    this.tvMusicName = tvMusicName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMusicOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMusicOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_music_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMusicOptionBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.ivCheckIcon;
      ImageView ivCheckIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckIcon == null) {
        break missingId;
      }

      id = R.id.ivMusicIcon;
      ImageView ivMusicIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicIcon == null) {
        break missingId;
      }

      // No ID is looked up and no null check is done here, so the container step can never be the
      // reported missing view. The cast sits between the icon and text lookups, so a root that is
      // not a LinearLayout fails with ClassCastException before any text view is searched.
      LinearLayout container = (LinearLayout) rootView;

      // If ivCheckIcon and ivMusicIcon are found but tvMusicArtist is not, id is
      // R.id.tvMusicArtist on exit and the three later text views are skipped.
      id = R.id.tvMusicArtist;
      TextView tvMusicArtist = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicArtist == null) {
        break missingId;
      }

      id = R.id.tvMusicDuration;
      TextView tvMusicDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicDuration == null) {
        break missingId;
      }

      id = R.id.tvMusicLicense;
      TextView tvMusicLicense = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicLicense == null) {
        break missingId;
      }

      id = R.id.tvMusicName;
      TextView tvMusicName = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicName == null) {
        break missingId;
      }

      return new ItemMusicOptionBinding((LinearLayout) rootView, ivCheckIcon, ivMusicIcon, container,
          tvMusicArtist, tvMusicDuration, tvMusicLicense, tvMusicName);
    }
    // id is the last ID assigned before the break and never refers to container, because no ID is
    // set for that step.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
