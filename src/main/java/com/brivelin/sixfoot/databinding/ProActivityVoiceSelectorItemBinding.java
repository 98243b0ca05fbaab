/*
 * View binding for one voice selector row, holding its LinearLayout root, a CheckBox and a
 * TextView found by id. inflate always inflates without attaching and adds the view to the parent
 * only when asked. bind resolves both children or throws naming the first id it could not find.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProActivityVoiceSelectorItemBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final CheckBox switchSw;

  @NonNull
  public final TextView tvName;

  public ProActivityVoiceSelectorItemBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox switchSw, @NonNull TextView tvName) {
    this.rootLayout = rootView;
    this.switchSw = switchSw;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ProActivityVoiceSelectorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProActivityVoiceSelectorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand below. When attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.pro_activity_voice_selector_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProActivityVoiceSelectorItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id on the missing view. If switchSw
    // is found but tvName is not, the message names tvName.
    missingId: {
      id = R.id.switchSw;
      CheckBox switchSw = ViewBindings.findChildViewById(rootView, id);
      if (switchSw == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a different root type throws ClassCastException rather
      // than the missing-id error.
      return new ProActivityVoiceSelectorItemBinding((LinearLayout) rootView, switchSw, tvName);
    }
    // The full resource name of the missing id is put into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
