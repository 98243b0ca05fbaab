/*
 * Binds the sixfoot_lib_part_notice layout, whose LinearLayout root contains a refresh Button and
 * is also exposed as sixfootLibPartViewNotice. inflate delegates to bind, which requires the
 * button by id and otherwise throws with the missing resource name.
 */
package com.brivelin.sixfoot.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.lib.R;

public final class SixfootLibPartNoticeBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button sixfootLibBtnRefresh;

  @NonNull
  public final LinearLayout sixfootLibPartViewNotice;

  @NonNull
  public static SixfootLibPartNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SixfootLibPartNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching picks up the parent's layout params and still
    // returns the notice root. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.sixfoot_lib_part_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private SixfootLibPartNoticeBinding(@NonNull LinearLayout rootView,
      @NonNull Button sixfootLibBtnRefresh, @NonNull LinearLayout sixfootLibPartViewNotice) {
    this.rootView = rootView;
    this.sixfootLibBtnRefresh = sixfootLibBtnRefresh;
    this.sixfootLibPartViewNotice = sixfootLibPartViewNotice;
  }

  @NonNull
  public static SixfootLibPartNoticeBinding bind(@NonNull View rootView) {
    int id;
    // If the button is absent, control breaks to the throw below, where id still names
    // sixfootLib_btnRefresh, so the message points at that view.
    missingId: {
      id = R.id.sixfootLib_btnRefresh;
      Button sixfootLibBtnRefresh = (Button) ViewBindings.findChildViewById(rootView, id);
      if (sixfootLibBtnRefresh == null) {
        break missingId;
      }

      // The root itself is the notice container, so no lookup is needed. A root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout sixfootLibPartViewNotice = (LinearLayout) rootView;

      return new SixfootLibPartNoticeBinding((LinearLayout) rootView, sixfootLibBtnRefresh,
          sixfootLibPartViewNotice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
