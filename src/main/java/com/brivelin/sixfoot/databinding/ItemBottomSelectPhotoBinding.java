/*
 * Binds the item_bottom_select_photo layout: a LinearLayout root with three TextViews and one
 * child held only as a plain View. bind resolves the four IDs in order and either returns a fully
 * populated binding or throws a NullPointerException that names the first ID not found. The
 * inflate overloads are thin wrappers that inflate, optionally attach, then call bind.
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

public final class ItemBottomSelectPhotoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView paizhaoText;

  @NonNull
  public final TextView xiangceText;

  /**
   * Typed as View, not a specific widget, so any view type with the select_paizhao ID satisfies
   * the lookup; callers get only View methods without casting.
   */
  @NonNull
  public final View selectPaizhao;

  public ItemBottomSelectPhotoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelText, @NonNull TextView paizhaoText, @NonNull TextView xiangceText,
      @NonNull View selectPaizhao) {
    this.rootView = rootView;
    this.cancelText = cancelText;
    this.paizhaoText = paizhaoText;
    this.xiangceText = xiangceText;
    this.selectPaizhao = selectPaizhao;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBottomSelectPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBottomSelectPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater itself; attaching is explicit and so needs a
    // non-null parent when requested.
    View root = inflater.inflate(R.layout.item_bottom_select_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBottomSelectPhotoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run cancel, paizhao, xiangce, then select_paizhao. The first null breaks out with id
    // still set to that view's ID, and the later lookups are skipped.
    missingId: {
      id = R.id.msg_alert_tv_cancel;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.msg_alert_tv_paizhao;
      TextView paizhaoText = ViewBindings.findChildViewById(rootView, id);
      if (paizhaoText == null) {
        break missingId;
      }

      id = R.id.msg_alert_tv_xiangce;
      TextView xiangceText = ViewBindings.findChildViewById(rootView, id);
      if (xiangceText == null) {
        break missingId;
      }

      id = R.id.select_paizhao;
      View selectPaizhao = ViewBindings.findChildViewById(rootView, id);
      if (selectPaizhao == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; another root type throws ClassCastException here.
      return new ItemBottomSelectPhotoBinding((LinearLayout) rootView, cancelText, paizhaoText,
          xiangceText, selectPaizhao);
    }
    // The resource name, not the raw integer, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
