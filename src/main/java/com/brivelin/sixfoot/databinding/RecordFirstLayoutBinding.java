package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

/**
 * Binding for R.layout.record_first_layout. Its root must be a LinearLayout, and all seven child
 * views are required.
 */
public final class RecordFirstLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CardView btReference;

  @NonNull
  public final Button btStart;

  @NonNull
  public final CardView btWatch;

  @NonNull
  public final CardView btnLifeLine;

  @NonNull
  public final ImageView imSportIcon;

  @NonNull
  public final LinearLayout layoutSelector;

  @NonNull
  public final TextView tvSportTitle;

  public RecordFirstLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CardView btReference, @NonNull Button btStart, @NonNull CardView btWatch,
      @NonNull CardView btnLifeLine, @NonNull ImageView imSportIcon,
      @NonNull LinearLayout layoutSelector, @NonNull TextView tvSportTitle) {
    this.rootView = rootView;
    this.btReference = btReference;
    this.btStart = btStart;
    this.btWatch = btWatch;
    this.btnLifeLine = btnLifeLine;
    this.imSportIcon = imSportIcon;
    this.layoutSelector = layoutSelector;
    this.tvSportTitle = tvSportTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordFirstLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordFirstLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned root is the layout's own LinearLayout. Passing parent
    // still lets the root's layout_ attributes be resolved against it.
    View root = inflater.inflate(R.layout.record_first_layout, parent, false);
    // attachToParent true with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordFirstLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each view is checked in order, and the first missing one ends the search with its id kept
    // for the message. bt_reference, bt_watch and btnLifeLine must all be CardViews, as the
    // declared variable types require.
    missingId: {
      id = R.id.bt_reference;
      CardView btReference = ViewBindings.findChildViewById(rootView, id);
      if (btReference == null) {
        break missingId;
      }

      id = R.id.bt_start;
      Button btStart = ViewBindings.findChildViewById(rootView, id);
      if (btStart == null) {
        break missingId;
      }

      id = R.id.bt_watch;
      CardView btWatch = ViewBindings.findChildViewById(rootView, id);
      if (btWatch == null) {
        break missingId;
      }

      // Unlike the other ids this one is camelCase. The field is named after it as written.
      id = R.id.btnLifeLine;
      CardView btnLifeLine = ViewBindings.findChildViewById(rootView, id);
      if (btnLifeLine == null) {
        break missingId;
      }

      id = R.id.im_sport_icon;
      ImageView imSportIcon = ViewBindings.findChildViewById(rootView, id);
      if (imSportIcon == null) {
        break missingId;
      }

      id = R.id.layout_selector;
      LinearLayout layoutSelector = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelector == null) {
        break missingId;
      }

      id = R.id.tv_sport_title;
      TextView tvSportTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSportTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new RecordFirstLayoutBinding((LinearLayout) rootView, btReference, btStart, btWatch,
          btnLifeLine, imSportIcon, layoutSelector, tvSportTitle);
    }
    // The name comes from the root's resources, so an id missing from them would make
    // getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
