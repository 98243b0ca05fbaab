/*
 * Binds the activity_wallet_detail layout: a LinearLayout root with two ImageViews (iconTip,
 * iv_back) and two TextViews (tvDec, tvMoney). inflate creates the tree, optionally attaches it,
 * and calls bind. bind fetches the four children in turn and throws on the first one missing.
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

public final class ActivityWalletDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView iconTip;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvDec;

  @NonNull
  public final TextView tvMoney;

  public ActivityWalletDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconTip,
      @NonNull ImageView ivBack, @NonNull TextView tvDec, @NonNull TextView tvMoney) {
    this.rootView = rootView;
    this.iconTip = iconTip;
    this.ivBack = ivBack;
    this.tvDec = tvDec;
    this.tvMoney = tvMoney;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deliberately left to addView below, so the inflater only borrows the parent's
    // layout parameters. Passing a null parent is fine as long as attachToParent is false.
    View root = inflater.inflate(R.layout.activity_wallet_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWalletDetailBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // id is reassigned before each lookup, so after a break it names the view that was not found.
    missingId: {
      id = R.id.iconTip;
      ImageView iconTip = ViewBindings.findChildViewById(rootView, id);
      if (iconTip == null) {
        break missingId;
      }

      // The field ivBack maps to the underscored ID iv_back. The other three fields share their
      // IDs' names.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tvDec;
      TextView tvDec = ViewBindings.findChildViewById(rootView, id);
      if (tvDec == null) {
        break missingId;
      }

      id = R.id.tvMoney;
      TextView tvMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind must be given this layout's root, not one of its
      // children.
      return new ActivityWalletDetailBinding((LinearLayout) rootView, iconTip, ivBack, tvDec,
          tvMoney);
    }
    // For example, a layout lacking tvMoney yields the message "Missing required view with ID: "
    // followed by that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
