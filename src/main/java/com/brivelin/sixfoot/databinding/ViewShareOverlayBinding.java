/*
 * View binding for a small row made of an avatar image, a nickname and a time label under a
 * LinearLayout root. inflate builds the layout, optionally attaches it, then hands the root to
 * bind, which looks up each child by id and throws with the id's resource name when one is absent.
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

/**
 * Binding for R.layout.view_share_overlay: the author row laid over a shared track video.
 */
public final class ViewShareOverlayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final TextView timeLabel;

  private ViewShareOverlayBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView avatar,
      @NonNull TextView nickname,
      @NonNull TextView timeLabel) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.nickname = nickname;
    this.timeLabel = timeLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewShareOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewShareOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root by hand, so bind receives the layout's own
    // root rather than the parent; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.view_share_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewShareOverlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that after a break it names the first missing view; checks
      // run avatar, nickname, timeLabel, so with nickname absent the message ends with nickname's
      // resource name.
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.timeLabel;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new ViewShareOverlayBinding((LinearLayout) rootView, avatar, nickname, timeLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
