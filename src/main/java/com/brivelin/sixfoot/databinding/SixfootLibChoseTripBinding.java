/*
 * Binds the sixfoot_lib_chose_trip layout, whose FrameLayout root has no child views bound by id.
 * bind does no lookups: it rejects a null root and stores the cast root both as rootView and as
 * rootAlias, so the two fields are always the same object.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.R;

public final class SixfootLibChoseTripBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout rootAlias;

  public SixfootLibChoseTripBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout rootAlias) {
    this.rootView = rootView;
    this.rootAlias = rootAlias;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SixfootLibChoseTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SixfootLibChoseTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so bind sees the layout's root; attaching afterwards needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.sixfoot_lib_chose_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SixfootLibChoseTripBinding bind(@NonNull View rootView) {
    // Guards with its own check because no lookup here would otherwise reach rootView; the
    // exception message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both arguments are the same root; the cast throws ClassCastException if the root is not a
    // FrameLayout.
    return new SixfootLibChoseTripBinding((FrameLayout) rootView, (FrameLayout) rootView);
  }
}
