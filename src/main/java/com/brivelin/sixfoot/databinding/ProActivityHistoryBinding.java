/*
 * View binding for pro_activity_history: it wraps a LinearLayoutCompat root and the FrameLayout
 * with id container inside it. inflate builds the tree unattached, adds it to parent on request
 * and hands it to bind. bind throws, naming the resource, when the container is absent.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

/**
 * Utility class to inflate views and bind bind with them.
 */
@SuppressWarnings("unused")
public final class ProActivityHistoryBinding implements ViewBinding {

  @NonNull
  public final FrameLayout containerLayout;

  /**
   * The root of this layout.
   */
  @NonNull
  public final LinearLayoutCompat rootLayout;

  public ProActivityHistoryBinding(@NonNull LinearLayoutCompat rootLayout,
      @NonNull FrameLayout containerLayout) {
    this.rootLayout = rootLayout;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ProActivityHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProActivityHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root; it is added to parent only
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.pro_activity_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProActivityHistoryBinding bind(@NonNull View rootView) {
    // Holds the id that was looked up last, so the error path can name it.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, or this cast fails.
      return new ProActivityHistoryBinding((LinearLayoutCompat) rootView, containerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
