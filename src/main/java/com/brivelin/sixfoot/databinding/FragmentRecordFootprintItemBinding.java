/*
 * Wraps the footprint item layout, a CardView root holding an image and three text views, in one
 * object with a field per view. inflate inflates the layout without attaching it, adds it to a
 * parent if asked, and passes the root to bind. bind looks up the four children in order and
 * throws an exception naming the first missing id.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class FragmentRecordFootprintItemBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  /**
   * Same object as rootView: bind casts the root itself rather than searching for it.
   */
  @NonNull
  public final CardView cardView;

  /**
   * Filled from R.id.drawee_view; the field name does not match the id name.
   */
  @NonNull
  public final ImageView drawee;

  @NonNull
  public final TextView tvFootprintDate;

  @NonNull
  public final TextView tvFootprintName;

  @NonNull
  public final TextView tvNumber;

  public FragmentRecordFootprintItemBinding(@NonNull CardView rootView,
      @NonNull CardView cardView, @NonNull ImageView drawee, @NonNull TextView tvFootprintDate,
      @NonNull TextView tvFootprintName, @NonNull TextView tvNumber) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.drawee = drawee;
    this.tvFootprintDate = tvFootprintDate;
    this.tvFootprintName = tvFootprintName;
    this.tvNumber = tvNumber;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordFootprintItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordFootprintItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so that the call returns the card itself, not the parent, for bind to
    // search.
    View root = inflater.inflate(R.layout.fragment_record_footprint_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordFootprintItemBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The root is cast here instead of being looked up, because findChildViewById searches only
      // below rootView. A root that is not a CardView throws ClassCastException before any child
      // lookup.
      CardView cardView = (CardView) rootView;

      id = R.id.drawee_view;
      ImageView drawee = ViewBindings.findChildViewById(rootView, id);
      if (drawee == null) {
        break missingId;
      }

      id = R.id.tv_footprint_date;
      TextView tvFootprintDate = ViewBindings.findChildViewById(rootView, id);
      if (tvFootprintDate == null) {
        break missingId;
      }

      id = R.id.tv_footprint_name;
      TextView tvFootprintName = ViewBindings.findChildViewById(rootView, id);
      if (tvFootprintName == null) {
        break missingId;
      }

      id = R.id.tv_number;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      return new FragmentRecordFootprintItemBinding((CardView) rootView, cardView, drawee,
          tvFootprintDate, tvFootprintName, tvNumber);
    }
    // Lookups run in the order drawee_view, tv_footprint_date, tv_footprint_name, tv_number. Only
    // the first one that is missing is named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
