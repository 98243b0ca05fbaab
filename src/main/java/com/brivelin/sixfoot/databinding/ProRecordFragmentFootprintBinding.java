/*
 * Binds the pro_record_fragment_footprint layout, whose FrameLayout root holds two ViewStub
 * placeholders, stubBody and stubNone. The inflate methods build the layout and hand its root to
 * bind. bind finds both stubs by id and throws a NullPointerException naming the first one it
 * cannot find.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProRecordFragmentFootprintBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ViewStub stubBody;

  @NonNull
  public final ViewStub stubNone;

  public ProRecordFragmentFootprintBinding(@NonNull FrameLayout rootView,
      @NonNull ViewStub stubBody, @NonNull ViewStub stubNone) {
    this.rootView = rootView;
    this.stubBody = stubBody;
    this.stubNone = stubNone;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProRecordFragmentFootprintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProRecordFragmentFootprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so parent only supplies layout parameters. A true
    // attachToParent with a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.pro_record_fragment_footprint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProRecordFragmentFootprintBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // stubBody is checked before stubNone, so when both are absent the error names stubBody.
      id = R.id.stubBody;
      ViewStub stubBody = ViewBindings.findChildViewById(rootView, id);
      if (stubBody == null) {
        break missingId;
      }

      id = R.id.stubNone;
      ViewStub stubNone = ViewBindings.findChildViewById(rootView, id);
      if (stubNone == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new ProRecordFragmentFootprintBinding((FrameLayout) rootView, stubBody, stubNone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
