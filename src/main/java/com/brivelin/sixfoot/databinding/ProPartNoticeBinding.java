/*
 * Binds the pro_part_notice layout, a LinearLayout root with one required refresh button. bind
 * throws when the button's id cannot be found under the root.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProPartNoticeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button btnRefresh;

  /**
   * Refers to the same view as root.
   */
  @NonNull
  public final LinearLayout rootLayout;

  public ProPartNoticeBinding(@NonNull LinearLayout root, @NonNull Button btnRefresh,
      @NonNull LinearLayout rootLayout) {
    this.root = root;
    this.btnRefresh = btnRefresh;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProPartNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller is responsible for attaching the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProPartNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pro_part_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProPartNoticeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnRefresh;
      Button btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      // Taken from the root view itself, so no lookup can fail here; only a non-LinearLayout root
      // makes this cast throw.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new ProPartNoticeBinding((LinearLayout) rootView, btnRefresh, rootLayout);
    }
    // Only btnRefresh can be missing at this point, so the message always names R.id.btnRefresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
