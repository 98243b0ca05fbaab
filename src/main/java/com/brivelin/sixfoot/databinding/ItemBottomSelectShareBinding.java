/*
 * Binds the item_bottom_select_share layout, exposing its LinearLayout root and three TextViews
 * for cancel, share-picture and share-web entries. Inflation always ends in bind. bind finds the
 * three children in a fixed order and throws at the first absent ID, so no field of a returned
 * binding is null.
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

public final class ItemBottomSelectShareBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView sharePicText;

  @NonNull
  public final TextView shareWebText;

  public ItemBottomSelectShareBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelText, @NonNull TextView sharePicText,
      @NonNull TextView shareWebText) {
    this.rootView = rootView;
    this.cancelText = cancelText;
    this.sharePicText = sharePicText;
    this.shareWebText = shareWebText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBottomSelectShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBottomSelectShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but not attaching keeps the parent's layout params; the later
    // addView requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_bottom_select_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBottomSelectShareBinding bind(@NonNull View rootView) {
    int id;
    // msg_alert_tv_cancel is also looked up by other bindings, and each search is scoped to this
    // rootView's subtree. If share_pic is missing, id is left on msg_alert_tv_share_pic and
    // share_web is not searched.
    missingId: {
      id = R.id.msg_alert_tv_cancel;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.msg_alert_tv_share_pic;
      TextView sharePicText = ViewBindings.findChildViewById(rootView, id);
      if (sharePicText == null) {
        break missingId;
      }

      id = R.id.msg_alert_tv_share_web;
      TextView shareWebText = ViewBindings.findChildViewById(rootView, id);
      if (shareWebText == null) {
        break missingId;
      }

      // The cast demands a LinearLayout root, matching the field type.
      return new ItemBottomSelectShareBinding((LinearLayout) rootView, cancelText, sharePicText,
          shareWebText);
    }
    // The numeric ID is resolved to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
