/*
 * Binds the sample_frame layout: a LinearLayout root containing a FrameLayout and a bar with
 * delete and select-all text views. bind finds the four children by id in declaration order,
 * frame, recentBatchBar, recentDelete and then recentSelectAll, and throws a NullPointerException
 * naming the first one missing. rootAlias and rootView end up as the same object.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class SampleFrameBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final LinearLayout recentBatchBar;

  @NonNull
  public final TextView recentDelete;

  @NonNull
  public final TextView recentSelectAll;

  /**
   * Not looked up by id: bind fills it with the root itself, so it always equals rootView and
   * getRoot.
   */
  @NonNull
  public final LinearLayout rootAlias;

  public SampleFrameBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout frame,
      @NonNull LinearLayout recentBatchBar, @NonNull TextView recentDelete,
      @NonNull TextView recentSelectAll, @NonNull LinearLayout rootAlias) {
    this.rootView = rootView;
    this.frame = frame;
    this.recentBatchBar = recentBatchBar;
    this.recentDelete = recentDelete;
    this.recentSelectAll = recentSelectAll;
    this.rootAlias = rootAlias;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SampleFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SampleFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind gets the layout's own root; attachment, if requested,
    // happens afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.sample_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SampleFrameBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // recentDelete and recentSelectAll are looked up from rootView like every other child, not
      // from this bar, so they only need to be somewhere in the tree.
      id = R.id.recentBatchBar;
      LinearLayout recentBatchBar = ViewBindings.findChildViewById(rootView, id);
      if (recentBatchBar == null) {
        break missingId;
      }

      id = R.id.recentDelete;
      TextView recentDelete = ViewBindings.findChildViewById(rootView, id);
      if (recentDelete == null) {
        break missingId;
      }

      id = R.id.recentSelectAll;
      TextView recentSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (recentSelectAll == null) {
        break missingId;
      }

      // The cast runs only after all four lookups pass; a root that is not a LinearLayout throws
      // ClassCastException here, not the missing-view exception.
      LinearLayout rootAlias = (LinearLayout) rootView;

      return new SampleFrameBinding((LinearLayout) rootView, frame, recentBatchBar, recentDelete,
          recentSelectAll, rootAlias);
    }
    // id holds the last id tried, which is the first one missing, because every earlier lookup
    // succeeded before it was overwritten.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
