/*
 * Binds the views of an inflated TeamMyFragment layout into the fragment's package-visible fields,
 * and clears them again. inject looks up fourteen required ids through the ButterKnife Finder,
 * casts each found view to its field's widget type and stores it. It stops with an
 * IllegalStateException at the first id that returns null. reset sets the same fourteen fields
 * back to null. ButterKnife.inject, called from the fragment's onCreateView, runs this code, so
 * the fields are only usable after that call.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.team;

import android.view.View;

import butterknife.ButterKnife;

public class TeamMyFragment$$ViewInjector {
  /**
   * Each lookup follows the same pattern: find, fail fast on null, cast, assign. If a lookup
   * fails, the fields assigned before it stay set and the later ones stay untouched, because the
   * exception leaves the method at that point.
   */
  public static void inject(ButterKnife.Finder finder, final com.brivelin.sixfoot.newepoch.ui.activities.team.TeamMyFragment target, Object source) {
    // One local is reused for every lookup, so each null check and cast applies only to the view
    // just found.
    View view;
    view = finder.findById(source, 2131297086);
    // Every view here is required, so a layout missing any of these ids cannot be injected at all.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297086' for field 'mLeader' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast throws ClassCastException if the view with this id is not a TextView, so the
    // layout's widget types must match the field types.
    target.leaderText = (android.widget.TextView) view;
    view = finder.findById(source, 2131297081);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297081' for field 'mMapView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The map container is a FrameLayout because the fragment adds the MapView into it in code.
    target.mapViewContainer = (android.widget.FrameLayout) view;
    view = finder.findById(source, 2131297091);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297091' for field 'mManager' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.managerButton = (android.widget.Button) view;
    view = finder.findById(source, 2131297092);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297092' for field 'mNoTeamLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    // This layout and myTeamLayout are the two panels the fragment switches between depending on
    // whether the user has a team.
    target.noTeamLayout = (android.widget.RelativeLayout) view;
    view = finder.findById(source, 2131297087);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297087' for field 'mTime' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.foundTimeText = (android.widget.TextView) view;
    view = finder.findById(source, 2131297079);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297079' for field 'mScrollView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The ScrollView is kept so that map drags can stop it from intercepting touch events.
    target.scrollView = (android.widget.ScrollView) view;
    view = finder.findById(source, 2131297082);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297082' for field 'mMapUpdate' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mapUpdateButton = (android.widget.Button) view;
    view = finder.findById(source, 2131297093);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297093' for field 'mTeamFindbtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.findTeamButton = (android.widget.Button) view;
    view = finder.findById(source, 2131297083);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297083' for field 'mTeamName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.teamNameText = (android.widget.TextView) view;
    view = finder.findById(source, 2131297089);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297089' for field 'mValidityTime' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.validityTimeText = (android.widget.TextView) view;
    view = finder.findById(source, 2131297094);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297094' for field 'mTeamFoundbtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.foundTeamButton = (android.widget.Button) view;
    view = finder.findById(source, 2131297084);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297084' for field 'mTeamDescription' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.teamDescriptionText = (android.widget.TextView) view;
    view = finder.findById(source, 2131297080);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297080' for field 'mMyLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.myTeamLayout = (android.widget.RelativeLayout) view;
    view = finder.findById(source, 2131297090);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297090' for field 'mMember' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The last lookup; only after it succeeds are all fourteen fields non-null.
    target.memberCountText = (android.widget.TextView) view;
  }

  /**
   * Drops every reference set by inject, so the fragment no longer holds these views; any code
   * using the fields afterwards sees null.
   */
  public static void reset(com.brivelin.sixfoot.newepoch.ui.activities.team.TeamMyFragment target) {
    target.leaderText = null;
    target.mapViewContainer = null;
    target.managerButton = null;
    target.noTeamLayout = null;
    target.foundTimeText = null;
    target.scrollView = null;
    target.mapUpdateButton = null;
    target.findTeamButton = null;
    target.teamNameText = null;
    target.validityTimeText = null;
    target.foundTeamButton = null;
    target.teamDescriptionText = null;
    target.myTeamLayout = null;
    target.memberCountText = null;
  }
}
