/*
 * Wraps one inflated item_recommend_adapter_travel view tree, a LinearLayout root with two
 * TextViews kept in final fields. inflate builds the tree and hands its root to bind, which finds
 * both TextViews by id and throws, naming the id, if either is absent.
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

public final class ItemRecommendAdapterTravelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvRecommendTravelHometitle;

  @NonNull
  public final TextView tvRecommendTravelHometitleLl;

  public ItemRecommendAdapterTravelBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvRecommendTravelHometitle,
      @NonNull TextView tvRecommendTravelHometitleLl) {
    this.rootView = rootView;
    this.tvRecommendTravelHometitle = tvRecommendTravelHometitle;
    this.tvRecommendTravelHometitleLl = tvRecommendTravelHometitleLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendAdapterTravelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendAdapterTravelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the item root, which bind casts; parent only supplies layout
    // parameters until addView below.
    View root = inflater.inflate(R.layout.item_recommend_adapter_travel, parent, false);
    // Needs a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendAdapterTravelBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.tv_recommend_travel_hometitle;
      TextView tvRecommendTravelHometitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendTravelHometitle == null) {
        break missingId;
      }

      // The id ending in an underscore is stored in the field named tvRecommendTravelHometitleLl;
      // because the field and id names differ, look up this id when changing the layout.
      id = R.id.tv_recommend_travel_hometitle_;
      TextView tvRecommendTravelHometitleLl = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendTravelHometitleLl == null) {
        break missingId;
      }

      // A root that is not a LinearLayout ends here in a ClassCastException.
      return new ItemRecommendAdapterTravelBinding((LinearLayout) rootView,
          tvRecommendTravelHometitle, tvRecommendTravelHometitleLl);
    }
    // Only reached through a break, so id names the first missing TextView, for example
    // tv_recommend_travel_hometitle_ when the first TextView exists and the second does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
