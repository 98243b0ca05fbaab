/*
 * Binds the five views of EditFootprintActivity's layout to its fields. inject looks up each id
 * through the ButterKnife finder in a fixed order, casts the found view to the field's type and
 * stores it. It throws IllegalStateException as soon as one view is missing, so fields assigned
 * earlier stay set while later ones remain unset. reset sets the same five fields back to null.
 * inject needs the layout already in place, which is why the activity calls ButterKnife.inject
 * only after setContentView.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class EditFootprintActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EditFootprintActivity target, Object source) {
    View view;
    // Every lookup here is required: a null result aborts injection with a message naming the
    // field, and a view of another class fails the cast with ClassCastException.
    view = finder.findById(source, R.id.btnSaveAddFootprint);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131296323" + "' for field 'mBtnSaveAddFootprint' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.saveButton = (Button) view;
    view = finder.findById(source, R.id.etNameOfFootprint);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131296325" + "' for field 'mEtNameOfFootprint' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.nameEditText = (EditText) view;
    view = finder.findById(source, R.id.ivShowFootprint);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131296324" + "' for field 'mIvShowFootprint' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.footprintImage = (ImageView) view;
    view = finder.findById(source, R.id.etDescOfFootprint);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131296326" + "' for field 'mEtDescOfFootprint' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.descEditText = (MultiAutoCompleteTextView) view;
    view = finder.findById(source, R.id.btnBackAddFootprint);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131296321" + "' for field 'mBtnBackAddFootprint' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.backButton = (Button) view;
  }

  public static void reset(EditFootprintActivity target) {
    target.saveButton = null;
    target.nameEditText = null;
    target.footprintImage = null;
    target.descEditText = null;
    target.backButton = null;
  }
}
