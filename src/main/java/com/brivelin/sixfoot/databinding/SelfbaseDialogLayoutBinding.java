/*
 * Binds the selfbase_dialog_layout layout: a LinearLayout root holding one TextView. bind looks
 * that view up by the id tv_selfbase_tomainactivity and throws a NullPointerException naming the
 * id if it is absent; otherwise it casts the root to LinearLayout and stores both.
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

public final class SelfbaseDialogLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Bound from the id tv_selfbase_tomainactivity; the field name differs from the id, so search
   * the layout for the id.
   */
  @NonNull
  public final TextView tvToMainActivity;

  public SelfbaseDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvToMainActivity) {
    this.rootView = rootView;
    this.tvToMainActivity = tvToMainActivity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelfbaseDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelfbaseDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so bind gets the root view itself; with attachToParent
    // true, a null parent throws on addView.
    View root = inflater.inflate(R.layout.selfbase_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelfbaseDialogLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tv_selfbase_tomainactivity;
      TextView tvToMainActivity = ViewBindings.findChildViewById(rootView, id);
      if (tvToMainActivity == null) {
        break missingId;
      }

      // Reached only after the text view is found; throws ClassCastException if the root is not a
      // LinearLayout.
      return new SelfbaseDialogLayoutBinding((LinearLayout) rootView, tvToMainActivity);
    }
    // The only id tried is tv_selfbase_tomainactivity, so a failure always reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
