/*
 * Binds the chose_navigation_way layout, a LinearLayout root holding two buttons, through the same
 * inflate-then-bind path. bind looks up the end button and then the start button, and throws for
 * the first one missing.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ChoseNavigationWayBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * 去终点
   */
  @NonNull
  public final Button endButton;

  /**
   * 去起点
   */
  @NonNull
  public final Button startButton;

  public ChoseNavigationWayBinding(@NonNull LinearLayout rootView, @NonNull Button endButton,
      @NonNull Button startButton) {
    this.rootView = rootView;
    this.endButton = endButton;
    this.startButton = startButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChoseNavigationWayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChoseNavigationWayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent for layout params but without attaching; the root is added to the
    // parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.chose_navigation_way, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChoseNavigationWayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The end button is checked first, so if both buttons are absent the exception names
      // btn_navigation_end.
      id = R.id.btn_navigation_end;
      Button endButton = ViewBindings.findChildViewById(rootView, id);
      if (endButton == null) {
        break missingId;
      }

      id = R.id.btn_navigation_start;
      Button startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      return new ChoseNavigationWayBinding((LinearLayout) rootView, endButton, startButton);
    }
    // id still holds whichever lookup failed, and getResourceName turns it into a readable name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
