/*
 * View binding for pro_search_filter. Its LinearLayout root holds confirm and reset buttons, two
 * check boxes, a radio group of six difficulty choices and a view named dummyView. inflate adds
 * the root to the parent by hand when asked and hands it to bind, which looks up each child by id
 * in a fixed order and stops at the first one that is absent. If all are found, the constructor
 * stores them. Otherwise a NullPointerException with that id's resource name is thrown, so a
 * layout missing several ids reports only the first in lookup order.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProSearchFilterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final Button resetFilterButton;

  @NonNull
  public final CheckBox onlyContainPicCheckBox;

  @NonNull
  public final CheckBox onlyRecommendCheckBox;

  @NonNull
  public final RadioGroup difficultGroup;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RadioButton allRadio;

  @NonNull
  public final RadioButton easyRadio;

  @NonNull
  public final RadioButton expertRadio;

  @NonNull
  public final RadioButton hardRadio;

  @NonNull
  public final RadioButton harderRadio;

  @NonNull
  public final RadioButton normalRadio;

  @NonNull
  public final View dummyView;

  /**
   * Stores the fourteen references as given without checking them; bind is the path that makes
   * sure none of them is null.
   */
  public ProSearchFilterBinding(@NonNull LinearLayout rootView, @NonNull Button confirmButton,
      @NonNull Button resetFilterButton, @NonNull CheckBox onlyContainPicCheckBox,
      @NonNull CheckBox onlyRecommendCheckBox, @NonNull RadioGroup difficultGroup,
      @NonNull LinearLayout rootLayout, @NonNull RadioButton allRadio,
      @NonNull RadioButton easyRadio, @NonNull RadioButton expertRadio,
      @NonNull RadioButton hardRadio, @NonNull RadioButton harderRadio,
      @NonNull RadioButton normalRadio, @NonNull View dummyView) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.resetFilterButton = resetFilterButton;
    this.onlyContainPicCheckBox = onlyContainPicCheckBox;
    this.onlyRecommendCheckBox = onlyRecommendCheckBox;
    this.difficultGroup = difficultGroup;
    this.rootLayout = rootLayout;
    this.allRadio = allRadio;
    this.easyRadio = easyRadio;
    this.expertRadio = expertRadio;
    this.hardRadio = hardRadio;
    this.harderRadio = harderRadio;
    this.normalRadio = normalRadio;
    this.dummyView = dummyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProSearchFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProSearchFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so that bind sees the filter's own root; when attachToParent is
    // true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.pro_search_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProSearchFilterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Each step sets id before its lookup, so at a break id names exactly the view that was not
    // found; for example, if btnConfirm and btnResetFilter are present but cbxOnlyContainPic is
    // absent, the error names cbxOnlyContainPic.
    missingId: {
      id = R.id.btnConfirm;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.btnResetFilter;
      Button resetFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (resetFilterButton == null) {
        break missingId;
      }

      id = R.id.cbxOnlyContainPic;
      CheckBox onlyContainPicCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (onlyContainPicCheckBox == null) {
        break missingId;
      }

      id = R.id.cbxOnlyRecommend;
      CheckBox onlyRecommendCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (onlyRecommendCheckBox == null) {
        break missingId;
      }

      // The radio buttons below are searched from rootView, not from difficultGroup, so each is
      // found wherever it sits under the root.
      id = R.id.ll_difficult;
      RadioGroup difficultGroup = ViewBindings.findChildViewById(rootView, id);
      if (difficultGroup == null) {
        break missingId;
      }

      // rootLayout is the root itself, not a separate child, so rootLayout and rootView end up as
      // the same LinearLayout; a root of another type fails here with ClassCastException before
      // any radio button is looked up.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.rdb_difficult_all;
      RadioButton allRadio = ViewBindings.findChildViewById(rootView, id);
      if (allRadio == null) {
        break missingId;
      }

      id = R.id.rdb_difficult_easy;
      RadioButton easyRadio = ViewBindings.findChildViewById(rootView, id);
      if (easyRadio == null) {
        break missingId;
      }

      id = R.id.rdb_difficult_expert;
      RadioButton expertRadio = ViewBindings.findChildViewById(rootView, id);
      if (expertRadio == null) {
        break missingId;
      }

      id = R.id.rdb_difficult_hard;
      RadioButton hardRadio = ViewBindings.findChildViewById(rootView, id);
      if (hardRadio == null) {
        break missingId;
      }

      id = R.id.rdb_difficult_harder;
      RadioButton harderRadio = ViewBindings.findChildViewById(rootView, id);
      if (harderRadio == null) {
        break missingId;
      }

      id = R.id.rdb_difficult_normal;
      RadioButton normalRadio = ViewBindings.findChildViewById(rootView, id);
      if (normalRadio == null) {
        break missingId;
      }

      // dummyView is typed as plain View, so any widget carrying this id passes the check.
      id = R.id.viewDummy1;
      View dummyView = ViewBindings.findChildViewById(rootView, id);
      if (dummyView == null) {
        break missingId;
      }

      return new ProSearchFilterBinding((LinearLayout) rootView, confirmButton, resetFilterButton,
          onlyContainPicCheckBox, onlyRecommendCheckBox, difficultGroup, rootLayout, allRadio,
          easyRadio, expertRadio, hardRadio, harderRadio, normalRadio, dummyView);
    }
    // Reached only through a break; the id left in the variable is the first one the lookups
    // failed to find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
