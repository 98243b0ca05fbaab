/*
 * View binding for pro_activity_import, a layout with no id-bound child views, so it holds only
 * its LinearLayout root. inflate inflates unattached, adds the root to parent on request, then
 * calls bind, which checks for null and casts.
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

/**
 * Utility class to inflate views and bind bind with them.
 */
@SuppressWarnings("unused")
public final class ProActivityImportBinding implements ViewBinding {

  /**
   * The root of this layout.
   */
  @NonNull
  public final LinearLayout rootLayout;

  public ProActivityImportBinding(@NonNull LinearLayout rootLayout) {
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ProActivityImportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProActivityImportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pro_activity_import, parent, false);
    // addView needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProActivityImportBinding bind(@NonNull View rootView) {
    // The only check made here, since no child view is looked up; a root that is not a
    // LinearLayout fails at the cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ProActivityImportBinding((LinearLayout) rootView);
  }
}
