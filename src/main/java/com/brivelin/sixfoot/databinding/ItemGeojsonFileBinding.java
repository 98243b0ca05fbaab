/*
 * Binds a GeoJSON file entry laid out in a CardView: a container, a hide icon, file name and
 * status texts, and three text views named for edit, share and delete. bind locates the seven
 * children by their underscore IDs in a fixed order and builds the binding only after all of them
 * are found. The inflate methods load the layout and then call bind.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ItemGeojsonFileBinding implements ViewBinding {
  /**
   * This root is a CardView, so getRoot and the cast in bind both use that type.
   */
  @NonNull
  public final CardView rootView;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final ImageView ivHide;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvStatus;

  /**
   * bind passes the views in lookup order, which matches this parameter order.
   */
  public ItemGeojsonFileBinding(@NonNull CardView rootView, @NonNull LinearLayout itemContainer,
      @NonNull ImageView ivHide, @NonNull TextView tvDelete, @NonNull TextView tvEdit,
      @NonNull TextView tvFileName, @NonNull TextView tvShare, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.itemContainer = itemContainer;
    this.ivHide = ivHide;
    this.tvDelete = tvDelete;
    this.tvEdit = tvEdit;
    this.tvFileName = tvFileName;
    this.tvShare = tvShare;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGeojsonFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGeojsonFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation. The row is added to it separately, so
    // root is always the card.
    View root = inflater.inflate(R.layout.item_geojson_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGeojsonFileBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // Lookups stop at the first null. For a layout that lacks both iv_hide and tv_share, id is
    // R.id.iv_hide on exit, so only iv_hide is reported.
    missingId: {
      id = R.id.item_container;
      LinearLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.iv_hide;
      ImageView ivHide = ViewBindings.findChildViewById(rootView, id);
      if (ivHide == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_edit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      return new ItemGeojsonFileBinding((CardView) rootView, itemContainer, ivHide, tvDelete, tvEdit,
          tvFileName, tvShare, tvStatus);
    }
    // The resource name includes package and type, so the message identifies the missing view
    // within this layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
