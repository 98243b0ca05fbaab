/*
 * Binds the join-team dialog, a CardView root containing the btn_join text view, a team avatar
 * image and two text views for the team id and name. inflate creates the views and passes the root
 * to bind. bind looks up the four children in order and either returns the binding or throws
 * naming the first one that is missing.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class DialogJoinTeamBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TextView btnJoin;

  @NonNull
  public final ImageView ivTeamAvatar;

  @NonNull
  public final TextView tvTeamId;

  @NonNull
  public final TextView tvTeamName;

  /**
   * Stores the card root and four children without checks; bind is the checked path.
   */
  public DialogJoinTeamBinding(@NonNull CardView rootView, @NonNull TextView btnJoin,
      @NonNull ImageView ivTeamAvatar, @NonNull TextView tvTeamId, @NonNull TextView tvTeamName) {
    this.rootView = rootView;
    this.btnJoin = btnJoin;
    this.ivTeamAvatar = ivTeamAvatar;
    this.tvTeamId = tvTeamId;
    this.tvTeamName = tvTeamName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogJoinTeamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogJoinTeamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater; with attachToParent true, parent must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.dialog_join_team, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order is btn_join, iv_team_avatar, tv_team_id, tv_team_name; when tv_team_id and tv_team_name
   * are both absent, the message names tv_team_id.
   */
  @NonNull
  public static DialogJoinTeamBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_join;
      TextView btnJoin = ViewBindings.findChildViewById(rootView, id);
      if (btnJoin == null) {
        break missingId;
      }

      id = R.id.iv_team_avatar;
      ImageView ivTeamAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivTeamAvatar == null) {
        break missingId;
      }

      id = R.id.tv_team_id;
      TextView tvTeamId = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamId == null) {
        break missingId;
      }

      id = R.id.tv_team_name;
      TextView tvTeamName = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamName == null) {
        break missingId;
      }

      // The root must be a CardView, or the cast throws after all four children were already
      // found.
      return new DialogJoinTeamBinding((CardView) rootView, btnJoin, ivTeamAvatar, tvTeamId,
          tvTeamName);
    }
    // Turns the failed id into its resource name for the exception below, which is thrown in place
    // of a null return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
