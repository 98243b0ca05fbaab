/*
 * Binds the part_share_copright layout to typed references: an ImageView, a TextView and the
 * RelativeLayout root. The root is exposed both as root and as shareCoproright. The inflate
 * overloads inflate the layout detached, optionally add it to a parent and then call bind. bind
 * finds the two children by id and throws with the resource name of the first one that is absent.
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

public final class PartShareCoprightBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final RelativeLayout shareCoproright;

  @NonNull
  public final TextView tvSearchTip;

  public PartShareCoprightBinding(@NonNull RelativeLayout root, @NonNull ImageView ivQrCode,
      @NonNull RelativeLayout shareCoproright, @NonNull TextView tvSearchTip) {
    this.root = root;
    this.ivQrCode = ivQrCode;
    this.shareCoproright = shareCoproright;
    this.tvSearchTip = tvSearchTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static PartShareCoprightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartShareCoprightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because false is passed, attaching is done by addView afterwards, which requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.part_share_copright, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartShareCoprightBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.iv_qr_code;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      // shareCoproright is not found by id but taken as the root itself, so it is the same object
      // as root and can never be the missing view.
      RelativeLayout shareCoproright = (RelativeLayout) rootView;

      id = R.id.tv_search_tip;
      TextView tvSearchTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchTip == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout again for the root field. A root of another type would
      // already have failed at the earlier cast for shareCoproright.
      return new PartShareCoprightBinding((RelativeLayout) rootView, ivQrCode, shareCoproright,
          tvSearchTip);
    }
    // id still holds iv_qr_code or tv_search_tip, whichever lookup returned null, and the message
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
