/*
 * Binds two MineItemView rows from R.layout.pro_fragment_mine_part_target, read from ids
 * llMyTarget and llMyTargetComment into myTarget and myTargetComment. inflate adds the layout's
 * views straight into the caller's parent, so that parent becomes the binding's root and is what
 * bind searches. bind can also run on any existing tree holding both ids.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.ui.MineItemView;

public final class ProFragmentMinePartTargetBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final MineItemView myTarget;

  @NonNull
  public final MineItemView myTargetComment;

  public ProFragmentMinePartTargetBinding(@NonNull View rootView,
      @NonNull MineItemView myTarget, @NonNull MineItemView myTargetComment) {
    this.rootView = rootView;
    this.myTarget = myTarget;
    this.myTargetComment = myTargetComment;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProFragmentMinePartTargetBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, inflate adds the views to parent and returns
    // parent. That is why bind is called on parent and not on a separate root.
    inflater.inflate(R.layout.pro_fragment_mine_part_target, parent);
    return bind(parent);
  }

  @NonNull
  public static ProFragmentMinePartTargetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.llMyTarget;
      MineItemView myTarget = ViewBindings.findChildViewById(rootView, id);
      if (myTarget == null) {
        break missingId;
      }

      id = R.id.llMyTargetComment;
      MineItemView myTargetComment = ViewBindings.findChildViewById(rootView, id);
      if (myTargetComment == null) {
        break missingId;
      }

      // rootView is kept without a cast, so any View type holding both ids is accepted.
      return new ProFragmentMinePartTargetBinding(rootView, myTarget, myTargetComment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
