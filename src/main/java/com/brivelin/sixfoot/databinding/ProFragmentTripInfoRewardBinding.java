/*
 * Binds the pro_fragment_trip_info_reward layout, whose LinearLayout root holds a RecyclerView and
 * two TextViews. inflate builds the tree and calls bind. bind casts the root, finds the three
 * children in order, and builds the object with the root stored twice, or throws naming the first
 * missing id.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProFragmentTripInfoRewardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  // The root layout itself, exposed as a separate view.
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RecyclerView recyclerReward;

  @NonNull
  public final TextView rewardCount;

  @NonNull
  public final TextView tvReward;

  /**
   * rootView and rootLayout are separate parameters, but bind passes the same LinearLayout for
   * both.
   */
  public ProFragmentTripInfoRewardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout, @NonNull RecyclerView recyclerReward,
      @NonNull TextView rewardCount, @NonNull TextView tvReward) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.recyclerReward = recyclerReward;
    this.rewardCount = rewardCount;
    this.tvReward = tvReward;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProFragmentTripInfoRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProFragmentTripInfoRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the LinearLayout root comes back. attachToParent true then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.pro_fragment_trip_info_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProFragmentTripInfoRewardBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // ahead of any missing-view error.
      LinearLayout root = (LinearLayout) rootView;

      // rootLayout gets no lookup of its own; it is the cast root itself.
      id = R.id.recyclerReward;
      RecyclerView recyclerReward = ViewBindings.findChildViewById(rootView, id);
      if (recyclerReward == null) {
        break missingId;
      }

      id = R.id.rewardCount;
      TextView rewardCount = ViewBindings.findChildViewById(rootView, id);
      if (rewardCount == null) {
        break missingId;
      }

      // If this is the only miss, id holds R.id.tvReward when the block exits, and the message
      // names it.
      id = R.id.tvReward;
      TextView tvReward = ViewBindings.findChildViewById(rootView, id);
      if (tvReward == null) {
        break missingId;
      }

      // root fills both rootView and rootLayout, so the two fields always refer to one
      // LinearLayout.
      return new ProFragmentTripInfoRewardBinding(root, root, recyclerReward,
          rewardCount, tvReward);
    }
    // getResourceName supplies the package:type/entry name for the message and throws
    // Resources.NotFoundException for an id these resources do not define.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
