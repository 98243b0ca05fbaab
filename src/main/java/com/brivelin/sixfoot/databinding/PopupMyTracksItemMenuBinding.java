/*
 * Gives typed access to the four action rows of the my-tracks item menu: delete, download, overlay
 * and upload. bind uses the given view as a LinearLayout for both rootView and root, then looks up
 * the rows in that order. It builds the binding only when each row is found; the first missing row
 * ends the lookup with an exception naming its resource. The inflate overloads always route
 * through bind, so they fail the same way.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

/**
 * View binding for the popup_my_tracks_item_menu layout.
 */
public final class PopupMyTracksItemMenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Same object as rootView; bind fills both from the passed view.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout rowDelete;

  @NonNull
  public final LinearLayout rowDownload;

  @NonNull
  public final LinearLayout rowOverlay;

  @NonNull
  public final LinearLayout rowUpload;

  public PopupMyTracksItemMenuBinding(
      @NonNull LinearLayout rootView,
      @NonNull LinearLayout root,
      @NonNull LinearLayout rowDelete,
      @NonNull LinearLayout rowDownload,
      @NonNull LinearLayout rowOverlay,
      @NonNull LinearLayout rowUpload) {
    this.rootView = rootView;
    this.root = root;
    this.rowDelete = rowDelete;
    this.rowDownload = rowDownload;
    this.rowOverlay = rowOverlay;
    this.rowUpload = rowUpload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMyTracksItemMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMyTracksItemMenuBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so bind gets the menu root; attachToParent true with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.popup_my_tracks_item_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMyTracksItemMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup, so a root of another type throws ClassCastException
      // rather than the missing-id error.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.rowDelete;
      LinearLayout rowDelete = ViewBindings.findChildViewById(rootView, id);
      if (rowDelete == null) {
        break missingId;
      }

      id = R.id.rowDownload;
      LinearLayout rowDownload = ViewBindings.findChildViewById(rootView, id);
      if (rowDownload == null) {
        break missingId;
      }

      id = R.id.rowOverlay;
      LinearLayout rowOverlay = ViewBindings.findChildViewById(rootView, id);
      if (rowOverlay == null) {
        break missingId;
      }

      id = R.id.rowUpload;
      LinearLayout rowUpload = ViewBindings.findChildViewById(rootView, id);
      if (rowUpload == null) {
        break missingId;
      }

      return new PopupMyTracksItemMenuBinding((LinearLayout) rootView, root, rowDelete, rowDownload,
          rowOverlay, rowUpload);
    }
    // Resolves the stored id to its resource name, e.g. com.brivelin.sixfoot:id/rowUpload when
    // only the last row is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
