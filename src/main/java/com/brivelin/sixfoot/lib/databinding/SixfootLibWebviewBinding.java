/*
 * Binds the sixfoot_lib_webview layout: a FrameLayout root containing a report button, a progress
 * bar and two FrameLayouts, one for the web view and one for full-screen video. bind resolves the
 * four children by id in a fixed order and builds the binding only when all are present; otherwise
 * it throws, naming the first missing one.
 */
package com.brivelin.sixfoot.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.lib.R;

public final class SixfootLibWebviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnReport;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout videoFullScreenLayout;

  @NonNull
  public final FrameLayout webViewContainer;

  @NonNull
  public static SixfootLibWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SixfootLibWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching applies the parent's layout params while still
    // returning this layout's root. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.sixfoot_lib_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  private SixfootLibWebviewBinding(@NonNull FrameLayout rootView, @NonNull Button btnReport,
      @NonNull ProgressBar progressBar, @NonNull FrameLayout videoFullScreenLayout,
      @NonNull FrameLayout webViewContainer) {
    this.rootView = rootView;
    this.btnReport = btnReport;
    this.progressBar = progressBar;
    this.videoFullScreenLayout = videoFullScreenLayout;
    this.webViewContainer = webViewContainer;
  }

  @NonNull
  public static SixfootLibWebviewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run btnReport, progressBar, videoFullScreenLayout, then webViewContainer. If, say,
    // progressBar is absent, the break leaves id at R.id.progressBar, so the message names it even
    // when later views are missing too.
    missingId: {
      id = R.id.btnReport;
      Button btnReport = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnReport == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.videoFullScreenLayout;
      FrameLayout videoFullScreenLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoFullScreenLayout == null) {
        break missingId;
      }

      id = R.id.webViewContainer;
      FrameLayout webViewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a FrameLayout. Each
      // child cast above likewise requires the matching widget type.
      return new SixfootLibWebviewBinding((FrameLayout) rootView, btnReport, progressBar,
          videoFullScreenLayout, webViewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
