/*
 * Binds the activity_splash_hot layout, whose ConstraintLayout root holds one required
 * FrameLayout. Both inflate overloads pass the new tree to bind, which looks up that single child
 * and throws, naming the ID, if it is absent.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivitySplashHotBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout mAdsContainer;

  public ActivitySplashHotBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout mAdsContainer) {
    this.rootView = rootView;
    this.mAdsContainer = mAdsContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashHotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashHotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so bind gets the layout root and not the parent. Attaching
    // afterward needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash_hot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashHotBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mAdsContainer;
      FrameLayout mAdsContainer = ViewBindings.findChildViewById(rootView, id);
      if (mAdsContainer == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only after the one lookup succeeds, so a missing child
      // is reported before a wrong root type.
      return new ActivitySplashHotBinding((ConstraintLayout) rootView, mAdsContainer);
    }
    // Reached only when mAdsContainer was not found, so id is always R.id.mAdsContainer here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
