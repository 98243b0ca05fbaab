/*
 * Binds the picker_edit layout, whose root is itself an EditText and which has no children to
 * bind. The inflate overloads inflate the layout detached, optionally add it to the parent and
 * then call bind, which checks for null and casts the root.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.R;

public final class PickerEditBinding implements ViewBinding {
  @NonNull
  public final EditText rootView;

  public PickerEditBinding(@NonNull EditText rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickerEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView, so a caller passing attachToParent true must pass a non-null
    // parent.
    View root = inflater.inflate(R.layout.picker_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickerEditBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout's root is not an EditText or one of its
    // subclasses.
    return new PickerEditBinding((EditText) rootView);
  }
}
