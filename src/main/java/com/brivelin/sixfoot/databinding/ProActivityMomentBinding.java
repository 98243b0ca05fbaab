/*
 * Wraps the root LinearLayout of pro_activity_moment, either by inflating that layout or by
 * binding an existing view; it holds no child views.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.R;

public final class ProActivityMomentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  public ProActivityMomentBinding(@NonNull LinearLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProActivityMomentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProActivityMomentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view afterwards keeps the parent's layout params; a true
    // flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.pro_activity_moment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProActivityMomentBinding bind(@NonNull View rootView) {
    // Fails fast with the parameter name; a non-LinearLayout root fails at the cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ProActivityMomentBinding((LinearLayout) rootView);
  }
}
