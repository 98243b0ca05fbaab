/*
 * Binds the inline route sport type popup, exposing its root and the single
 * ll_inline_route_sport_types container. inflate creates the layout and defers to bind. bind
 * throws a NullPointerException carrying the id's resource name if that container is absent.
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
 * View binding for the popup_inline_route_sport_type layout.
 */
public final class PopupInlineRouteSportTypeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout sportTypes;

  public PopupInlineRouteSportTypeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout sportTypes) {
    this.rootView = rootView;
    this.sportTypes = sportTypes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return (LinearLayout) rootView;
  }

  @NonNull
  public static PopupInlineRouteSportTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupInlineRouteSportTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand, so the inflater returns the popup root, not the parent;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_inline_route_sport_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupInlineRouteSportTypeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, the labeled block only routes failure to the shared error path; id
      // is set before the search so the message can name it.
      id = R.id.ll_inline_route_sport_types;
      LinearLayout sportTypes = ViewBindings.findChildViewById(rootView, id);
      if (sportTypes == null) {
        break missingId;
      }

      return new PopupInlineRouteSportTypeBinding((LinearLayout) rootView, sportTypes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
