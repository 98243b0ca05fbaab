/*
 * Holds the views of the pro_record_part_footprint_info layout under a LinearLayout root: an edit
 * button, an expandAll icon text, an HTML-capable trackDescription, and text views for the track's
 * difficulty, name and type. inflate creates the layout and passes its root to bind. bind finds
 * all six children by id and builds the object only when every one is present. A missing view ends
 * in a NullPointerException that names its id.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public final class ProRecordPartFootprintInfoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button edit;

  @NonNull
  public final IconFontTextView expandAll;

  @NonNull
  public final HtmlTextView trackDescription;

  @NonNull
  public final TextView trackDifficulty;

  @NonNull
  public final TextView trackName;

  @NonNull
  public final IconFontTextView trackType;

  public ProRecordPartFootprintInfoBinding(@NonNull LinearLayout rootView, @NonNull Button edit,
      @NonNull IconFontTextView expandAll, @NonNull HtmlTextView trackDescription,
      @NonNull TextView trackDifficulty, @NonNull TextView trackName,
      @NonNull IconFontTextView trackType) {
    this.rootView = rootView;
    this.edit = edit;
    this.expandAll = expandAll;
    this.trackDescription = trackDescription;
    this.trackDifficulty = trackDifficulty;
    this.trackName = trackName;
    this.trackType = trackType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns LinearLayout, a narrower covariant override of ViewBinding.getRoot, so no cast is
    // needed at the call site.
    return rootView;
  }

  @NonNull
  public static ProRecordPartFootprintInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProRecordPartFootprintInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so a given parent serves only to create layout parameters.
    // Attaching happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.pro_record_part_footprint_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProRecordPartFootprintInfoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order edit, expandAll, trackDescription, trackDifficulty, trackName,
    // trackType. id always holds the one being searched, so a break reports the first one missing.
    missingId: {
      id = R.id.edit;
      Button edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.expandAll;
      IconFontTextView expandAll = ViewBindings.findChildViewById(rootView, id);
      if (expandAll == null) {
        break missingId;
      }

      id = R.id.trackDescription;
      // The generic lookup is cast to the variable's type on assignment. A view under this id that
      // is not an HtmlTextView throws ClassCastException rather than taking the null branch.
      HtmlTextView trackDescription = ViewBindings.findChildViewById(rootView, id);
      if (trackDescription == null) {
        break missingId;
      }

      id = R.id.trackDifficulty;
      TextView trackDifficulty = ViewBindings.findChildViewById(rootView, id);
      if (trackDifficulty == null) {
        break missingId;
      }

      id = R.id.trackName;
      TextView trackName = ViewBindings.findChildViewById(rootView, id);
      if (trackName == null) {
        break missingId;
      }

      id = R.id.trackType;
      IconFontTextView trackType = ViewBindings.findChildViewById(rootView, id);
      if (trackType == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new ProRecordPartFootprintInfoBinding((LinearLayout) rootView, edit, expandAll,
          trackDescription, trackDifficulty, trackName, trackType);
    }
    // For example, if trackName is absent, id is R.id.trackName and getResourceName gives its full
    // name, such as package:id/trackName, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
