/*
 * Binds the item_bottom_selfbase layout, a LinearLayout root with two TextViews for cancel and
 * to-main entries. The inflate overloads inflate without attaching, optionally add the view to the
 * parent, and pass the root to bind. bind looks up both IDs in order and throws, naming the first
 * one absent.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ItemBottomSelfbaseBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView toMainText;

  public ItemBottomSelfbaseBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelText,
      @NonNull TextView toMainText) {
    this.rootView = rootView;
    this.cancelText = cancelText;
    this.toMainText = toMainText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBottomSelfbaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBottomSelfbaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is explicit after inflation, so a non-null parent is required when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.item_bottom_selfbase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBottomSelfbaseBinding bind(@NonNull View rootView) {
    int id;
    // If msg_alert_tv_cancel is missing, id stays on it and msg_alert_tv_tomain is never searched.
    missingId: {
      id = R.id.msg_alert_tv_cancel;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.msg_alert_tv_tomain;
      TextView toMainText = ViewBindings.findChildViewById(rootView, id);
      if (toMainText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout.
      return new ItemBottomSelfbaseBinding((LinearLayout) rootView, cancelText, toMainText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
