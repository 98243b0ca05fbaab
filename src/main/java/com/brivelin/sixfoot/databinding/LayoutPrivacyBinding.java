/*
 * Holds typed references to the views of the privacy layout: a LinearLayout root with two text
 * views. Both inflate overloads load the layout and then call bind, which looks each child up by
 * id and builds the holder, so bind is the one place a missing view is caught.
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

public final class LayoutPrivacyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvUserLicense;

  @NonNull
  public final TextView tvUserPrivacy;

  public LayoutPrivacyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvUserLicense, @NonNull TextView tvUserPrivacy) {
    this.rootView = rootView;
    this.tvUserLicense = tvUserLicense;
    this.tvUserPrivacy = tvUserPrivacy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by hand afterwards, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPrivacyBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view not found; a
    // layout without tv_user_privacy ends here with that name in the message.
    missingId: {
      id = R.id.tv_user_license;
      TextView tvUserLicense = ViewBindings.findChildViewById(rootView, id);
      if (tvUserLicense == null) {
        break missingId;
      }

      id = R.id.tv_user_privacy;
      TextView tvUserPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvUserPrivacy == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws.
      return new LayoutPrivacyBinding((LinearLayout) rootView, tvUserLicense, tvUserPrivacy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
