/*
 * Binds the pro_record_part_data_item layout: a LinearLayout root with an IconFontTextView for the
 * unit and an AutoResizeTextView for the value. The inflate methods inflate without attaching,
 * optionally add the root to parent, and pass it to bind. bind finds both children by id. A
 * missing child makes bind throw a NullPointerException with the id's resource name.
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
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfootPro.ui.AutoResizeTextView;

public final class ProRecordPartDataItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final IconFontTextView dashboardDataUnit;

  @NonNull
  public final AutoResizeTextView dashboardDataValue;

  public ProRecordPartDataItemBinding(@NonNull LinearLayout rootView,
      @NonNull IconFontTextView dashboardDataUnit,
      @NonNull AutoResizeTextView dashboardDataValue) {
    this.rootView = rootView;
    this.dashboardDataUnit = dashboardDataUnit;
    this.dashboardDataValue = dashboardDataValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProRecordPartDataItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProRecordPartDataItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. Attaching happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.pro_record_part_data_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProRecordPartDataItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // dashboardDataUnit is checked before dashboardDataValue. The first null lookup breaks out and
    // skips the constructor.
    missingId: {
      id = R.id.dashboardDataUnit;
      IconFontTextView dashboardDataUnit = ViewBindings.findChildViewById(rootView, id);
      if (dashboardDataUnit == null) {
        break missingId;
      }

      id = R.id.dashboardDataValue;
      AutoResizeTextView dashboardDataValue = ViewBindings.findChildViewById(rootView, id);
      if (dashboardDataValue == null) {
        break missingId;
      }

      return new ProRecordPartDataItemBinding((LinearLayout) rootView, dashboardDataUnit,
          dashboardDataValue);
    }
    // getResourceName maps the recorded id back to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
