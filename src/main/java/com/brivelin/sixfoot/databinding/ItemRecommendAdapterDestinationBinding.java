/*
 * Wraps one inflated item_recommend_adapter_destination_ view tree, exposing its RelativeLayout
 * root, an ImageView, a LinearLayout and two TextViews as final fields. inflate creates the tree
 * and hands its root to bind. Bind finds each child by id and builds the instance only when all
 * four are present; otherwise it throws, naming the first id it could not find. The constructor
 * itself does no lookup, so a caller using it directly must supply every view.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ItemRecommendAdapterDestinationBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivRecommendItemDestination;

  @NonNull
  public final LinearLayout rlRecommendItemDes;

  @NonNull
  public final TextView tvRecommendDetsinationBeencount;

  @NonNull
  public final TextView tvRecommendDetsinationName;

  /**
   * Stores the given views as they are; the order of arguments matches the order in which bind
   * finds them.
   */
  public ItemRecommendAdapterDestinationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivRecommendItemDestination, @NonNull LinearLayout rlRecommendItemDes,
      @NonNull TextView tvRecommendDetsinationBeencount,
      @NonNull TextView tvRecommendDetsinationName) {
    this.rootView = rootView;
    this.ivRecommendItemDestination = ivRecommendItemDestination;
    this.rlRecommendItemDes = rlRecommendItemDes;
    this.tvRecommendDetsinationBeencount = tvRecommendDetsinationBeencount;
    this.tvRecommendDetsinationName = tvRecommendDetsinationName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendAdapterDestinationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendAdapterDestinationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the item root rather than parent, so bind gets the view tree
    // it expects; attaching follows below only when asked.
    View root = inflater.inflate(R.layout.item_recommend_adapter_destination_, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here; the one-argument inflate passes null
      // and false, so it never reaches this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendAdapterDestinationBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.iv_recommend_item_destination;
      ImageView ivRecommendItemDestination = ViewBindings.findChildViewById(rootView, id);
      if (ivRecommendItemDestination == null) {
        break missingId;
      }

      id = R.id.rl_recommend_item_des;
      // The child under rl_recommend_item_des is assigned to a LinearLayout, so a view of another
      // type under that id fails at this assignment with a ClassCastException rather than the
      // missing-view message.
      LinearLayout rlRecommendItemDes = ViewBindings.findChildViewById(rootView, id);
      if (rlRecommendItemDes == null) {
        break missingId;
      }

      id = R.id.tv_recommend_detsination_beencount;
      TextView tvRecommendDetsinationBeencount = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendDetsinationBeencount == null) {
        break missingId;
      }

      id = R.id.tv_recommend_detsination_name;
      TextView tvRecommendDetsinationName = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendDetsinationName == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here rather than the
      // missing-view exception.
      return new ItemRecommendAdapterDestinationBinding((RelativeLayout) rootView,
          ivRecommendItemDestination, rlRecommendItemDes, tvRecommendDetsinationBeencount,
          tvRecommendDetsinationName);
    }
    // Reached only by a break, so id holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
