/*
 * Binds the part_record_footprint_preview layout to typed references: a RelativeLayout root
 * holding an ImageView and an EditText. Both inflate overloads inflate the layout without
 * attaching it and add it to the parent only on request. They then pass the root to bind, which
 * finds each child by id and throws with the resource name of the first child it cannot find. The
 * object built this way holds only the three references it was given.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class PartRecordFootprintPreviewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView draweeView;

  @NonNull
  public final EditText etFootprintName;

  public PartRecordFootprintPreviewBinding(@NonNull RelativeLayout root,
      @NonNull ImageView draweeView, @NonNull EditText etFootprintName) {
    this.root = root;
    this.draweeView = draweeView;
    this.etFootprintName = etFootprintName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static PartRecordFootprintPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartRecordFootprintPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout params, because attachment is left to the addView call
    // below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.part_record_footprint_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartRecordFootprintPreviewBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.drawee_view;
      ImageView draweeView = ViewBindings.findChildViewById(rootView, id);
      if (draweeView == null) {
        break missingId;
      }

      id = R.id.et_footprint_name;
      EditText etFootprintName = ViewBindings.findChildViewById(rootView, id);
      if (etFootprintName == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a layout whose top element is not a
      // RelativeLayout fails here with a ClassCastException instead of the missing-view exception.
      return new PartRecordFootprintPreviewBinding((RelativeLayout) rootView, draweeView,
          etFootprintName);
    }
    // id still holds the last id tried, which is the lookup that returned null, so the message
    // names that exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
