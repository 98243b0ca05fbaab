/*
 * Binds the ad_information_item layout. Its LinearLayout root serves both as rootView and as
 * adLayout, and holds a RatioImageView, title and description TextViews, and a FrameLayout.
 * inflate creates the tree, optionally attaches it, and calls bind. bind resolves the four child
 * views by ID in a fixed order and throws, naming the first missing one.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.RatioImageView;

public final class AdInformationItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RatioImageView adImage;

  @NonNull
  public final LinearLayout adLayout;

  @NonNull
  public final TextView adDescription;

  @NonNull
  public final TextView adTitle;

  @NonNull
  public final FrameLayout adView;

  public AdInformationItemBinding(@NonNull LinearLayout rootView, @NonNull RatioImageView adImage,
      @NonNull LinearLayout adLayout, @NonNull TextView adDescription, @NonNull TextView adTitle,
      @NonNull FrameLayout adView) {
    this.rootView = rootView;
    this.adImage = adImage;
    this.adLayout = adLayout;
    this.adDescription = adDescription;
    this.adTitle = adTitle;
    this.adView = adView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdInformationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdInformationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. addView does so when requested, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.ad_information_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdInformationItemBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Field names here differ from their IDs: adImage comes from ivAdView, adDescription from
      // tvAdDescription, adTitle from tvAdTitle and adView from view_ad.
      id = R.id.ivAdView;
      RatioImageView adImage = ViewBindings.findChildViewById(rootView, id);
      if (adImage == null) {
        break missingId;
      }

      // adLayout is the root itself rather than a looked-up child, so adLayout and rootView always
      // refer to the same object and no ID check is needed.
      LinearLayout adLayout = (LinearLayout) rootView;

      id = R.id.tvAdDescription;
      TextView adDescription = ViewBindings.findChildViewById(rootView, id);
      if (adDescription == null) {
        break missingId;
      }

      id = R.id.tvAdTitle;
      TextView adTitle = ViewBindings.findChildViewById(rootView, id);
      if (adTitle == null) {
        break missingId;
      }

      id = R.id.view_ad;
      FrameLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, the cast above already throws ClassCastException before
      // this line is reached.
      return new AdInformationItemBinding((LinearLayout) rootView, adImage, adLayout, adDescription,
          adTitle, adView);
    }
    // id still holds the last ID assigned before the break, which is the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
