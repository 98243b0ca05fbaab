/*
 * Binds the adapter_item_follow layout, exposing its LinearLayout root, a head-photo ImageView and
 * a name TextView. inflate builds the tree, adds it to the parent only when asked, then calls
 * bind. bind finds both children by ID and throws, naming the first one missing.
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

public final class AdapterItemFollowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemFollowHeadphoto;

  @NonNull
  public final TextView tvItemFollowName;

  public AdapterItemFollowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivItemFollowHeadphoto, @NonNull TextView tvItemFollowName) {
    this.rootView = rootView;
    this.ivItemFollowHeadphoto = ivItemFollowHeadphoto;
    this.tvItemFollowName = tvItemFollowName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemFollowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. When a list adapter supplies the parent
    // with attachToParent false, the row stays unattached and the parent only supplies layout
    // parameters.
    View root = inflater.inflate(R.layout.adapter_item_follow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemFollowBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // The photo is checked before the name, so a layout missing both reports the photo's ID.
    missingId: {
      id = R.id.iv_item_follow_headphoto;
      ImageView ivItemFollowHeadphoto = ViewBindings.findChildViewById(rootView, id);
      if (ivItemFollowHeadphoto == null) {
        break missingId;
      }

      id = R.id.tv_item_follow_name;
      TextView tvItemFollowName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemFollowName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind must be given this layout's root view.
      return new AdapterItemFollowBinding((LinearLayout) rootView, ivItemFollowHeadphoto,
          tvItemFollowName);
    }
    // The message is the resource name of the ID that failed, for example one ending in
    // tv_item_follow_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
