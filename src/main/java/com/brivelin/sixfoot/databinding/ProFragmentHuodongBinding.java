/*
 * Binds the pro_fragment_huodong layout, a FrameLayout root holding an ImageButton, a ProgressBar
 * and two FrameLayout containers. inflate builds the tree and passes it to bind, which looks each
 * child up by id and throws on the first one absent.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProFragmentHuodongBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Looked up under the id add, not addButton.
   */
  @NonNull
  public final ImageButton addButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout videoFullScreenLayout;

  @NonNull
  public final FrameLayout webViewContainer;

  public ProFragmentHuodongBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton addButton, @NonNull ProgressBar progressBar,
      @NonNull FrameLayout videoFullScreenLayout, @NonNull FrameLayout webViewContainer) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.progressBar = progressBar;
    this.videoFullScreenLayout = videoFullScreenLayout;
    this.webViewContainer = webViewContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProFragmentHuodongBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProFragmentHuodongBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the layout root rather than parent;
    // parent must be non-null when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.pro_fragment_huodong, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProFragmentHuodongBinding bind(@NonNull View rootView) {
    int id;
    // Ids are searched in the order add, progressBar, videoFullScreenLayout, webViewContainer, and
    // id holds the current one, so a break reports exactly the first missing view.
    missingId: {
      id = R.id.add;
      ImageButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.videoFullScreenLayout;
      // The two containers share the FrameLayout type, so swapping their ids in the layout would
      // still bind, with the fields exchanged.
      FrameLayout videoFullScreenLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoFullScreenLayout == null) {
        break missingId;
      }

      id = R.id.webViewContainer;
      FrameLayout webViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      return new ProFragmentHuodongBinding((FrameLayout) rootView, addButton, progressBar,
          videoFullScreenLayout, webViewContainer);
    }
    // The resource name has the form package:type/entry; for example, with no add view, the
    // message names id/add.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
