/*
 * View binding for one entry in the change-dashboard-data list, holding its LinearLayout root and
 * an icon-font name label. bind looks up only the label by id. The container field is the root
 * itself, so rootView and container point to the same view.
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

public final class ProChangeDashboardDataItemBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final IconFontTextView tvName;

  public ProChangeDashboardDataItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull IconFontTextView tvName) {
    this.rootView = rootView;
    this.container = container;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProChangeDashboardDataItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProChangeDashboardDataItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the view to the parent only when asked. A null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.pro_change_dashboard_data_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProChangeDashboardDataItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Not found by id: the root is cast directly. id is still unassigned here, which compiles
      // because the only break happens after id is set below.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.tvName;
      IconFontTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The same root view is passed as both rootView and container.
      return new ProChangeDashboardDataItemBinding((LinearLayout) rootView, container, tvName);
    }
    // Only tvName can be missing at this point, so the message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
