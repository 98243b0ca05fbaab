/*
 * Binds the include_top_layout view tree, holding its LinearLayout root, a left TextView, a right
 * Button, a right LinearLayout and a RelativeLayout top container. The inflate overloads delegate
 * to bind. bind searches the four children in a fixed order and throws on the first absent one, so
 * a returned binding always has every field set.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class IncludeTopLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView leftTextView;

  @NonNull
  public final Button rightButton;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final RelativeLayout topLayout;

  /**
   * Fields are final and assigned once; the constructor does not check for null, so callers that
   * skip bind must pass real views themselves.
   */
  public IncludeTopLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView leftTextView,
      @NonNull Button rightButton, @NonNull LinearLayout rightLayout,
      @NonNull RelativeLayout topLayout) {
    this.rootView = rootView;
    this.leftTextView = leftTextView;
    this.rightButton = rightButton;
    this.rightLayout = rightLayout;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the optional attach happens afterward, so a null parent
    // with attachToParent true would fail at addView.
    View root = inflater.inflate(R.layout.include_top_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTopLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every lookup share one error path. For example, when the right button
    // is found but preview_media_top_right_linearlayout is not, id ends on that ID, and the top
    // layout is not searched.
    missingId: {
      id = R.id.preview_media_top_left_textview;
      TextView leftTextView = ViewBindings.findChildViewById(rootView, id);
      if (leftTextView == null) {
        break missingId;
      }

      id = R.id.preview_media_top_right_button;
      Button rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.preview_media_top_right_linearlayout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.preview_top_linearlayout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout whose root has another type fails here with a
      // ClassCastException.
      return new IncludeTopLayoutBinding((LinearLayout) rootView, leftTextView, rightButton,
          rightLayout, topLayout);
    }
    // The thrown message carries the resolved resource name of the missing ID, not its integer
    // value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
