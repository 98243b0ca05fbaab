/*
 * Binds the record screen's controls from an inflated layout to the activity's fields. These are
 * the start, pause, photo and continue buttons, a tab layout with its pager, a bottom bar, and a
 * set of measure-trip controls with distance text. All nine clickable views share one handler,
 * onClickButton(View), which receives the clicked view so the activity can branch on it. Each
 * clickable view is also kept in a private field so unbind() can detach its listener. unbind() may
 * be called at most once: it nulls every target field, removes the listeners, then clears the
 * target.
 */
package com.brivelin.sixfootPro.biz.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import com.google.android.material.tabs.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfootPro.ui.FixViewPager;

public class RecordMainActivity_ViewBinding<T extends RecordMainActivity> implements Unbinder {
  protected T target;

  /**
   * These fields hold the clickable views apart from the activity's own fields. unbind() clears
   * the activity's fields first and still needs these views afterwards to remove the listeners.
   */
  private View btnRecordStartView;
  private View btnRecordPauseView;
  private View btnRecordTakePhotoView;
  private View btnRecordContinueView;
  private View btnCloseView;
  private View btnCloseMeasureTripView;
  private View btnSaveMeasureTripView;
  private View btnColorMeasureTripView;
  private View btnUndoMeasureTripView;

  @UiThread
  public RecordMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the handler, so an error for a missing
    // btnRecordStart id mentions both. findRequiredView finds the view by id and castView checks
    // its type as a separate step, so the same untyped view can also take the listener.
    view = Utils.findRequiredView(source, R.id.btnRecordStart, "field 'btnRecordStart' and method 'onClickButton'");
    target.btnRecordStart = Utils.castView(view, R.id.btnRecordStart, "field 'btnRecordStart'", IconFontTextView.class);
    btnRecordStartView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before it calls doClick. The
    // anonymous class captures target, which is why unbind() removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the view through lets the single onClickButton tell apart start, pause, photo,
        // continue, close and the measure-trip buttons.
        target.onClickButton(p0);
      }
    });
    // Plain lookups like this one take no listener, so they need no private copy.
    target.frameRecordStart = Utils.findRequiredViewAsType(source, R.id.frameRecordStart, "field 'frameRecordStart'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btnRecordPause, "field 'btnRecordPause' and method 'onClickButton'");
    target.btnRecordPause = Utils.castView(view, R.id.btnRecordPause, "field 'btnRecordPause'", IconFontTextView.class);
    btnRecordPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRecordTakePhoto, "field 'btnRecordTakePhoto' and method 'onClickButton'");
    target.btnRecordTakePhoto = Utils.castView(view, R.id.btnRecordTakePhoto, "field 'btnRecordTakePhoto'", IconFontTextView.class);
    btnRecordTakePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRecordContinue, "field 'btnRecordContinue' and method 'onClickButton'");
    target.btnRecordContinue = Utils.castView(view, R.id.btnRecordContinue, "field 'btnRecordContinue'", IconFontTextView.class);
    btnRecordContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", FixViewPager.class);
    // viewSplit is bound as a bare View, so no type check applies to it.
    target.viewSplit = Utils.findRequiredView(source, R.id.viewSplit, "field 'viewSplit'");
    target.llBottomBar = Utils.findRequiredViewAsType(source, R.id.llBottomBar, "field 'llBottomBar'", LinearLayout.class);
    target.tvMeasureDistance = Utils.findRequiredViewAsType(source, R.id.tvMeasureDistance, "field 'tvMeasureDistance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onClickButton'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", IconFontTextView.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCloseMeasureTrip, "field 'btnCloseMeasureTrip' and method 'onClickButton'");
    target.btnCloseMeasureTrip = Utils.castView(view, R.id.btnCloseMeasureTrip, "field 'btnCloseMeasureTrip'", IconFontTextView.class);
    btnCloseMeasureTripView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSaveMeasureTrip, "field 'btnSaveMeasureTrip' and method 'onClickButton'");
    // Unlike its neighbours, the save control is checked as a Button rather than an
    // IconFontTextView. In the layout it must be a Button, or the cast check throws.
    target.btnSaveMeasureTrip = Utils.castView(view, R.id.btnSaveMeasureTrip, "field 'btnSaveMeasureTrip'", Button.class);
    btnSaveMeasureTripView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    target.llMeasureTrip = Utils.findRequiredViewAsType(source, R.id.llMeasureTrip, "field 'llMeasureTrip'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btnColorMeasureTrip, "field 'btnColorMeasureTrip' and method 'onClickButton'");
    target.btnColorMeasureTrip = Utils.castView(view, R.id.btnColorMeasureTrip, "field 'btnColorMeasureTrip'", IconFontTextView.class);
    btnColorMeasureTripView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    target.frameMeasureTripTitle = Utils.findRequiredViewAsType(source, R.id.frameMeasureTripTitle, "field 'frameMeasureTripTitle'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btnUndoMeasureTrip, "field 'btnUndoMeasureTrip' and method 'onClickButton'");
    // The undo control is checked as an ImageButton. If this lookup throws, the fields set above
    // stay assigned on the activity.
    target.btnUndoMeasureTrip = Utils.castView(view, R.id.btnUndoMeasureTrip, "field 'btnUndoMeasureTrip'", ImageButton.class);
    btnUndoMeasureTripView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind() has already run, so a second call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is nulled here, including the plain lookups. Any new
    // binding added above needs a matching line in this block.
    target.btnRecordStart = null;
    target.frameRecordStart = null;
    target.btnRecordPause = null;
    target.btnRecordTakePhoto = null;
    target.btnRecordContinue = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.viewSplit = null;
    target.llBottomBar = null;
    target.tvMeasureDistance = null;
    target.btnClose = null;
    target.btnCloseMeasureTrip = null;
    target.btnSaveMeasureTrip = null;
    target.llMeasureTrip = null;
    target.btnColorMeasureTrip = null;
    target.frameMeasureTripTitle = null;
    target.btnUndoMeasureTrip = null;

    // Removing each listener drops the view's reference to the anonymous listener, and through it
    // the reference to the activity.
    btnRecordStartView.setOnClickListener(null);
    btnRecordStartView = null;
    btnRecordPauseView.setOnClickListener(null);
    btnRecordPauseView = null;
    btnRecordTakePhotoView.setOnClickListener(null);
    btnRecordTakePhotoView = null;
    btnRecordContinueView.setOnClickListener(null);
    btnRecordContinueView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    btnCloseMeasureTripView.setOnClickListener(null);
    btnCloseMeasureTripView = null;
    btnSaveMeasureTripView.setOnClickListener(null);
    btnSaveMeasureTripView = null;
    btnColorMeasureTripView.setOnClickListener(null);
    btnColorMeasureTripView = null;
    btnUndoMeasureTripView.setOnClickListener(null);
    btnUndoMeasureTripView = null;

    // Clearing target last makes any later unbind() hit the check at the top.
    this.target = null;
  }
}
