/*
 * Binds the fragment's five widgets by resource id: inject looks each view up in the source
 * through the ButterKnife finder, casts it to the field's widget type and stores it on the target,
 * and reset nulls the same five fields so the target keeps no views once its layout is gone.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class FindModuleFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brivelin.sixfoot.newepoch.ui.find.FindModuleFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.btnListType);
    // Every lookup is required: a missing id stops injection with IllegalStateException, leaving
    // earlier fields assigned and later ones untouched.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296449' for field 'mBtnListType' was not found. If this view is optional add '@Optional' annotation.");
    }
    // A view of another widget type fails this cast with ClassCastException.
    target.listTypeButton = (Button) view;
    view = finder.findById(source, R.id.btnAround);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296452' for field 'mBtnAround' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.aroundRadio = (RadioButton) view;
    view = finder.findById(source, R.id.rgFindSwitch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296450' for field 'mRgFindSwitch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.findSwitchGroup = (RadioGroup) view;
    view = finder.findById(source, R.id.btnChoice);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296451' for field 'mBtnChoice' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.choiceRadio = (RadioButton) view;
    view = finder.findById(source, R.id.btnSearchOfFind);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296453' for field 'mBtnTrackSearch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.searchButton = (Button) view;
  }

  /**
   * Runs through ButterKnife.reset from the fragment's onDestroyView; until the next inject, any
   * use of these fields throws NullPointerException.
   */
  public static void reset(com.brivelin.sixfoot.newepoch.ui.find.FindModuleFragment target) {
    target.listTypeButton = null;
    target.aroundRadio = null;
    target.findSwitchGroup = null;
    target.choiceRadio = null;
    target.searchButton = null;
  }
}
