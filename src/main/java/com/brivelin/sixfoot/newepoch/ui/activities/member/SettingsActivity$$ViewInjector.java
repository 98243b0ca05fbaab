/*
 * Binds SettingsActivity's view fields to the views in its layout and clears them again. inject
 * looks up each id through the ButterKnife finder on the given source, throws if a view is absent,
 * then casts the view and stores it in the matching package-private field. reset sets all thirteen
 * of those same fields back to null. inject needs the layout already inflated, which
 * SettingsActivity ensures by calling setContentView before ButterKnife.inject.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.member;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class SettingsActivity$$ViewInjector {
    /**
     * Lookups run in a fixed order and stop at the first missing id, so the fields assigned before
     * it stay set and the ones after it stay unassigned.
     */
    public static void inject(ButterKnife.Finder finder, final com.brivelin.sixfoot.newepoch.ui.activities.member.SettingsActivity target, Object source) {
        // One local is reused for every lookup; each result is checked and cast before the next
        // call overwrites it.
        View view;
        view = finder.findById(source, R.id.settings_clear_map);
        // A null lookup becomes an IllegalStateException whose message names the id and a field
        // label, instead of a later NullPointerException in setListeners.
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    "2131296874" + "' for field 'mClearMap' was not found. If this view is optional add '@Optional' annotation.");
        }
        // The cast throws ClassCastException if the layout declares this id as a view type other
        // than RelativeLayout.
        target.clearMapLayout = (RelativeLayout) view;

        view = finder.findById(source, R.id.settings_recommend);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    "2131296894" + "' for field 'mRecommend' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.recommendLayout = (RelativeLayout) view;

        view = finder.findById(source, R.id.settings_gobbs);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    "2131296882" + "' for field 'mGoForum' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.goForumLayout = (RelativeLayout) view;

        view = finder.findById(source, R.id.btn_member_settings_back);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    "2131296865" + "' for field 'mBack' was not found. If this view is optional add '@Optional' annotation.");
        }
        // The back button is a Button, and SettingsActivity routes its clicks to finish.
        target.backButton = (Button) view;

        view = finder.findById(source, R.id.settings_feedback);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    "2131296878" + "' for field 'mFeedBack' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.feedbackLayout = (RelativeLayout) view;

        view = finder.findById(source, R.id.settings_calibration);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    "2131296898" + "' for field 'mCalibration' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.calibrationLayout = (RelativeLayout) view;

        view = finder.findById(source, R.id.settings_help);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    "2131296890" + "' for field 'mHelp' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.helpLayout = (RelativeLayout) view;

        // This is the row holding the location toggle; SettingsActivity hides the whole row when
        // no session id is stored.
        view = finder.findById(source, R.id.settings_checkbox_my_lbs_relatvelayout);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    "2131296870" + "' for field 'mMyLbsRelate' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.myLbsLayout = (RelativeLayout) view;

        view = finder.findById(source, R.id.settings_about);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    "2131296886" + "' for field 'mAbout' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.aboutLayout = (RelativeLayout) view;

        // The toggle inside that row is bound separately, so both the row and its ToggleButton
        // must exist in the layout.
        view = finder.findById(source, R.id.settings_checkbox_my_lbs);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    "2131296871" + "' for field 'mMyLbs' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.myLbsCheckBox = (ToggleButton) view;

        view = finder.findById(source, R.id.settings_log_out);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    "2131296900" + "' for field 'mLogOut' was not found. If this view is optional add '@Optional' annotation.");
        }
        // logOutButton opens the logout confirmation in SettingsActivity.
        target.logOutButton = (Button) view;

        view = finder.findById(source, R.id.settings_clear_map_text);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    "2131296875" + "' for field 'mClearMapText' was not found. If this view is optional add '@Optional' annotation.");
        }
        // clearMapText later shows the cache folder size computed by TaskGetDIRSIZE.
        target.clearMapText = (TextView) view;

        view = finder.findById(source, R.id.settings_checkbox_wifi);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" +
                    "2131296867" + "' for field 'mCheckBoxWIFI' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.wifiCheckBox = (ToggleButton) view;
    }

    /**
     * Drops every reference inject stored, so the target no longer holds on to its views.
     */
    public static void reset(com.brivelin.sixfoot.newepoch.ui.activities.member.SettingsActivity target) {
        target.clearMapLayout = null;
        target.recommendLayout = null;
        target.goForumLayout = null;
        target.backButton = null;
        target.feedbackLayout = null;
        target.calibrationLayout = null;
        target.helpLayout = null;
        target.myLbsLayout = null;
        target.aboutLayout = null;
        target.myLbsCheckBox = null;
        target.logOutButton = null;
        target.clearMapText = null;
        target.wifiCheckBox = null;
    }
}
