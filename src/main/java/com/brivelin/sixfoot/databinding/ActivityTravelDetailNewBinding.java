/*
 * Maps the activity_travel_detail_new layout, rooted in a RelativeLayout, to typed fields. These
 * cover a bottom bar with add-team and discussion/photo controls, a discussion input with its send
 * control, and a ListView. inflate builds the view tree and hands it to bind. bind takes
 * rlTravelDetailMain from the root itself and resolves the other ten children by id in a fixed
 * order. The first id not found ends bind with a NullPointerException naming it.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivityTravelDetailNewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Same reference as rootView, obtained by cast rather than by id, so bind never reports it
   * missing.
   */
  @NonNull
  public final RelativeLayout rlTravelDetailMain;

  @NonNull
  public final LinearLayout addTeamLayout;

  @NonNull
  public final LinearLayout discussPhotoLayout;

  @NonNull
  public final LinearLayout sendDiscussLayout;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final TextView addTeamText;

  /**
   * Must be an EditText in the layout; a plain TextView under this id would fail the typed
   * assignment in bind with ClassCastException.
   */
  @NonNull
  public final EditText discussInput;

  @NonNull
  public final TextView newDiscussText;

  @NonNull
  public final TextView newPhotoText;

  @NonNull
  public final TextView sendDiscussText;

  /**
   * The list receives no adapter here; the holder only exposes it.
   */
  @NonNull
  public final ListView newList;

  public ActivityTravelDetailNewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rlTravelDetailMain, @NonNull LinearLayout addTeamLayout,
      @NonNull LinearLayout discussPhotoLayout, @NonNull LinearLayout sendDiscussLayout,
      @NonNull RelativeLayout bottomLayout, @NonNull TextView addTeamText,
      @NonNull EditText discussInput, @NonNull TextView newDiscussText,
      @NonNull TextView newPhotoText, @NonNull TextView sendDiscussText,
      @NonNull ListView newList) {
    this.rootView = rootView;
    this.rlTravelDetailMain = rlTravelDetailMain;
    this.addTeamLayout = addTeamLayout;
    this.discussPhotoLayout = discussPhotoLayout;
    this.sendDiscussLayout = sendDiscussLayout;
    this.bottomLayout = bottomLayout;
    this.addTeamText = addTeamText;
    this.discussInput = discussInput;
    this.newDiscussText = newDiscussText;
    this.newPhotoText = newPhotoText;
    this.sendDiscussText = sendDiscussText;
    this.newList = newList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTravelDetailNewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root's XML layout params are not applied, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTravelDetailNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind sees the layout's own root; addView then attaches it when asked,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_travel_detail_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTravelDetailNewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // Taken from the root before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException here, ahead of any missing-id check.
      RelativeLayout rlTravelDetailMain = (RelativeLayout) rootView;
      id = R.id.ll_travel_detail_bottom_addteam;
      LinearLayout addTeamLayout = ViewBindings.findChildViewById(rootView, id);
      if (addTeamLayout == null) {
        break missingId;
      }
      id = R.id.ll_travel_detail_bottom_discuss_photo;
      LinearLayout discussPhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (discussPhotoLayout == null) {
        break missingId;
      }
      // The send-discussion container is looked up separately from its text sendDiscussText, so
      // the layout must provide both ids.
      id = R.id.ll_travel_detail_new_senddiscuss;
      LinearLayout sendDiscussLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendDiscussLayout == null) {
        break missingId;
      }
      id = R.id.rl_travel_detail_bottom;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }
      id = R.id.tv_travel_detail_addteam;
      TextView addTeamText = ViewBindings.findChildViewById(rootView, id);
      if (addTeamText == null) {
        break missingId;
      }
      id = R.id.tv_travel_detail_discuss;
      EditText discussInput = ViewBindings.findChildViewById(rootView, id);
      if (discussInput == null) {
        break missingId;
      }
      id = R.id.tv_travel_detail_new_discuss;
      TextView newDiscussText = ViewBindings.findChildViewById(rootView, id);
      if (newDiscussText == null) {
        break missingId;
      }
      id = R.id.tv_travel_detail_new_photo;
      TextView newPhotoText = ViewBindings.findChildViewById(rootView, id);
      if (newPhotoText == null) {
        break missingId;
      }
      // Example: a layout with every earlier id but lacking this one makes bind throw with a
      // message naming tv_travle_detail_senddiscuss.
      id = R.id.tv_travle_detail_senddiscuss;
      TextView sendDiscussText = ViewBindings.findChildViewById(rootView, id);
      if (sendDiscussText == null) {
        break missingId;
      }
      // Last of the ten lookups; once it succeeds the holder is built.
      id = R.id.xl_travel_detail_new_list;
      ListView newList = ViewBindings.findChildViewById(rootView, id);
      if (newList == null) {
        break missingId;
      }
      // rootView and rlTravelDetailMain get the same object; this cast repeats the earlier one and
      // cannot fail once that one passed.
      return new ActivityTravelDetailNewBinding((RelativeLayout) rootView, rlTravelDetailMain,
          addTeamLayout, discussPhotoLayout, sendDiscussLayout, bottomLayout, addTeamText,
          discussInput, newDiscussText, newPhotoText, sendDiscussText, newList);
    }
    // id holds the id of the first missing child; getResourceName expands it to the
    // package:id/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
