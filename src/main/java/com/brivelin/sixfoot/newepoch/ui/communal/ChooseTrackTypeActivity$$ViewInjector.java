/*
 * Binds the choose-track-type screen's views to fields of a ChooseTrackTypeActivity: inject looks
 * up 31 views by resource id in the given source (15 image views, 15 radio buttons and one
 * button), checks that each exists, casts it and stores it. reset clears the same 31 fields again.
 * inject has to run after the activity's layout is set, because every lookup must find its view or
 * the call fails. The activity depends on these fields being filled before it touches any of them.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

/**
 * Has only static members and keeps no state, so a single set of methods serves every
 * ChooseTrackTypeActivity instance.
 */
public class ChooseTrackTypeActivity$$ViewInjector {
  /**
   * The finder decides how source is searched for each id, and target receives the results. Fields
   * are filled one at a time in a fixed order, so a lookup that fails part way leaves every
   * earlier field set and every later one untouched.
   */
  public static void inject(ButterKnife.Finder finder, ChooseTrackTypeActivity target, Object source) {
    // One local holds each lookup's result in turn; it is overwritten before every null check, so
    // each check only ever sees the view just looked up.
    View view;
    // Each required view follows the same three steps: look up the id, throw if nothing is found,
    // then cast the view and assign it.
    view = finder.findById(source, R.id.ivMountainType);
    // A missing view stops binding at once instead of leaving a null field that would only fail
    // later, in hideAllIcons or in the checked listener.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296954' for field 'mIvMountainType' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast assumes the layout declares this id as an ImageView; a view of another type throws
    // ClassCastException here.
    target.mountainIcon = (ImageView) view;
    view = finder.findById(source, R.id.rbSailingType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296967' for field 'mRbSailingType' was not found. If this view is optional add '@Optional' annotation.");
    }
    // Radio buttons are cast to RadioButton, so a layout that gives these ids to another kind of
    // widget also fails at this point.
    target.sailingRadio = (RadioButton) view;
    view = finder.findById(source, R.id.ivParasailType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296970' for field 'mIvParasailType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.parasailIcon = (ImageView) view;
    view = finder.findById(source, R.id.ivToreroType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296946' for field 'mIvToreroType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.toreroIcon = (ImageView) view;
    view = finder.findById(source, R.id.ivClimbType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296948' for field 'mIvClimbType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.climbIcon = (ImageView) view;
    view = finder.findById(source, R.id.rbParasailType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296969' for field 'mRbParasailType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.parasailRadio = (RadioButton) view;
    view = finder.findById(source, R.id.ivRunningType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296956' for field 'mIvRunningType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.runningIcon = (ImageView) view;
    view = finder.findById(source, R.id.ivSkiType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296958' for field 'mIvSkiType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.skiIcon = (ImageView) view;
    view = finder.findById(source, R.id.rbMotorcycleType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296963' for field 'mRbMotorcycleType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.motorcycleRadio = (RadioButton) view;
    view = finder.findById(source, R.id.ivMoreType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296974' for field 'mIvMoreType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.moreIcon = (ImageView) view;
    view = finder.findById(source, R.id.rbDrivingType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296949' for field 'mRbDrivingType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.drivingRadio = (RadioButton) view;
    view = finder.findById(source, R.id.ivPhotoType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296960' for field 'mIvPhotoType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.photoIcon = (ImageView) view;
    view = finder.findById(source, R.id.ivDrivingType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296950' for field 'mIvDrivingType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.drivingIcon = (ImageView) view;
    view = finder.findById(source, R.id.ivMotorcycleType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296964' for field 'mIvMotorcycleType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.motorcycleIcon = (ImageView) view;
    view = finder.findById(source, R.id.rbToreroType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296945' for field 'mRbToreroType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.toreroRadio = (RadioButton) view;
    view = finder.findById(source, R.id.rbClimbType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296947' for field 'mRbClimbType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.climbRadio = (RadioButton) view;
    view = finder.findById(source, R.id.rbMoreType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296973' for field 'mRbMoreType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.moreRadio = (RadioButton) view;
    view = finder.findById(source, R.id.rbTravleType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296961' for field 'mRbTravleType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.travelRadio = (RadioButton) view;
    view = finder.findById(source, R.id.rbMountainType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296953' for field 'mRbMountainType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mountainRadio = (RadioButton) view;
    view = finder.findById(source, R.id.rbGPSType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296971' for field 'mRbGPSType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.gpsRadio = (RadioButton) view;
    view = finder.findById(source, R.id.ivTravleType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296962' for field 'mIvTravleType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.travelIcon = (ImageView) view;
    view = finder.findById(source, R.id.rbPhotoType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296959' for field 'mRbPhotoType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.photoRadio = (RadioButton) view;
    // This is the only Button among the 31 lookups; the activity later registers itself as this
    // button's click listener.
    view = finder.findById(source, R.id.btnCancleOfChooseTrackType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296944' for field 'mBtnCancleOfChooseTrackType' was not found. If this view is optional add '@Optional' annotation.");
    }
    // Nothing looked up so far has thrown, so the cancel button is now bound along with every
    // earlier field.
    target.cancelButton = (Button) view;
    view = finder.findById(source, R.id.ivTracsureType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296966' for field 'mIvTracsureType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tracsureIcon = (ImageView) view;
    view = finder.findById(source, R.id.rbHighwayType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296951' for field 'mRbHighwayType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.highwayRadio = (RadioButton) view;
    view = finder.findById(source, R.id.ivGPSType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296972' for field 'mIvGPSType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.gpsIcon = (ImageView) view;
    view = finder.findById(source, R.id.rbRunningType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296955' for field 'mRbRunningType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.runningRadio = (RadioButton) view;
    view = finder.findById(source, R.id.rbSkiType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296957' for field 'mRbSkiType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.skiRadio = (RadioButton) view;
    view = finder.findById(source, R.id.rbTracsureType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296965' for field 'mRbTracsureType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tracsureRadio = (RadioButton) view;
    view = finder.findById(source, R.id.ivSailingType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296968' for field 'mIvSailingType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.sailingIcon = (ImageView) view;
    // This is the last lookup; once it passes, all 31 fields of target hold views from source.
    view = finder.findById(source, R.id.ivHighwayType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296952' for field 'mIvHighwayType' was not found. If this view is optional add '@Optional' annotation.");
    }
    // A normal return from inject therefore means no field it sets is left null.
    target.highwayIcon = (ImageView) view;
  }

  /**
   * Nulls the same 31 fields that inject sets. Afterwards the activity's field references no
   * longer point at the old views, and any code that uses those fields before inject runs again
   * gets a NullPointerException.
   */
  public static void reset(ChooseTrackTypeActivity target) {
    target.mountainIcon = null;
    target.sailingRadio = null;
    target.parasailIcon = null;
    target.toreroIcon = null;
    target.climbIcon = null;
    target.parasailRadio = null;
    target.runningIcon = null;
    target.skiIcon = null;
    target.motorcycleRadio = null;
    target.moreIcon = null;
    target.drivingRadio = null;
    target.photoIcon = null;
    target.drivingIcon = null;
    target.motorcycleIcon = null;
    target.toreroRadio = null;
    target.climbRadio = null;
    target.moreRadio = null;
    target.travelRadio = null;
    target.mountainRadio = null;
    target.gpsRadio = null;
    target.travelIcon = null;
    target.photoRadio = null;
    target.cancelButton = null;
    target.tracsureIcon = null;
    target.highwayRadio = null;
    target.gpsIcon = null;
    target.runningRadio = null;
    target.skiRadio = null;
    target.tracsureRadio = null;
    target.sailingIcon = null;
    // This is the last of the 31 fields; the list matches the inject lookups one for one, so a
    // view added there must be added here too.
    target.highwayIcon = null;
  }
}
