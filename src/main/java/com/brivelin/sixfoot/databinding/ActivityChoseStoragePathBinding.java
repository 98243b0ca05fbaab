/*
 * Holds the storage-path layout's LinearLayout root and one LinearLayout container found by id.
 * Both inflate overloads end in bind, which throws with the container's resource name when it is
 * absent.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivityChoseStoragePathBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout llContainer;

  public ActivityChoseStoragePathBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayout llContainer) {
    this.rootLayout = rootLayout;
    this.llContainer = llContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityChoseStoragePathBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's XML layout_ attributes produce no layout params until it
    // is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChoseStoragePathBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_chose_storage_path, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChoseStoragePathBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.LL_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException if the layout root is another type.
      return new ActivityChoseStoragePathBinding((LinearLayout) rootView, llContainer);
    }
    // Reached only when R.id.LL_container is absent, the single lookup here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
