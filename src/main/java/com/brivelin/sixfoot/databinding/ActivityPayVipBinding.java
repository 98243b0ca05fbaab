/*
 * Binds the VIP payment screen's layout to typed view references. inflate loads the layout and
 * passes its root to bind, which looks up eight child views by id in a fixed order. It stops at
 * the first view that is absent and throws a NullPointerException with that view's resource name.
 * The root RelativeLayout is stored twice, as rootView and as container, and getRoot returns it.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

/**
 * All ten fields are final and non-null once built. Callers reach the back button, copy row,
 * service-phone text, list, scroll view and three text labels through these fields instead of
 * searching the hierarchy again.
 */
public final class ActivityPayVipBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout copyLayout;

  @NonNull
  public final TextView servicePhoneText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView decText;

  @NonNull
  public final TextView payText;

  @NonNull
  public final TextView paymentHelpText;

  @NonNull
  public final RelativeLayout container;

  public ActivityPayVipBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backButton,
      @NonNull LinearLayout copyLayout, @NonNull TextView servicePhoneText,
      @NonNull RecyclerView recyclerView, @NonNull NestedScrollView scrollView,
      @NonNull TextView decText, @NonNull TextView payText, @NonNull TextView paymentHelpText,
      @NonNull RelativeLayout container) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.copyLayout = copyLayout;
    this.servicePhoneText = servicePhoneText;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.decText = decText;
    this.payText = payText;
    this.paymentHelpText = paymentHelpText;
    this.container = container;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPayVipBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form: no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPayVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using false keeps the returned view the layout root rather than the parent. The optional
    // attach is done afterwards with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_pay_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPayVipBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Lookup order decides what is reported. With iv_back present but layoutCopy missing, the
    // block breaks after the second lookup and the message names layoutCopy, even if later views
    // are also absent.
    missingId: {
      id = R.id.iv_back;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.layoutCopy;
      LinearLayout copyLayout = ViewBindings.findChildViewById(rootView, id);
      if (copyLayout == null) {
        break missingId;
      }

      id = R.id.mServicePhone;
      TextView servicePhoneText = ViewBindings.findChildViewById(rootView, id);
      if (servicePhoneText == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scrollview;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_dec;
      TextView decText = ViewBindings.findChildViewById(rootView, id);
      if (decText == null) {
        break missingId;
      }

      id = R.id.tv_pay;
      TextView payText = ViewBindings.findChildViewById(rootView, id);
      if (payText == null) {
        break missingId;
      }

      id = R.id.tv_payment_help;
      TextView paymentHelpText = ViewBindings.findChildViewById(rootView, id);
      if (paymentHelpText == null) {
        break missingId;
      }

      // The root layout itself is also exposed as a named view.
      RelativeLayout container = (RelativeLayout) rootView;

      // container comes from the root rather than from an id lookup, so it can never trigger the
      // missing-view error. It is the same object as rootView. Both casts require bind to be given
      // a RelativeLayout root.
      return new ActivityPayVipBinding((RelativeLayout) rootView, backButton, copyLayout,
          servicePhoneText, recyclerView, scrollView, decText, payText, paymentHelpText, container);
    }
    // getResourceName turns the saved int id back into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
