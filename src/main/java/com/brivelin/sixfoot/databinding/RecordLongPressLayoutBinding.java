/*
 * Gives typed access to the FrameLayout root and the LinearLayout with id popup_view in the
 * record_long_press_layout layout. The inflate overloads end in bind, which finds popup_view under
 * the root and either builds the binding or throws an exception that names the missing id.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

/**
 * Holds typed references to the views of the record_long_press_layout layout (the record map's
 * long-press popup, included as long_press_layout).
 */
public final class RecordLongPressLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final LinearLayout popupView;

  /**
   * Public, so a binding can also be built from views obtained elsewhere; unlike bind, it checks
   * neither argument.
   */
  public RecordLongPressLayoutBinding(@NonNull FrameLayout root, @NonNull LinearLayout popupView) {
    this.root = root;
    this.popupView = popupView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static RecordLongPressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordLongPressLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.record_long_press_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordLongPressLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.popup_view;
      // This is the only required child. If it is absent, id still holds R.id.popup_view and the
      // exception below names it.
      LinearLayout popupView = ViewBindings.findChildViewById(rootView, id);
      if (popupView == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a FrameLayout.
      return new RecordLongPressLayoutBinding((FrameLayout) rootView, popupView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
