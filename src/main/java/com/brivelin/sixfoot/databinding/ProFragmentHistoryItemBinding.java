/*
 * Binds the pro_fragment_history_item layout, a LinearLayout root holding two ImageView and six
 * text views, two of them IconFontTextView. inflate builds the tree and hands it to bind, which
 * resolves the children by id and fails on the first absent one. The root itself is exposed twice,
 * as rootView and itemContainer.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public final class ProFragmentHistoryItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView dateTime;

  /**
   * Same object as rootView; bind casts the root instead of searching for an id.
   */
  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final ImageView selectionState;

  @NonNull
  public final TextView syncState;

  @NonNull
  public final IconFontTextView trackComment;

  @NonNull
  public final IconFontTextView trackLike;

  @NonNull
  public final TextView trackName;

  @NonNull
  public final TextView trackType;

  /**
   * Stores references without checks; bind is the path that ensures each one is non-null.
   */
  public ProFragmentHistoryItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView cover,
      @NonNull TextView dateTime, @NonNull LinearLayout itemContainer,
      @NonNull ImageView selectionState, @NonNull TextView syncState,
      @NonNull IconFontTextView trackComment, @NonNull IconFontTextView trackLike,
      @NonNull TextView trackName, @NonNull TextView trackType) {
    this.rootView = rootView;
    this.cover = cover;
    this.dateTime = dateTime;
    this.itemContainer = itemContainer;
    this.selectionState = selectionState;
    this.syncState = syncState;
    this.trackComment = trackComment;
    this.trackLike = trackLike;
    this.trackName = trackName;
    this.trackType = trackType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProFragmentHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProFragmentHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than parent because the inflater does not attach; the
    // addView below needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.pro_fragment_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProFragmentHistoryItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id naming the missing view; if cover and
    // dateTime exist but selectionState does not, the exception names id/selectionState and the
    // later ids are never searched.
    missingId: {
      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.dateTime;
      TextView dateTime = ViewBindings.findChildViewById(rootView, id);
      if (dateTime == null) {
        break missingId;
      }

      // Taken from the root because findChildViewById skips the root view itself. It sits between
      // lookups, so a root that is not a LinearLayout throws ClassCastException here, after cover
      // and dateTime were found, rather than a missing-id exception.
      LinearLayout itemContainer = (LinearLayout) rootView;

      id = R.id.selectionState;
      ImageView selectionState = ViewBindings.findChildViewById(rootView, id);
      if (selectionState == null) {
        break missingId;
      }

      id = R.id.syncState;
      TextView syncState = ViewBindings.findChildViewById(rootView, id);
      if (syncState == null) {
        break missingId;
      }

      id = R.id.trackComment;
      // trackComment and trackLike are cast to IconFontTextView, so the layout must declare that
      // class or a subclass under these ids.
      IconFontTextView trackComment = ViewBindings.findChildViewById(rootView, id);
      if (trackComment == null) {
        break missingId;
      }

      id = R.id.trackLike;
      IconFontTextView trackLike = ViewBindings.findChildViewById(rootView, id);
      if (trackLike == null) {
        break missingId;
      }

      id = R.id.trackName;
      TextView trackName = ViewBindings.findChildViewById(rootView, id);
      if (trackName == null) {
        break missingId;
      }

      id = R.id.trackType;
      TextView trackType = ViewBindings.findChildViewById(rootView, id);
      if (trackType == null) {
        break missingId;
      }

      // Runs only after every lookup succeeds, so the binding never holds a null view.
      return new ProFragmentHistoryItemBinding((LinearLayout) rootView, cover, dateTime,
          itemContainer, selectionState, syncState, trackComment, trackLike, trackName, trackType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
