/*
 * Gives typed access to an inflated part_history_sticker layout: a RelativeLayout root plus the
 * month, year and summary-distance TextViews. Both inflate overloads end in bind. bind looks up
 * each child by id and either returns a binding with every field set or throws, so no field is
 * ever left null. The fields container and rootView hold the same object, both taken from one cast
 * of the root.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class PartHistoryStickerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Always the same instance as rootView, because bind passes the one cast root into both
   * constructor slots.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView tvMonth;

  @NonNull
  public final TextView tvSummaryDistance;

  @NonNull
  public final TextView tvYear;

  public PartHistoryStickerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull TextView tvMonth,
      @NonNull TextView tvSummaryDistance, @NonNull TextView tvYear) {
    this.rootView = rootView;
    this.container = container;
    this.tvMonth = tvMonth;
    this.tvSummaryDistance = tvSummaryDistance;
    this.tvYear = tvYear;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartHistoryStickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent to build layout params from, so the view comes
    // back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartHistoryStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching, so the returned view is the layout's own
    // root and not the parent. Attaching is done by hand afterwards, which means attachToParent
    // set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.part_history_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartHistoryStickerBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id set.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException rather than a missing-id message.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.tv_month;
      // ViewBindings.findChildViewById searches below rootView. The lookups run in a fixed order,
      // and the first null leaves the block with id naming that view.
      TextView tvMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvMonth == null) {
        break missingId;
      }

      id = R.id.tv_summary_distance;
      TextView tvSummaryDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryDistance == null) {
        break missingId;
      }

      id = R.id.tv_year;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      return new PartHistoryStickerBinding((RelativeLayout) rootView, container, tvMonth,
          tvSummaryDistance, tvYear);
    }
    // The label and this local share a name, which Java allows because labels have their own
    // namespace. Example: if tv_month is found but tv_summary_distance is not, id still holds
    // R.id.tv_summary_distance, so the message ends with its qualified name in
    // package:id/tv_summary_distance form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
