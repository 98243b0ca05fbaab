/*
 * Wraps the record-confirm bottom sheet layout, a LinearLayout root holding three TextView
 * buttons, so callers reach each button through a final field instead of repeated lookups. Both
 * inflate overloads inflate the layout unattached and then call bind. bind looks up each child by
 * id and builds the object only when all three are found.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class V2BottomSheetRecordConfirmBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnGiveUpTrip;

  @NonNull
  public final TextView btnSaveTrip;

  public V2BottomSheetRecordConfirmBinding(@NonNull LinearLayout root,
      @NonNull TextView btnCancel, @NonNull TextView btnGiveUpTrip,
      @NonNull TextView btnSaveTrip) {
    this.root = root;
    this.btnCancel = btnCancel;
    this.btnGiveUpTrip = btnGiveUpTrip;
    this.btnSaveTrip = btnSaveTrip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static V2BottomSheetRecordConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static V2BottomSheetRecordConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false and added afterwards, so the view is added at
    // most once; passing attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.v2_bottom_sheet_record_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static V2BottomSheetRecordConfirmBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name
    int id;
    // Labeled block: a failed lookup breaks out to the error path below, with id still holding the
    // id that failed, while success returns from inside the block.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnGiveUpTrip;
      TextView btnGiveUpTrip = ViewBindings.findChildViewById(rootView, id);
      if (btnGiveUpTrip == null) {
        break missingId;
      }

      id = R.id.btnSaveTrip;
      TextView btnSaveTrip = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveTrip == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new V2BottomSheetRecordConfirmBinding((LinearLayout) rootView, btnCancel,
          btnGiveUpTrip, btnSaveTrip);
    }
    // Reached only after a failed lookup; for example, if btnGiveUpTrip is absent, id is
    // R.id.btnGiveUpTrip and its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
