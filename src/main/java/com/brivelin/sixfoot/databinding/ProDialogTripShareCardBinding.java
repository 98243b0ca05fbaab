/*
 * Holds the views of the pro_dialog_trip_share_card layout: a CardView root with two TextViews,
 * two ImageViews, a ProgressBar and a WebView. inflate builds the tree and bind resolves the six
 * children in order. bind returns a holder of final references or throws a NullPointerException
 * naming the first missing ID.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProDialogTripShareCardBinding implements ViewBinding {
  /**
   * The root is a CardView, so getRoot returns that type and bind's cast requires the layout root
   * to be one.
   */
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TextView btnShareCard;

  @NonNull
  public final ImageView ivShareLogo;

  @NonNull
  public final ImageView ivShareQr;

  @NonNull
  public final ProgressBar progressShareWeb;

  /**
   * Only the reference is held; this class applies no WebView settings and loads no content.
   */
  @NonNull
  public final WebView shareCardWebView;

  @NonNull
  public final TextView tvShareBlessing;

  /**
   * The two ImageView and two TextView parameters can be swapped without a compile error, so
   * direct callers must keep this order.
   */
  public ProDialogTripShareCardBinding(@NonNull CardView rootView, @NonNull TextView btnShareCard,
      @NonNull ImageView ivShareLogo, @NonNull ImageView ivShareQr,
      @NonNull ProgressBar progressShareWeb, @NonNull WebView shareCardWebView,
      @NonNull TextView tvShareBlessing) {
    this.rootView = rootView;
    this.btnShareCard = btnShareCard;
    this.ivShareLogo = ivShareLogo;
    this.ivShareQr = ivShareQr;
    this.progressShareWeb = progressShareWeb;
    this.shareCardWebView = shareCardWebView;
    this.tvShareBlessing = tvShareBlessing;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProDialogTripShareCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProDialogTripShareCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the call returns the inflated root for bind; adding to parent happens
    // next, and needs parent to be non-null.
    View root = inflater.inflate(R.layout.pro_dialog_trip_share_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProDialogTripShareCardBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out and reports the ID of the missing view.
    int id;
    missingId: {
      id = R.id.btnShareCard;
      TextView btnShareCard = ViewBindings.findChildViewById(rootView, id);
      if (btnShareCard == null) {
        break missingId;
      }

      id = R.id.ivShareLogo;
      ImageView ivShareLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivShareLogo == null) {
        break missingId;
      }

      // Example: with btnShareCard and ivShareLogo found but ivShareQr absent, id holds
      // R.id.ivShareQr at the break, the message names it, and the last three lookups never run.
      id = R.id.ivShareQr;
      ImageView ivShareQr = ViewBindings.findChildViewById(rootView, id);
      if (ivShareQr == null) {
        break missingId;
      }

      id = R.id.progressShareWeb;
      ProgressBar progressShareWeb = ViewBindings.findChildViewById(rootView, id);
      if (progressShareWeb == null) {
        break missingId;
      }

      id = R.id.shareCardWebView;
      WebView shareCardWebView = ViewBindings.findChildViewById(rootView, id);
      if (shareCardWebView == null) {
        break missingId;
      }

      id = R.id.tvShareBlessing;
      TextView tvShareBlessing = ViewBindings.findChildViewById(rootView, id);
      if (tvShareBlessing == null) {
        break missingId;
      }

      // The CardView cast runs only once all six lookups pass; any other root type throws
      // ClassCastException here.
      return new ProDialogTripShareCardBinding((CardView) rootView, btnShareCard, ivShareLogo,
          ivShareQr, progressShareWeb, shareCardWebView, tvShareBlessing);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
