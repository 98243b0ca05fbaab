/*
 * Binds the five views of the add-footprint layout to AddFootprintActivity's package-private
 * fields, and clears them again. inject looks up each id through the ButterKnife Finder on the
 * given source. If a view is missing, it throws IllegalStateException; otherwise it casts the view
 * to the field's widget type. Fields are assigned one after another, so a missing view partway
 * through leaves the earlier fields set. reset sets the same five fields back to null.
 */
package com.brivelin.sixfoot.newepoch.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;

import butterknife.ButterKnife.Finder;

import com.brivelin.sixfoot.R;

public class AddFootprintActivity$$ViewInjector {
  public static void inject(Finder finder, final com.brivelin.sixfoot.newepoch.ui.activities.AddFootprintActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.btnSaveAddFootprint);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296323' for field 'mBtnSaveAddFootprint' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btnSave = (Button) view;
    view = finder.findById(source, R.id.etNameOfFootprint);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296325' for field 'mEtNameOfFootprint' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.etName = (EditText) view;
    view = finder.findById(source, R.id.etDescOfFootprint);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296326' for field 'mEtDescOfFootprint' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.etDesc = (MultiAutoCompleteTextView) view;
    view = finder.findById(source, R.id.btnBackAddFootprint);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296321' for field 'mBtnBackAddFootprint' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btnBack = (Button) view;
    view = finder.findById(source, R.id.ivShowFootprint);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296324' for field 'mIvShowFootprint' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.ivShow = (ImageView) view;
  }

  /**
   * Undoes inject. Afterwards the activity holds no view references, so any later use of these
   * fields by the activity meets null.
   */
  public static void reset(com.brivelin.sixfoot.newepoch.ui.activities.AddFootprintActivity target) {
    target.btnSave = null;
    target.etName = null;
    target.etDesc = null;
    target.btnBack = null;
    target.ivShow = null;
  }
}
