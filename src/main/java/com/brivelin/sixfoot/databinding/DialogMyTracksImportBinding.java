/*
 * Binds the dialog_my_tracks_import layout: a LinearLayout root, a FrameLayout and two
 * LinearLayout rows. Callers inflate through either overload, and both pass the new tree to bind.
 * bind checks btnClose, rowImportDevice and rowImportFile in that order and builds the binding
 * only when all three exist. The first absent view stops the search, and its resource name goes
 * into a NullPointerException.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class DialogMyTracksImportBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnClose;

  @NonNull
  public final LinearLayout rowImportDevice;

  @NonNull
  public final LinearLayout rowImportFile;

  public DialogMyTracksImportBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout btnClose, @NonNull LinearLayout rowImportDevice,
      @NonNull LinearLayout rowImportFile) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.rowImportDevice = rowImportDevice;
    this.rowImportFile = rowImportFile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMyTracksImportBinding inflate(@NonNull LayoutInflater inflater) {
    // Standalone inflation: no parent is given, so nothing is attached and the root receives no
    // layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMyTracksImportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_my_tracks_import, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMyTracksImportBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = R.id.btnClose;
      FrameLayout btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // Reached only after btnClose is found. If this row is absent, id holds R.id.rowImportDevice
      // and rowImportFile is never looked up.
      id = R.id.rowImportDevice;
      LinearLayout rowImportDevice = ViewBindings.findChildViewById(rootView, id);
      if (rowImportDevice == null) {
        break missingId;
      }

      id = R.id.rowImportFile;
      LinearLayout rowImportFile = ViewBindings.findChildViewById(rootView, id);
      if (rowImportFile == null) {
        break missingId;
      }

      // All three children are present at this point; the root must be a LinearLayout for this
      // cast to succeed.
      return new DialogMyTracksImportBinding((LinearLayout) rootView, btnClose, rowImportDevice,
          rowImportFile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
