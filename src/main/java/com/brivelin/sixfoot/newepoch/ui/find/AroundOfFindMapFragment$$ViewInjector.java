/*
 * Binds every view the fragment's layout needs into its package-private fields, and clears those
 * fields again. inject looks up each id through the given ButterKnife finder against source,
 * throws IllegalStateException as soon as one is missing, and casts each hit to its field's widget
 * type. reset nulls the same eighteen fields that inject sets. AroundOfFindMapFragment calls
 * inject from onCreateView right after inflating its layout, so these fields are filled before
 * onViewCreated and the listeners use them.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

/**
 * Injects the views of AroundOfFindMapFragment.
 */
public class AroundOfFindMapFragment$$ViewInjector {

  /**
   * Each lookup reuses the local view and is independent of the others, so their order changes
   * nothing on success. On failure, fields assigned before the missing id stay set and later ones
   * keep their old values. The fragment passes its inflated root view as source.
   */
  public static void inject(ButterKnife.Finder finder, final AroundOfFindMapFragment target, Object source) {
    View view;
    view = finder.findById(source,  R.id.rbNo5Track);
    if (view == null) {
        // A null lookup means the inflated layout has no element with this id. The message names
        // the target field so the layout and the fragment can be matched up.
        throw new IllegalStateException("Required view with id '2131296345' for field 'mRbNo5Track' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast has no compile-time check: if the layout element is not a RadioButton, this line
    // throws ClassCastException.
    target.mRbNo5Track = (RadioButton) view;
    view = finder.findById(source,  R.id.rgWhichTrack);
    if (view == null) {
        throw new IllegalStateException("Required view with id '2131296340' for field 'mRgWhichTrack' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mRgWhichTrack = (RadioGroup) view;
    view = finder.findById(source,  R.id.tvTotalDistanceAroundMap);
    if (view == null) {
        throw new IllegalStateException("Required view with id '2131296355' for field 'mTvTotalDistanceAroundMap' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTvTotalDistanceAroundMap = (TextView) view;
    view = finder.findById(source,  R.id.containerOfMapviewAroundMapOfFind);
    if (view == null) {
        throw new IllegalStateException("Required view with id '2131296338' for field 'mContainerOfMapviewAroundMapOfFind' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The map container must be a FrameLayout, because setupMap later adds the MapView into it.
    target.mContainerOfMapviewAroundMapOfFind = (FrameLayout) view;
    view = finder.findById(source,  R.id.rbNo4Track);
    if (view == null) {
        throw new IllegalStateException("Required view with id '2131296344' for field 'mRbNo4Track' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mRbNo4Track = (RadioButton) view;
    view = finder.findById(source,  R.id.rbNo1Track);
    if (view == null) {
        throw new IllegalStateException("Required view with id '2131296341' for field 'mRbNo1Track' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mRbNo1Track = (RadioButton) view;
    view = finder.findById(source,  R.id.rbNo3Track);
    if (view == null) {
        throw new IllegalStateException("Required view with id '2131296343' for field 'mRbNo3Track' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mRbNo3Track = (RadioButton) view;
    view = finder.findById(source,  R.id.layoutTrackInfoAroundOfFind);
    if (view == null) {
        throw new IllegalStateException("Required view with id '2131296347' for field 'mLayoutTrackInfo' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The fragment shows, hides and attaches a click listener to this panel to open the track
    // details.
    target.mLayoutTrackInfo = (LinearLayout) view;
    view = finder.findById(source,  R.id.tvAuthorAroundMap);
    if (view == null) {
        throw new IllegalStateException("Required view with id '2131296353' for field 'mTvAuthorAroundMap' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTvAuthorAroundMap = (TextView) view;
    view = finder.findById(source,  R.id.tvTitleItemAroundMap);
    if (view == null) {
        throw new IllegalStateException("Required view with id '2131296352' for field 'mTvTitleItemAroundMap' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTvTitleItemAroundMap = (TextView) view;
    view = finder.findById(source,  R.id.ivThumbnailAroundMap);
    if (view == null) {
        throw new IllegalStateException("Required view with id '2131296348' for field 'mIvThumbnailAroundMap' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mIvThumbnailAroundMap = (ImageView) view;
    view = finder.findById(source,  R.id.rbNo2Track);
    if (view == null) {
        throw new IllegalStateException("Required view with id '2131296342' for field 'mRbNo2Track' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mRbNo2Track = (RadioButton) view;
    view = finder.findById(source,  R.id.tvDistanceFromMeAroundMap);
    if (view == null) {
        throw new IllegalStateException("Required view with id '2131296349' for field 'mTvDistanceFromMeAroundMap' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTvViewCountAroundMap = (TextView) view;
    view = finder.findById(source,  R.id.btnPrevious);
    if (view == null) {
        throw new IllegalStateException("Required view with id '2131296339' for field 'mBtnPrevious' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBtnPrevious = (Button) view;
    view = finder.findById(source,  R.id.ivTrackTypeAroundMap);
    if (view == null) {
        throw new IllegalStateException("Required view with id '2131296351' for field 'mIvTrackTypeAroundMap' was not found. If this view is optional add '@Optional' annotation.");
    }
    // This view is cast to TextView rather than ImageView, so the layout element must be a
    // TextView or a subclass. showTrackInfo sets both its text and a top compound drawable.
    target.mIvTrackTypeAroundMap = (TextView) view;
    view = finder.findById(source,  R.id.tvTotalTimeAroundMap);
    if (view == null) {
        throw new IllegalStateException("Required view with id '2131296354' for field 'mTvTotalTimeAroundMap' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTvTotalTimeAroundMap = (TextView) view;
    view = finder.findById(source,  R.id.tvStartTimeAroundMap);
    if (view == null) {
        throw new IllegalStateException("Required view with id '2131296356' for field 'mTvStartTimeAroundMap' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTvStartTimeAroundMap = (TextView) view;
    view = finder.findById(source,  R.id.btnFollowing);
    if (view == null) {
        throw new IllegalStateException("Required view with id '2131296346' for field 'mBtnFollowing' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The next-page button is the last lookup. Reaching this assignment means every required id
    // was found.
    target.mBtnFollowing = (Button) view;
  }

  /**
   * Drops every reference inject set, so the fragment stops holding views of a discarded
   * hierarchy. After this, any use of these fields throws NullPointerException until inject runs
   * again.
   */
  public static void reset(AroundOfFindMapFragment target) {
    target.mRbNo5Track = null;
    target.mRgWhichTrack = null;
    target.mTvTotalDistanceAroundMap = null;
    target.mContainerOfMapviewAroundMapOfFind = null;
    target.mRbNo4Track = null;
    target.mRbNo1Track = null;
    target.mRbNo3Track = null;
    target.mLayoutTrackInfo = null;
    target.mTvAuthorAroundMap = null;
    target.mTvTitleItemAroundMap = null;
    target.mIvThumbnailAroundMap = null;
    target.mRbNo2Track = null;
    target.mTvViewCountAroundMap = null;
    target.mBtnPrevious = null;
    target.mIvTrackTypeAroundMap = null;
    target.mTvTotalTimeAroundMap = null;
    target.mTvStartTimeAroundMap = null;
    target.mBtnFollowing = null;
  }
}
