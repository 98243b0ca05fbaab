/*
 * Binds the part_record_detail_user_info layout: a RelativeLayout root with a nested avatar
 * binding, author and sid TextViews, and a ClickableTextView for the track name. bind finds
 * drawee_view_avatar as a plain View and wraps it with PartDraweeViewAvatarCircleBinding.bind. It
 * then resolves the remaining three ids in order. The first missing id produces a
 * NullPointerException carrying its resource name; otherwise a binding is returned with every
 * field non-null.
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
import com.brivelin.sixfoot.views.ClickableTextView;

public final class PartRecordDetailUserInfoBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * A nested binding built from the drawee_view_avatar view; callers reach the avatar through it.
   */
  @NonNull
  public final PartDraweeViewAvatarCircleBinding avatar;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvSid;

  @NonNull
  public final ClickableTextView tvTrackName;

  public PartRecordDetailUserInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull PartDraweeViewAvatarCircleBinding avatar, @NonNull TextView tvAuthor,
      @NonNull TextView tvSid, @NonNull ClickableTextView tvTrackName) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.tvAuthor = tvAuthor;
    this.tvSid = tvSid;
    this.tvTrackName = tvTrackName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartRecordDetailUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartRecordDetailUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root. A requested
    // attach is then done with addView, so parent must not be null.
    View root = inflater.inflate(R.layout.part_record_detail_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartRecordDetailUserInfoBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id set.
    int id;
    missingId: {
      id = R.id.drawee_view_avatar;
      // The local named droidInfo holds the view found under drawee_view_avatar, and only whether
      // it is absent is checked here.
      View droidInfo = ViewBindings.findChildViewById(rootView, id);
      if (droidInfo == null) {
        break missingId;
      }
      // The nested bind runs before the author, sid and track-name lookups, so its failures
      // surface first.
      PartDraweeViewAvatarCircleBinding binding_droidInfo = PartDraweeViewAvatarCircleBinding.bind(droidInfo);

      id = R.id.tv_author;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tv_sid;
      TextView tvSid = ViewBindings.findChildViewById(rootView, id);
      if (tvSid == null) {
        break missingId;
      }

      id = R.id.tv_track_name;
      // The track name must be a ClickableTextView. A view of another class under tv_track_name
      // fails with ClassCastException.
      ClickableTextView tvTrackName = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackName == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a root that is not a RelativeLayout
      // is detected last.
      return new PartRecordDetailUserInfoBinding((RelativeLayout) rootView, binding_droidInfo,
          tvAuthor, tvSid, tvTrackName);
    }
    // Example: if tv_author and tv_sid are found but tv_track_name is not, id holds
    // R.id.tv_track_name, and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
