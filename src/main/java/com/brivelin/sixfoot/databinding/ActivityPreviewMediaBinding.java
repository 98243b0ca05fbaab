/*
 * Gives typed access to the activity_preview_media layout: a RelativeLayout root and a ViewPagers
 * child. inflate builds the view tree and hands the root to bind, which finds the pager by id
 * beneath it and wraps both in a new binding. A root that lacks the pager makes bind throw rather
 * than return a partial binding.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.showutil.viewpager.ViewPagers;

public final class ActivityPreviewMediaBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ViewPagers previewMediaViewpagers;

  public ActivityPreviewMediaBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewPagers previewMediaViewpagers) {
    this.rootView = rootView;
    this.previewMediaViewpagers = previewMediaViewpagers;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreviewMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviewMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached even when attachToParent is true, so the root is added by the
    // explicit addView below and not by the inflater.
    View root = inflater.inflate(R.layout.activity_preview_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreviewMediaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.preview_media_viewpagers;
      ViewPagers previewMediaViewpagers = ViewBindings.findChildViewById(rootView, id);
      if (previewMediaViewpagers == null) {
        break missingId;
      }

      return new ActivityPreviewMediaBinding((RelativeLayout) rootView, previewMediaViewpagers);
    }
    // Reached only when the pager lookup fails; getResourceName turns the numeric id into its
    // resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
