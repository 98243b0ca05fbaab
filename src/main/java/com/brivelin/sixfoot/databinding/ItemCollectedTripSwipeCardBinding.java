/*
 * Binds the collected-trip swipe card: a FrameLayout root holding a cancel action, a text label
 * and a cardHost FrameLayout whose contents are not set here. inflate builds the layout and passes
 * it to bind, which finds the three children in order and returns a binding only if all of them
 * are present.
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

public final class ItemCollectedTripSwipeCardBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout cancelAction;

  /**
   * cardHost is a FrameLayout found by ID and is separate from the root FrameLayout; this class
   * only keeps a reference to it and adds nothing to it.
   */
  @NonNull
  public final FrameLayout cardHost;

  @NonNull
  public final TextView tvActionLabel;

  public ItemCollectedTripSwipeCardBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout cancelAction, @NonNull FrameLayout cardHost,
      @NonNull TextView tvActionLabel) {
    this.rootView = rootView;
    this.cancelAction = cancelAction;
    this.cardHost = cardHost;
    this.tvActionLabel = tvActionLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollectedTripSwipeCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollectedTripSwipeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only to build the root's layout params. Attaching happens
    // separately on the next lines, so the returned root is the card.
    View root = inflater.inflate(R.layout.item_collected_trip_swipe_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollectedTripSwipeCardBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // The checks run cancelAction, cardHost, tvActionLabel. If cardHost is missing, id is
    // R.id.cardHost when the block exits and tvActionLabel is never looked up.
    missingId: {
      id = R.id.cancelAction;
      LinearLayout cancelAction = ViewBindings.findChildViewById(rootView, id);
      if (cancelAction == null) {
        break missingId;
      }

      id = R.id.cardHost;
      FrameLayout cardHost = ViewBindings.findChildViewById(rootView, id);
      if (cardHost == null) {
        break missingId;
      }

      id = R.id.tvActionLabel;
      TextView tvActionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvActionLabel == null) {
        break missingId;
      }

      return new ItemCollectedTripSwipeCardBinding((FrameLayout) rootView, cancelAction, cardHost,
          tvActionLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
