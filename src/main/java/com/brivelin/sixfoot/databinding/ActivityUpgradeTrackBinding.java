/*
 * Wraps the activity_upgrade_track layout in a typed holder that exposes its root RelativeLayout,
 * one ProgressBar and one TextView. Both inflate overloads inflate the layout, add it to the
 * parent only on request, and pass the root to bind. bind looks up each child by ID and either
 * builds the holder or throws, naming the first missing child.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivityUpgradeTrackBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar3;

  @NonNull
  public final TextView textView;

  public ActivityUpgradeTrackBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressBar3, @NonNull TextView textView) {
    this.rootView = rootView;
    this.progressBar3 = progressBar3;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpgradeTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpgradeTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to supply layout parameters, and the inflater is told never to
    // attach. Attaching is done by addView below, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_upgrade_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpgradeTrackBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // The labelled block lets every failed lookup jump to one shared error path, with id still
    // holding the ID that was being looked for.
    missingId: {
      id = R.id.progressBar3;
      ProgressBar progressBar3 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar3 == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root view itself is cast, so a root of any type other than RelativeLayout throws
      // ClassCastException rather than the missing-view error.
      return new ActivityUpgradeTrackBinding((RelativeLayout) rootView, progressBar3, textView);
    }
    // The message is built from the resource entry name, so it reads package:id/name rather than a
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
