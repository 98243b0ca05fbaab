/*
 * Binds the include_bottom_layout view tree and exposes its LinearLayout root, a RelativeLayout
 * container and two CheckBoxes as final fields. Inflation always goes through bind. bind resolves
 * the three children in declaration order and stops at the first absent one, reporting its
 * resource name in a NullPointerException instead of returning a partly filled binding.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class IncludeBottomLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout previewBottomLayout;

  @NonNull
  public final CheckBox leftCheckbox;

  @NonNull
  public final CheckBox rightCheckbox;

  /**
   * References are stored as given with no checks; only bind guarantees that none of them is null.
   */
  public IncludeBottomLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout previewBottomLayout, @NonNull CheckBox leftCheckbox,
      @NonNull CheckBox rightCheckbox) {
    this.rootView = rootView;
    this.previewBottomLayout = previewBottomLayout;
    this.leftCheckbox = leftCheckbox;
    this.rightCheckbox = rightCheckbox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBottomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps the parent's layout params, and
    // attaching is then done explicitly. That explicit add needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.include_bottom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeBottomLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step overwrites id before searching. If the left checkbox is missing, id holds
    // preview_media_bottom_left_checkbox when control reaches the throw, and the right checkbox
    // lookup is skipped.
    missingId: {
      id = R.id.preview_bottom_linearlayout;
      RelativeLayout previewBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (previewBottomLayout == null) {
        break missingId;
      }

      id = R.id.preview_media_bottom_left_checkbox;
      CheckBox leftCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (leftCheckbox == null) {
        break missingId;
      }

      id = R.id.preview_media_bottom_right_checkbox;
      CheckBox rightCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (rightCheckbox == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout, matching the rootView field type.
      return new IncludeBottomLayoutBinding((LinearLayout) rootView, previewBottomLayout,
          leftCheckbox, rightCheckbox);
    }
    // getResourceName turns the numeric ID into its full resource name, so the exception message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
