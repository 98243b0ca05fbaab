/*
 * Holds typed references to the views of the activity_linking_devices layout: a root FrameLayout,
 * an action Button, a NestedScrollView with its LinearLayout content, a device ImageView, a
 * loading View and three TextViews. The inflate overloads inflate the layout and pass its root to
 * bind. bind finds the eight children by id in a fixed order and builds the binding only if all of
 * them exist; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivityLinkingDevicesBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button btnAction;

  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final ImageView ivDeviceLogo;

  /**
   * Typed only as View, so callers can toggle visibility but cannot use widget-specific methods
   * without a cast.
   */
  @NonNull
  public final View loadingView;

  @NonNull
  public final LinearLayout scrollContent;

  @NonNull
  public final TextView tvDescConnectDevice;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvStatus;

  /**
   * Fields are stored without checks; bind is the path that guarantees each one is non-null.
   */
  public ActivityLinkingDevicesBinding(@NonNull FrameLayout rootView, @NonNull Button btnAction,
      @NonNull NestedScrollView contentScroll, @NonNull ImageView ivDeviceLogo,
      @NonNull View loadingView, @NonNull LinearLayout scrollContent,
      @NonNull TextView tvDescConnectDevice, @NonNull TextView tvDeviceName,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.contentScroll = contentScroll;
    this.ivDeviceLogo = ivDeviceLogo;
    this.loadingView = loadingView;
    this.scrollContent = scrollContent;
    this.tvDescConnectDevice = tvDescConnectDevice;
    this.tvDeviceName = tvDeviceName;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLinkingDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, which the caller must place, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLinkingDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView after inflation, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_linking_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLinkingDevicesBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    // Lookups stop at the first null, so a layout missing both btnAction and tvStatus reports only
    // btnAction.
    missingId: {
      id = R.id.btnAction;
      Button btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.contentScroll;
      NestedScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.ivDeviceLogo;
      ImageView ivDeviceLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceLogo == null) {
        break missingId;
      }

      id = R.id.loadingView;
      // Any view type is accepted for this id, so changing the loading widget in the layout does
      // not break the lookup.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      LinearLayout scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      // This id uses underscores while its neighbours use camel case. The field is still named
      // tvDescConnectDevice, and this line is where the two are matched.
      id = R.id.tv_desc_connect_device;
      TextView tvDescConnectDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvDescConnectDevice == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The root is cast to FrameLayout without a check, so a different root type fails with a
      // ClassCastException.
      return new ActivityLinkingDevicesBinding((FrameLayout) rootView, btnAction, contentScroll,
          ivDeviceLogo, loadingView, scrollContent, tvDescConnectDevice, tvDeviceName, tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
