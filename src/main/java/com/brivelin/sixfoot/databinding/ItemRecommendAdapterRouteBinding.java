/*
 * Wraps one inflated item_recommend_adapter_route view tree: a LinearLayout root and twelve
 * children (two ImageViews, a LinearLayout, a RelativeLayout and eight TextViews), each kept in a
 * final field. The inflate overloads create the tree and pass its root to bind. Bind resolves the
 * children by id one after another and constructs the instance only after all twelve are found.
 * Any absent child stops the lookups and raises an exception naming that child's id, so code
 * holding an instance can use every field without null checks.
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

public final class ItemRecommendAdapterRouteBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivRecommendRouteHeadphoto;

  @NonNull
  public final ImageView ivRecommendRoutePicBac;

  @NonNull
  public final LinearLayout llRecommendRouteHobbytype;

  @NonNull
  public final RelativeLayout rlRecommendRouteHeadphoto;

  @NonNull
  public final TextView tvRecommendDiscussCount;

  @NonNull
  public final TextView tvRecommendRouteDate;

  @NonNull
  public final TextView tvRecommendRouteHobbytypeCount;

  @NonNull
  public final TextView tvRecommendRouteHobbytypeDw;

  @NonNull
  public final TextView tvRecommendRouteHobbytypeName;

  @NonNull
  public final TextView tvRecommendRouteNickname;

  @NonNull
  public final TextView tvRecommendRouteTitle;

  @NonNull
  public final TextView tvRecommendStoreCount;

  /**
   * Takes the root and the twelve children in the same order bind finds them; it only assigns
   * fields, so passing views by hand skips the missing-view check that bind performs.
   */
  public ItemRecommendAdapterRouteBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivRecommendRouteHeadphoto, @NonNull ImageView ivRecommendRoutePicBac,
      @NonNull LinearLayout llRecommendRouteHobbytype,
      @NonNull RelativeLayout rlRecommendRouteHeadphoto, @NonNull TextView tvRecommendDiscussCount,
      @NonNull TextView tvRecommendRouteDate, @NonNull TextView tvRecommendRouteHobbytypeCount,
      @NonNull TextView tvRecommendRouteHobbytypeDw, @NonNull TextView tvRecommendRouteHobbytypeName,
      @NonNull TextView tvRecommendRouteNickname, @NonNull TextView tvRecommendRouteTitle,
      @NonNull TextView tvRecommendStoreCount) {
    this.rootView = rootView;
    this.ivRecommendRouteHeadphoto = ivRecommendRouteHeadphoto;
    this.ivRecommendRoutePicBac = ivRecommendRoutePicBac;
    this.llRecommendRouteHobbytype = llRecommendRouteHobbytype;
    this.rlRecommendRouteHeadphoto = rlRecommendRouteHeadphoto;
    this.tvRecommendDiscussCount = tvRecommendDiscussCount;
    this.tvRecommendRouteDate = tvRecommendRouteDate;
    this.tvRecommendRouteHobbytypeCount = tvRecommendRouteHobbytypeCount;
    this.tvRecommendRouteHobbytypeDw = tvRecommendRouteHobbytypeDw;
    this.tvRecommendRouteHobbytypeName = tvRecommendRouteHobbytypeName;
    this.tvRecommendRouteNickname = tvRecommendRouteNickname;
    this.tvRecommendRouteTitle = tvRecommendRouteTitle;
    this.tvRecommendStoreCount = tvRecommendStoreCount;
  }

  /**
   * Gives back the root that bind cast to LinearLayout, with that type, so callers can use
   * LinearLayout methods directly.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendAdapterRouteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so layout parameters declared on the root in the layout file are
    // not applied and the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendAdapterRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater hand back the item root itself; with true it would return parent
    // instead, and bind would receive the container rather than the item.
    View root = inflater.inflate(R.layout.item_recommend_adapter_route, parent, false);
    // Only a caller that passes a non-null parent may set this flag; addView on a null parent
    // fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendAdapterRouteBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    // Twelve lookups run in field order; the first null exits the block, so later children are not
    // searched once one is missing.
    missingId: {
      id = R.id.iv_recommend_route_headphoto;
      ImageView ivRecommendRouteHeadphoto = ViewBindings.findChildViewById(rootView, id);
      if (ivRecommendRouteHeadphoto == null) {
        break missingId;
      }

      id = R.id.iv_recommend_route_pic_bac;
      ImageView ivRecommendRoutePicBac = ViewBindings.findChildViewById(rootView, id);
      if (ivRecommendRoutePicBac == null) {
        break missingId;
      }

      id = R.id.ll_recommend_route_hobbytype;
      LinearLayout llRecommendRouteHobbytype = ViewBindings.findChildViewById(rootView, id);
      if (llRecommendRouteHobbytype == null) {
        break missingId;
      }

      id = R.id.rl_recommend_route_headphoto;
      // Must be a RelativeLayout in the layout file; a different view type under this id fails at
      // this assignment with ClassCastException, not with the missing-view message.
      RelativeLayout rlRecommendRouteHeadphoto = ViewBindings.findChildViewById(rootView, id);
      if (rlRecommendRouteHeadphoto == null) {
        break missingId;
      }

      id = R.id.tv_recommend_discuss_count;
      TextView tvRecommendDiscussCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendDiscussCount == null) {
        break missingId;
      }

      id = R.id.tv_recommend_route_date;
      TextView tvRecommendRouteDate = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendRouteDate == null) {
        break missingId;
      }

      id = R.id.tv_recommend_route_hobbytype_count;
      TextView tvRecommendRouteHobbytypeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendRouteHobbytypeCount == null) {
        break missingId;
      }

      id = R.id.tv_recommend_route_hobbytype_dw;
      TextView tvRecommendRouteHobbytypeDw = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendRouteHobbytypeDw == null) {
        break missingId;
      }

      id = R.id.tv_recommend_route_hobbytype_name;
      TextView tvRecommendRouteHobbytypeName = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendRouteHobbytypeName == null) {
        break missingId;
      }

      id = R.id.tv_recommend_route_nickname;
      TextView tvRecommendRouteNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendRouteNickname == null) {
        break missingId;
      }

      id = R.id.tv_recommend_route_title;
      TextView tvRecommendRouteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendRouteTitle == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all twelve children were found.
      id = R.id.tv_recommend_store_count;
      TextView tvRecommendStoreCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendStoreCount == null) {
        break missingId;
      }

      // Casting the root to LinearLayout fails with ClassCastException if bind was given a view of
      // another type.
      return new ItemRecommendAdapterRouteBinding((LinearLayout) rootView, ivRecommendRouteHeadphoto,
          ivRecommendRoutePicBac, llRecommendRouteHobbytype, rlRecommendRouteHeadphoto,
          tvRecommendDiscussCount, tvRecommendRouteDate, tvRecommendRouteHobbytypeCount,
          tvRecommendRouteHobbytypeDw, tvRecommendRouteHobbytypeName, tvRecommendRouteNickname,
          tvRecommendRouteTitle, tvRecommendStoreCount);
    }
    // id holds the id of the failed lookup, for example R.id.tv_recommend_route_date when the
    // first five children exist but the date view does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
