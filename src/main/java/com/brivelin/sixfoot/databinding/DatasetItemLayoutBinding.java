/*
 * Binds the dataset_item_layout layout: a LinearLayout root with an icon ImageView and a title
 * TextView. bind looks up the icon and the title by id and throws naming the first absent one. The
 * container field is not looked up but is the root itself.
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

public final class DatasetItemLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView datasetIcon;

  /**
   * Always the same object as rootView, since bind fills it from the root by a cast.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView titleText;

  public DatasetItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView datasetIcon, @NonNull LinearLayout container,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.datasetIcon = datasetIcon;
    this.container = container;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatasetItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates on its own, with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatasetItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dataset_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatasetItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.im_dataset_icon;
      ImageView datasetIcon = ViewBindings.findChildViewById(rootView, id);
      if (datasetIcon == null) {
        break missingId;
      }

      // The container is the root, so no lookup or null check is needed, and id keeps the icon id
      // until the title lookup reassigns it.
      LinearLayout container = (LinearLayout) rootView;

      // If the title is missing, the message names tv_dataset_title, since id was set just before
      // this lookup.
      id = R.id.tv_dataset_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new DatasetItemLayoutBinding((LinearLayout) rootView, datasetIcon, container,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
