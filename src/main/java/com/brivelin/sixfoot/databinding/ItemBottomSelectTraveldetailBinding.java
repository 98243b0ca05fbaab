/*
 * Binds the item_bottom_select_traveldetail layout, a LinearLayout root holding six TextViews for
 * cancel, delete travel, manage team, report route, share and to-main entries. Both inflate
 * overloads reach bind. bind resolves the six IDs in a fixed order through a labeled block and
 * throws a NullPointerException that names the first missing one. It returns a binding only when
 * all six are present.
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

public final class ItemBottomSelectTraveldetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView deleteTravelText;

  @NonNull
  public final TextView manageTeamText;

  @NonNull
  public final TextView reportRouteText;

  @NonNull
  public final TextView shareText;

  @NonNull
  public final TextView toMainText;

  /**
   * Stores the seven references unchecked; a binding made directly rather than through bind
   * carries whatever the caller passes.
   */
  public ItemBottomSelectTraveldetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelText, @NonNull TextView deleteTravelText,
      @NonNull TextView manageTeamText, @NonNull TextView reportRouteText,
      @NonNull TextView shareText, @NonNull TextView toMainText) {
    this.rootView = rootView;
    this.cancelText = cancelText;
    this.deleteTravelText = deleteTravelText;
    this.manageTeamText = manageTeamText;
    this.reportRouteText = reportRouteText;
    this.shareText = shareText;
    this.toMainText = toMainText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBottomSelectTraveldetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBottomSelectTraveldetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attaching is done explicitly, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_bottom_select_traveldetail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBottomSelectTraveldetailBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each of the six lookups. For example, if cancel, deltravel and managerteam
    // are found but msg_alert_tv_reportroute is not, control jumps to the throw with that ID, and
    // share and tomain are never searched.
    missingId: {
      id = R.id.msg_alert_tv_cancel;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.msg_alert_tv_deltravel;
      TextView deleteTravelText = ViewBindings.findChildViewById(rootView, id);
      if (deleteTravelText == null) {
        break missingId;
      }

      id = R.id.msg_alert_tv_managerteam;
      TextView manageTeamText = ViewBindings.findChildViewById(rootView, id);
      if (manageTeamText == null) {
        break missingId;
      }

      id = R.id.msg_alert_tv_reportroute;
      TextView reportRouteText = ViewBindings.findChildViewById(rootView, id);
      if (reportRouteText == null) {
        break missingId;
      }

      id = R.id.msg_alert_tv_share;
      TextView shareText = ViewBindings.findChildViewById(rootView, id);
      if (shareText == null) {
        break missingId;
      }

      id = R.id.msg_alert_tv_tomain;
      TextView toMainText = ViewBindings.findChildViewById(rootView, id);
      if (toMainText == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; the six children were all
      // verified non-null above.
      return new ItemBottomSelectTraveldetailBinding((LinearLayout) rootView, cancelText,
          deleteTravelText, manageTeamText, reportRouteText, shareText, toMainText);
    }
    // The missing view is reported by resource name, resolved from the integer still held in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
