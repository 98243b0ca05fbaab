/*
 * Binds the part_toolbar_title layout, whose root is a TextView, exposed both as rootView and as
 * titleCopy. The inflate overloads inflate the layout detached, optionally add it to the parent
 * and then call bind, which only checks for null and casts.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.R;

public final class PartToolbarTitleBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView titleCopy;

  public PartToolbarTitleBinding(@NonNull TextView rootView, @NonNull TextView titleCopy) {
    this.rootView = rootView;
    this.titleCopy = titleCopy;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PartToolbarTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartToolbarTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation, and the addView below does that only when
    // asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.part_toolbar_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartToolbarTitleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // titleCopy is the root itself, not a child found by id, so it always points at the same
    // TextView as rootView.
    TextView titleCopy = (TextView) rootView;

    // A root that is not a TextView or one of its subclasses fails with a ClassCastException at
    // the earlier titleCopy cast.
    return new PartToolbarTitleBinding((TextView) rootView, titleCopy);
  }
}
