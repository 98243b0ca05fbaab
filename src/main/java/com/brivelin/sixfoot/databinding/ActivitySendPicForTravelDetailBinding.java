/*
 * Holds typed references to the activity_send_pic_for_travel_detail layout, whose root is a
 * LinearLayout that also serves as containerLayout. inflate builds the tree and passes it to bind.
 * bind casts the root first, then looks up six children by ID in order. It builds the binding only
 * if all six are found, and otherwise throws an exception naming the first missing ID.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivitySendPicForTravelDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The same LinearLayout as rootView when built by bind.
   */
  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final ImageView ivSendpicfortravel;

  /**
   * Typed as a RelativeLayout and found under ll_travel_sendpicfortravel_photo. The view with that
   * ID must be a RelativeLayout, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout llTravelsendpicforttravelPhoto;

  @NonNull
  public final RelativeLayout rlSendpicforttravelDes;

  @NonNull
  public final TextView tvSendpicfortravelDesLocation;

  /**
   * Typed as EditText although its name starts with tv. bind assigns the view under
   * tv_travel_middle_title to an EditText, so a plain TextView at that ID throws
   * ClassCastException.
   */
  @NonNull
  public final EditText tvTravelMiddleTitle;

  @NonNull
  public final TextView tvsendpicfortravelDesHeight;

  /**
   * Only assigns its arguments, with no checks of its own. bind calls it only after every lookup
   * has returned a view.
   */
  public ActivitySendPicForTravelDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerLayout, @NonNull ImageView ivSendpicfortravel,
      @NonNull RelativeLayout llTravelsendpicforttravelPhoto,
      @NonNull RelativeLayout rlSendpicforttravelDes,
      @NonNull TextView tvSendpicfortravelDesLocation, @NonNull EditText tvTravelMiddleTitle,
      @NonNull TextView tvsendpicfortravelDesHeight) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.ivSendpicfortravel = ivSendpicfortravel;
    this.llTravelsendpicforttravelPhoto = llTravelsendpicforttravelPhoto;
    this.rlSendpicforttravelDes = rlSendpicforttravelDes;
    this.tvSendpicfortravelDesLocation = tvSendpicfortravelDesLocation;
    this.tvTravelMiddleTitle = tvTravelMiddleTitle;
    this.tvsendpicfortravelDesHeight = tvsendpicfortravelDesHeight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySendPicForTravelDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySendPicForTravelDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not the parent, comes back for bind. Attachment is
    // done separately below, and it requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_send_pic_for_travel_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySendPicForTravelDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting first means a root of the wrong type fails before any child lookup runs.
      LinearLayout containerLayout = (LinearLayout) rootView;

      id = R.id.iv_sendpicfortravel;
      ImageView ivSendpicfortravel = ViewBindings.findChildViewById(rootView, id);
      if (ivSendpicfortravel == null) {
        break missingId;
      }

      id = R.id.ll_travel_sendpicfortravel_photo;
      // Lookups return the generic View type narrowed to the local variable's type, so a type
      // mismatch surfaces at this assignment and not at a later use.
      RelativeLayout llTravelsendpicforttravelPhoto = ViewBindings.findChildViewById(rootView, id);
      if (llTravelsendpicforttravelPhoto == null) {
        break missingId;
      }

      id = R.id.rl_sendpicfortravel_des;
      RelativeLayout rlSendpicforttravelDes = ViewBindings.findChildViewById(rootView, id);
      if (rlSendpicforttravelDes == null) {
        break missingId;
      }

      id = R.id.tv_sendpicfortravel_des_location;
      TextView tvSendpicfortravelDesLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvSendpicfortravelDesLocation == null) {
        break missingId;
      }

      id = R.id.tv_travel_middle_title;
      EditText tvTravelMiddleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTravelMiddleTitle == null) {
        break missingId;
      }

      id = R.id.tvsendpicfortravel_des_height;
      TextView tvsendpicfortravelDesHeight = ViewBindings.findChildViewById(rootView, id);
      if (tvsendpicfortravelDesHeight == null) {
        break missingId;
      }

      // rootView and containerLayout are given the same object, the cast root.
      return new ActivitySendPicForTravelDetailBinding((LinearLayout) rootView, containerLayout,
          ivSendpicfortravel, llTravelsendpicforttravelPhoto, rlSendpicforttravelDes,
          tvSendpicfortravelDesLocation, tvTravelMiddleTitle, tvsendpicfortravelDesHeight);
    }
    // Example: if the first five lookups succeed but tvsendpicfortravel_des_height is absent, id
    // still holds R.id.tvsendpicfortravel_des_height, and the thrown message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
