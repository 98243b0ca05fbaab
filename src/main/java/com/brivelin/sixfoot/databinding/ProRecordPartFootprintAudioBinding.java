/*
 * Binds the pro_record_part_footprint_audio layout: a LinearLayout root holding a delete Button
 * and a description TextView. bind finds both children by id and passes the root in as both
 * rootView and rootContainer, which are the same object. Any missing child ends in a
 * NullPointerException naming its id.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProRecordPartFootprintAudioBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Looked up by the id delete, so a missing-view error names delete, not deleteButton.
   */
  @NonNull
  public final Button deleteButton;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout rootContainer;

  public ProRecordPartFootprintAudioBinding(@NonNull LinearLayout rootView,
      @NonNull Button deleteButton, @NonNull TextView description,
      @NonNull LinearLayout rootContainer) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.description = description;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProRecordPartFootprintAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProRecordPartFootprintAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. addView below attaches only when asked, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.pro_record_part_footprint_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProRecordPartFootprintAudioBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The Button is checked before description, so when both are absent the error names delete.
      id = R.id.delete;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // The root itself, not a child lookup, so this step cannot send control to the missing-view
      // path.
      LinearLayout rootContainer = (LinearLayout) rootView;

      return new ProRecordPartFootprintAudioBinding((LinearLayout) rootView, deleteButton,
          description, rootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
