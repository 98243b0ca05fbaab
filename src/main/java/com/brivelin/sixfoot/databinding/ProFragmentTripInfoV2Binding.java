/*
 * Gives typed access to the views of the pro_fragment_trip_info_v2 layout. The inflate overloads
 * build the tree and pass its root to bind, which finds each required child by ID in field order
 * and hands them to the constructor; any missing child ends bind with an exception. Several fields
 * use the project's own view classes, so the view under each ID must be of that class, not merely
 * a TextView or ImageView. The root is stored twice, as rootView and as rootLayout.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.ui.RatioImageView;
import com.brivelin.sixfoot.views.ExpandableTextView;

public final class ProFragmentTripInfoV2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  /**
   * bind assigns the lookup result to a RatioImageView, so a plain ImageView under this ID throws
   * ClassCastException at that assignment rather than the missing-view exception.
   */
  @NonNull
  public final RatioImageView ivSixfootAdView;

  @NonNull
  public final LinearLayout llNoFootprint;

  @NonNull
  public final LinearLayout llSixfootAd;

  /**
   * Not searched by ID: bind fills it with the root itself, so a binding made by bind holds the
   * same object here and in rootView.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView tripName;

  @NonNull
  public final TextView tripSId;

  @NonNull
  public final IconFontTextView tvAddFootprint;

  /**
   * The view under R.id.tvDescription must be an ExpandableTextView for the assignment in bind to
   * succeed.
   */
  @NonNull
  public final ExpandableTextView tvDescription;

  @NonNull
  public final IconFontTextView tvEditTrip;

  @NonNull
  public final IconFontTextView tvEndPlace;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final IconFontTextView tvStartPlace;

  @NonNull
  public final IconFontTextView tvStartTime;

  @NonNull
  public final IconFontTextView tvTripDifficulty;

  /**
   * Stores its arguments without checks. tripName, tripSId and tvNickName are all TextViews, and
   * six parameters are IconFontTextViews, so a swapped argument order would still compile and fill
   * the wrong fields.
   */
  public ProFragmentTripInfoV2Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAvatar,
      @NonNull RatioImageView ivSixfootAdView,
      @NonNull LinearLayout llNoFootprint,
      @NonNull LinearLayout llSixfootAd,
      @NonNull LinearLayout rootLayout,
      @NonNull TextView tripName,
      @NonNull TextView tripSId,
      @NonNull IconFontTextView tvAddFootprint,
      @NonNull ExpandableTextView tvDescription,
      @NonNull IconFontTextView tvEditTrip,
      @NonNull IconFontTextView tvEndPlace,
      @NonNull TextView tvNickName,
      @NonNull IconFontTextView tvStartPlace,
      @NonNull IconFontTextView tvStartTime,
      @NonNull IconFontTextView tvTripDifficulty) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivSixfootAdView = ivSixfootAdView;
    this.llNoFootprint = llNoFootprint;
    this.llSixfootAd = llSixfootAd;
    this.rootLayout = rootLayout;
    this.tripName = tripName;
    this.tripSId = tripSId;
    this.tvAddFootprint = tvAddFootprint;
    this.tvDescription = tvDescription;
    this.tvEditTrip = tvEditTrip;
    this.tvEndPlace = tvEndPlace;
    this.tvNickName = tvNickName;
    this.tvStartPlace = tvStartPlace;
    this.tvStartTime = tvStartTime;
    this.tvTripDifficulty = tvTripDifficulty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProFragmentTripInfoV2Binding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the lookup in progress, so a break leaves it naming the first
    // child not found. For example, if tvEndPlace is missing, tvNickName through tvTripDifficulty
    // are never searched.
    missingId: {
      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivSixfootAdView;
      RatioImageView ivSixfootAdView = ViewBindings.findChildViewById(rootView, id);
      if (ivSixfootAdView == null) {
        break missingId;
      }

      id = R.id.llNoFootprint;
      LinearLayout llNoFootprint = ViewBindings.findChildViewById(rootView, id);
      if (llNoFootprint == null) {
        break missingId;
      }

      id = R.id.llSixfootAd;
      LinearLayout llSixfootAd = ViewBindings.findChildViewById(rootView, id);
      if (llSixfootAd == null) {
        break missingId;
      }

      // This cast runs after the llSixfootAd lookup, so a root that is not a LinearLayout throws
      // ClassCastException before tripName and the later children are searched.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.tripName;
      TextView tripName = ViewBindings.findChildViewById(rootView, id);
      if (tripName == null) {
        break missingId;
      }

      id = R.id.tripSId;
      TextView tripSId = ViewBindings.findChildViewById(rootView, id);
      if (tripSId == null) {
        break missingId;
      }

      id = R.id.tvAddFootprint;
      IconFontTextView tvAddFootprint = ViewBindings.findChildViewById(rootView, id);
      if (tvAddFootprint == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      ExpandableTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvEditTrip;
      IconFontTextView tvEditTrip = ViewBindings.findChildViewById(rootView, id);
      if (tvEditTrip == null) {
        break missingId;
      }

      id = R.id.tvEndPlace;
      IconFontTextView tvEndPlace = ViewBindings.findChildViewById(rootView, id);
      if (tvEndPlace == null) {
        break missingId;
      }

      id = R.id.tvNickName;
      TextView tvNickName = ViewBindings.findChildViewById(rootView, id);
      if (tvNickName == null) {
        break missingId;
      }

      id = R.id.tvStartPlace;
      IconFontTextView tvStartPlace = ViewBindings.findChildViewById(rootView, id);
      if (tvStartPlace == null) {
        break missingId;
      }

      id = R.id.tvStartTime;
      IconFontTextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tvTripDifficulty;
      IconFontTextView tvTripDifficulty = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDifficulty == null) {
        break missingId;
      }

      // rootLayout is passed twice, once as the constructor's rootView and once as its rootLayout
      // parameter.
      return new ProFragmentTripInfoV2Binding(rootLayout, ivAvatar, ivSixfootAdView,
          llNoFootprint, llSixfootAd, rootLayout, tripName, tripSId, tvAddFootprint,
          tvDescription, tvEditTrip, tvEndPlace, tvNickName, tvStartPlace, tvStartTime,
          tvTripDifficulty);
    }
    // The name comes in package:type/entry form, for example com.brivelin.sixfoot:id/tvStartTime,
    // so the message names the layout ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ProFragmentTripInfoV2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout parameters declared on the XML root are not applied; a container
    // that later adds the view supplies its own defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProFragmentTripInfoV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so inflate returns the layout's root rather than parent, while
    // parent still supplies layout parameters. attachToParent true therefore requires a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.pro_fragment_trip_info_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
