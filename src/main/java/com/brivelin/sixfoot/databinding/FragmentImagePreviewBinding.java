/*
 * Binds the fragment_image_preview layout, a RelativeLayout root holding one TouchImageView, and
 * exposes both as final fields. Both inflate overloads go through bind, which looks up the image
 * view and throws if it is absent.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.showutil.observer.TouchImageView;

public final class FragmentImagePreviewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TouchImageView tiImgShow;

  public FragmentImagePreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull TouchImageView tiImgShow) {
    this.rootView = rootView;
    this.tiImgShow = tiImgShow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent but
    // returns the inflated view itself rather than parent. The view is then added by hand, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImagePreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ti_img_show;
      TouchImageView tiImgShow = ViewBindings.findChildViewById(rootView, id);
      if (tiImgShow == null) {
        break missingId;
      }

      return new FragmentImagePreviewBinding((RelativeLayout) rootView, tiImgShow);
    }
    // Only reached when the lookup failed. id still holds that view's id, which is turned into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
