/*
 * Maps the dialog_reward_custom layout onto three typed fields, the EditText editText, the
 * ImageView ivClose and the TextView rewardOk, plus its LinearLayout root. Views come either from
 * inflate, which creates the tree and then delegates to bind, or from bind given an existing root;
 * no other state is kept.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class DialogRewardCustomBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView rewardOk;

  public DialogRewardCustomBinding(@NonNull LinearLayout rootView, @NonNull EditText editText,
      @NonNull ImageView ivClose, @NonNull TextView rewardOk) {
    this.rootView = rootView;
    this.editText = editText;
    this.ivClose = ivClose;
    this.rewardOk = rewardOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRewardCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRewardCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_reward_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRewardCustomBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // The lookup key is R.id.iv_close; the field name ivClose plays no part in matching, so only
      // a change to the resource id affects which view is found.
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rewardOk;
      TextView rewardOk = ViewBindings.findChildViewById(rootView, id);
      if (rewardOk == null) {
        break missingId;
      }

      return new DialogRewardCustomBinding((LinearLayout) rootView, editText, ivClose, rewardOk);
    }
    // getResourceName gives the package-qualified type/entry form of the id, so a layout that
    // lacks rewardOk but holds the other two views produces a message ending in id/rewardOk.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
