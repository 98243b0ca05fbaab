/*
 * Wraps the pro_params_config_activity layout in typed fields. The inflate methods build the view
 * tree and hand it to bind. bind finds five required children under a LinearLayout root and stores
 * them, with the root, in one object whose fields cannot change. If any child is missing, bind
 * throws an exception instead, so a caller gets every field filled or no object at all.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProParamsConfigActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button btnReport;

  @NonNull
  public final Button crashBtn;

  @NonNull
  public final EditText editText1;

  @NonNull
  public final EditText editText2;

  @NonNull
  public final EditText editText3;

  public ProParamsConfigActivityBinding(@NonNull LinearLayout root, @NonNull Button btnReport,
      @NonNull Button crashBtn, @NonNull EditText editText1, @NonNull EditText editText2,
      @NonNull EditText editText3) {
    this.root = root;
    this.btnReport = btnReport;
    this.crashBtn = crashBtn;
    this.editText1 = editText1;
    this.editText2 = editText2;
    this.editText3 = editText3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProParamsConfigActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProParamsConfigActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view by hand below still lets a non-null parent supply the
    // root's layout params. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.pro_params_config_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProParamsConfigActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id before searching, so breaking out of this block leaves id holding
    // the first view that was not found.
    missingId: {
      id = R.id.btnReport;
      Button btnReport = ViewBindings.findChildViewById(rootView, id);
      if (btnReport == null) {
        break missingId;
      }

      id = R.id.crashBtn;
      Button crashBtn = ViewBindings.findChildViewById(rootView, id);
      if (crashBtn == null) {
        break missingId;
      }

      id = R.id.mEditText1;
      EditText editText1 = ViewBindings.findChildViewById(rootView, id);
      if (editText1 == null) {
        break missingId;
      }

      id = R.id.mEditText2;
      EditText editText2 = ViewBindings.findChildViewById(rootView, id);
      if (editText2 == null) {
        break missingId;
      }

      id = R.id.mEditText3;
      EditText editText3 = ViewBindings.findChildViewById(rootView, id);
      if (editText3 == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ProParamsConfigActivityBinding((LinearLayout) rootView, btnReport, crashBtn,
          editText1, editText2, editText3);
    }
    // Example: if only R.id.crashBtn is absent, the block breaks at that check and the message
    // ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
