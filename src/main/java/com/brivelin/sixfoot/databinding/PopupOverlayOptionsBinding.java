/*
 * Binds the overlay options popup, exposing its LinearLayout root and the three option rows
 * itemDaZhinanzhen, itemLeida and itemXunji. inflate builds the layout, attaching it only when
 * asked, and passes the root to bind. bind finds the rows in that order and throws, naming the
 * first one absent.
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
 * View binding for the popup_overlay_options layout.
 */
public final class PopupOverlayOptionsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemDaZhinanzhen;

  @NonNull
  public final LinearLayout itemLeida;

  @NonNull
  public final LinearLayout itemXunji;

  public PopupOverlayOptionsBinding(
      @NonNull LinearLayout rootView,
      @NonNull LinearLayout itemDaZhinanzhen,
      @NonNull LinearLayout itemLeida,
      @NonNull LinearLayout itemXunji) {
    this.rootView = rootView;
    this.itemDaZhinanzhen = itemDaZhinanzhen;
    this.itemLeida = itemLeida;
    this.itemXunji = itemXunji;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupOverlayOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupOverlayOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the popup's own root; a null parent is fine unless
    // attachToParent is true.
    View root = inflater.inflate(R.layout.popup_overlay_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupOverlayOptionsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each search, so breaking out of this block leaves the id of the view
    // that was not found.
    missingId: {
      id = R.id.itemDaZhinanzhen;
      LinearLayout itemDaZhinanzhen = ViewBindings.findChildViewById(rootView, id);
      if (itemDaZhinanzhen == null) {
        break missingId;
      }

      id = R.id.itemLeida;
      LinearLayout itemLeida = ViewBindings.findChildViewById(rootView, id);
      if (itemLeida == null) {
        break missingId;
      }

      id = R.id.itemXunji;
      LinearLayout itemXunji = ViewBindings.findChildViewById(rootView, id);
      if (itemXunji == null) {
        break missingId;
      }

      return new PopupOverlayOptionsBinding((LinearLayout) rootView, itemDaZhinanzhen,
          itemLeida, itemXunji);
    }
    // getResourceName turns that id into a readable name; an id unknown to these resources would
    // make it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
