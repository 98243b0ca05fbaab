/*
 * Binds the activity_self_base_head layout, whose root is a RelativeLayout, to seven typed fields:
 * two ImageViews, two nested RelativeLayouts and three TextViews. Both inflate overloads end in
 * bind, which finds each child by ID and builds the object only when all seven are present.
 * Otherwise it throws and names the first ID that was missing.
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

public final class ActivitySelfBaseHeadBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivSelfbaseHeadphoto;

  @NonNull
  public final ImageView ivSelfbaseTop;

  @NonNull
  public final RelativeLayout rlSelfbaseHead;

  @NonNull
  public final RelativeLayout rlSelfbaseTop;

  @NonNull
  public final TextView tvSelfbaseFollow;

  @NonNull
  public final TextView tvSelfbaseNickname;

  @NonNull
  public final TextView tvSelfbaseSendmsg;

  /**
   * Only assigns. The non-null guarantee of the fields comes from bind, which calls this after
   * every lookup has succeeded.
   */
  public ActivitySelfBaseHeadBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivSelfbaseHeadphoto, @NonNull ImageView ivSelfbaseTop,
      @NonNull RelativeLayout rlSelfbaseHead, @NonNull RelativeLayout rlSelfbaseTop,
      @NonNull TextView tvSelfbaseFollow, @NonNull TextView tvSelfbaseNickname,
      @NonNull TextView tvSelfbaseSendmsg) {
    this.rootView = rootView;
    this.ivSelfbaseHeadphoto = ivSelfbaseHeadphoto;
    this.ivSelfbaseTop = ivSelfbaseTop;
    this.rlSelfbaseHead = rlSelfbaseHead;
    this.rlSelfbaseTop = rlSelfbaseTop;
    this.tvSelfbaseFollow = tvSelfbaseFollow;
    this.tvSelfbaseNickname = tvSelfbaseNickname;
    this.tvSelfbaseSendmsg = tvSelfbaseSendmsg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelfBaseHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelfBaseHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned View is the layout's own root, not the parent. The
    // parent only provides layout parameters, and the root is added to it below if requested.
    View root = inflater.inflate(R.layout.activity_self_base_head, parent, false);
    // Requesting attachment with a null parent fails at the addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelfBaseHeadBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the error path after the block can name the ID that was not
    // found.
    int id;
    missingId: {
      id = R.id.iv_selfbase_headphoto;
      ImageView ivSelfbaseHeadphoto = ViewBindings.findChildViewById(rootView, id);
      if (ivSelfbaseHeadphoto == null) {
        break missingId;
      }

      id = R.id.iv_selfbase_top;
      ImageView ivSelfbaseTop = ViewBindings.findChildViewById(rootView, id);
      if (ivSelfbaseTop == null) {
        break missingId;
      }

      id = R.id.rl_selfbase_head;
      RelativeLayout rlSelfbaseHead = ViewBindings.findChildViewById(rootView, id);
      if (rlSelfbaseHead == null) {
        break missingId;
      }

      id = R.id.rl_selfbase_top;
      RelativeLayout rlSelfbaseTop = ViewBindings.findChildViewById(rootView, id);
      if (rlSelfbaseTop == null) {
        break missingId;
      }

      id = R.id.tv_selfbase_follow;
      TextView tvSelfbaseFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfbaseFollow == null) {
        break missingId;
      }

      id = R.id.tv_selfbase_nickname;
      TextView tvSelfbaseNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfbaseNickname == null) {
        break missingId;
      }

      id = R.id.tv_selfbase_sendmsg;
      TextView tvSelfbaseSendmsg = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfbaseSendmsg == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after all seven lookups. A root of another
      // type gets through the lookups and then throws ClassCastException.
      return new ActivitySelfBaseHeadBinding((RelativeLayout) rootView, ivSelfbaseHeadphoto,
          ivSelfbaseTop, rlSelfbaseHead, rlSelfbaseTop, tvSelfbaseFollow, tvSelfbaseNickname,
          tvSelfbaseSendmsg);
    }
    // Example: if iv_selfbase_headphoto and iv_selfbase_top are found but rl_selfbase_head is not,
    // the block exits with id equal to R.id.rl_selfbase_head, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
