/*
 * Binds the adapter_item_teammate layout: a RelativeLayout root holding two ImageViews, a nested
 * LinearLayout and RelativeLayout, and two TextViews. inflate builds the tree, attaches it only on
 * request, and calls bind. bind resolves all six children in a fixed order and throws on the first
 * one absent. The resulting holder keeps final references to those views.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class AdapterItemTeammateBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imTeamAva;

  @NonNull
  public final ImageView ivTeamIcon;

  @NonNull
  public final LinearLayout llTeammateAdmin;

  @NonNull
  public final RelativeLayout rlItemTeammateInfo;

  @NonNull
  public final TextView tvTeamNickname;

  @NonNull
  public final TextView tvTeamleaderName;

  public AdapterItemTeammateBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imTeamAva, @NonNull ImageView ivTeamIcon,
      @NonNull LinearLayout llTeammateAdmin, @NonNull RelativeLayout rlItemTeammateInfo,
      @NonNull TextView tvTeamNickname, @NonNull TextView tvTeamleaderName) {
    this.rootView = rootView;
    this.imTeamAva = imTeamAva;
    this.ivTeamIcon = ivTeamIcon;
    this.llTeammateAdmin = llTeammateAdmin;
    this.rlItemTeammateInfo = rlItemTeammateInfo;
    this.tvTeamNickname = tvTeamNickname;
    this.tvTeamleaderName = tvTeamleaderName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemTeammateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemTeammateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters. With attachToParent true, addView attaches
    // the row and the parent must not be null.
    View root = inflater.inflate(R.layout.adapter_item_teammate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemTeammateBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // The lookups run in field order (avatar, icon, admin container, info container, nickname,
    // leader name), so the earliest missing view in that order is the one reported.
    missingId: {
      id = R.id.im_team_ava;
      ImageView imTeamAva = ViewBindings.findChildViewById(rootView, id);
      if (imTeamAva == null) {
        break missingId;
      }

      id = R.id.iv_team_icon;
      ImageView ivTeamIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTeamIcon == null) {
        break missingId;
      }

      // findChildViewById searches below the root, so a view nested inside another container is
      // still found.
      id = R.id.ll_teammate_admin;
      LinearLayout llTeammateAdmin = ViewBindings.findChildViewById(rootView, id);
      if (llTeammateAdmin == null) {
        break missingId;
      }

      // rl_item_teammate_info is a RelativeLayout child and is distinct from the RelativeLayout
      // root passed to the constructor.
      id = R.id.rl_item_teammate_info;
      RelativeLayout rlItemTeammateInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlItemTeammateInfo == null) {
        break missingId;
      }

      id = R.id.tv_team_nickname;
      TextView tvTeamNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamNickname == null) {
        break missingId;
      }

      id = R.id.tv_teamleader_name;
      TextView tvTeamleaderName = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamleaderName == null) {
        break missingId;
      }

      // All six lookups must succeed and the root must be a RelativeLayout, or else
      // ClassCastException is thrown here.
      return new AdapterItemTeammateBinding((RelativeLayout) rootView, imTeamAva, ivTeamIcon,
          llTeammateAdmin, rlItemTeammateInfo, tvTeamNickname, tvTeamleaderName);
    }
    // The label block is left only by a break, so id names the child whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
