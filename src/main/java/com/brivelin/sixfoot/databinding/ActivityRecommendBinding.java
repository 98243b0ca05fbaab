/*
 * Gives typed access to the activity_recommend layout: a LinearLayout root and a FrameLayout
 * child. bind locates the frame by id under the root and builds the binding, exposing the root
 * both as rootView and as layout. inflate inflates the tree and hands its root to bind.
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

public final class ActivityRecommendBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final FrameLayout contentFrame;

  public ActivityRecommendBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout,
      @NonNull FrameLayout contentFrame) {
    this.rootView = rootView;
    this.layout = layout;
    this.contentFrame = contentFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, so the root can be added, if at all, by the explicit
    // addView below.
    View root = inflater.inflate(R.layout.activity_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecommendBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      LinearLayout layout = (LinearLayout) rootView;

      // Only id_content is required; a root without it makes bind throw instead of returning a
      // binding.
      id = R.id.id_content;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      return new ActivityRecommendBinding((LinearLayout) rootView, layout, contentFrame);
    }
    // Resolves the failing numeric id to its resource name so the exception text identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
