/*
 * Wraps the text item of the footprint preview: a FrameLayout root holding one required icon view.
 * It is built by inflate, which delegates to bind, or by bind on a root that is already inflated.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class PreviewFootprintItemTextBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  /**
   * Typed as an ImageView, so the view with this id in the layout must be an ImageView or a
   * subclass of it.
   */
  @NonNull
  public final ImageView textIcon;

  public PreviewFootprintItemTextBinding(@NonNull FrameLayout root, @NonNull ImageView textIcon) {
    this.root = root;
    this.textIcon = textIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static PreviewFootprintItemTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewFootprintItemTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the layout root comes back. It is added by hand only when
    // attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.preview_footprint_item_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewFootprintItemTextBinding bind(@NonNull View rootView) {
    // Look up the required child; if it is missing, it is reported by its id.
    int id;
    missingId: {
      // This is the only lookup, so a failure always reports textIcon.
      id = R.id.textIcon;
      ImageView textIcon = ViewBindings.findChildViewById(rootView, id);
      if (textIcon == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout, or it throws ClassCastException.
      return new PreviewFootprintItemTextBinding((FrameLayout) rootView, textIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
