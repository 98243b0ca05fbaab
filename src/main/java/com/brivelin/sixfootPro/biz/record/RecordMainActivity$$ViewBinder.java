/*
 * Connects RecordMainActivity's layout to its view fields and its click handler through
 * ButterKnife's binder contract. bind looks up each required view in the source, casts it into the
 * matching field of the target, and for nine buttons also attaches a debouncing listener that
 * forwards the click to onClickButton. The returned InnerUnbinder keeps those nine views so that
 * unbind can detach their listeners and null every field that bind set. bind must run before the
 * activity touches any of these fields, and each unbinder can be unbound only once.
 */
package com.brivelin.sixfootPro.biz.record;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.material.tabs.TabLayout;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfootPro.ui.FixViewPager;

public class RecordMainActivity$$ViewBinder<T extends RecordMainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so that each click-bound view can be recorded on it as it is
    // found; createUnbinder is the hook a subclass binder can override.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with this description when the id is absent from the layout, so a
    // missing button stops binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.btnRecordStart, "field 'btnRecordStart' and method 'onClickButton'");
    target.btnRecordStart = finder.castView(view, R.id.btnRecordStart, "field 'btnRecordStart'");
    // The raw view is kept on the unbinder so that unbind can still clear its listener after the
    // activity field has been nulled.
    unbinder.viewStart = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap reaches onClickButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    // Views with no click method are found, cast and assigned, but are not stored on the unbinder
    // because there is no listener to remove.
    target.frameRecordStart = finder.castView(finder.findRequiredView(source, R.id.frameRecordStart, "field 'frameRecordStart'"), R.id.frameRecordStart, "field 'frameRecordStart'");
    view = finder.findRequiredView(source, R.id.btnRecordPause, "field 'btnRecordPause' and method 'onClickButton'");
    target.btnRecordPause = finder.castView(view, R.id.btnRecordPause, "field 'btnRecordPause'");
    unbinder.viewPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnRecordTakePhoto, "field 'btnRecordTakePhoto' and method 'onClickButton'");
    target.btnRecordTakePhoto = finder.castView(view, R.id.btnRecordTakePhoto, "field 'btnRecordTakePhoto'");
    unbinder.viewTakePhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnRecordContinue, "field 'btnRecordContinue' and method 'onClickButton'");
    target.btnRecordContinue = finder.castView(view, R.id.btnRecordContinue, "field 'btnRecordContinue'");
    unbinder.viewContinue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    target.tabLayout = finder.castView(finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'"), R.id.tabLayout, "field 'tabLayout'");
    target.viewPager = finder.castView(finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'"), R.id.viewPager, "field 'viewPager'");
    // viewSplit is declared as a plain View, so no cast is needed.
    target.viewSplit = finder.findRequiredView(source, R.id.viewSplit, "field 'viewSplit'");
    target.llBottomBar = finder.castView(finder.findRequiredView(source, R.id.llBottomBar, "field 'llBottomBar'"), R.id.llBottomBar, "field 'llBottomBar'");
    target.tvMeasureDistance = finder.castView(finder.findRequiredView(source, R.id.tvMeasureDistance, "field 'tvMeasureDistance'"), R.id.tvMeasureDistance, "field 'tvMeasureDistance'");
    view = finder.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onClickButton'");
    target.btnClose = finder.castView(view, R.id.btnClose, "field 'btnClose'");
    unbinder.viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnCloseMeasureTrip, "field 'btnCloseMeasureTrip' and method 'onClickButton'");
    target.btnCloseMeasureTrip = finder.castView(view, R.id.btnCloseMeasureTrip, "field 'btnCloseMeasureTrip'");
    unbinder.viewCloseMeasure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnSaveMeasureTrip, "field 'btnSaveMeasureTrip' and method 'onClickButton'");
    target.btnSaveMeasureTrip = finder.castView(view, R.id.btnSaveMeasureTrip, "field 'btnSaveMeasureTrip'");
    unbinder.viewSaveMeasure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    target.llMeasureTrip = finder.castView(finder.findRequiredView(source, R.id.llMeasureTrip, "field 'llMeasureTrip'"), R.id.llMeasureTrip, "field 'llMeasureTrip'");
    view = finder.findRequiredView(source, R.id.btnColorMeasureTrip, "field 'btnColorMeasureTrip' and method 'onClickButton'");
    target.btnColorMeasureTrip = finder.castView(view, R.id.btnColorMeasureTrip, "field 'btnColorMeasureTrip'");
    unbinder.viewColorMeasure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    target.frameMeasureTripTitle = finder.castView(finder.findRequiredView(source, R.id.frameMeasureTripTitle, "field 'frameMeasureTripTitle'"), R.id.frameMeasureTripTitle, "field 'frameMeasureTripTitle'");
    view = finder.findRequiredView(source, R.id.btnUndoMeasureTrip, "field 'btnUndoMeasureTrip' and method 'onClickButton'");
    target.btnUndoMeasureTrip = finder.castView(view, R.id.btnUndoMeasureTrip, "field 'btnUndoMeasureTrip'");
    unbinder.viewUndoMeasure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    // The caller keeps this unbinder and calls unbind when the bindings must be released.
    return unbinder;
  }

  /**
   * Protected so that a subclass of this binder can return its own InnerUnbinder subclass, for
   * example one that clears extra fields in unbindViews.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the activity and the nine click-bound views between bind and unbind.
   */
  protected static class InnerUnbinder<T extends RecordMainActivity> implements Unbinder {
    /**
     * Doubles as the bound flag: it is set in the constructor and nulled by unbind, which makes a
     * second unbind detectable.
     */
    private T activity;

    View viewStart;

    View viewPause;

    View viewTakePhoto;

    View viewContinue;

    View viewClose;

    View viewCloseMeasure;

    View viewSaveMeasure;

    View viewColorMeasure;

    View viewUndoMeasure;

    protected InnerUnbinder(T activity) {
      this.activity = activity;
    }

    @Override
    public final void unbind() {
      // A second unbind finds activity already null and throws instead of clearing the fields
      // twice.
      if (activity == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(activity);
      // Cleared only after unbindViews completes, so if clearing throws, the unbinder still
      // reports itself as bound.
      activity = null;
    }

    /**
     * Reverses bind in the same order, removing each stored listener and nulling each field; every
     * stored view is expected to have been set by bind.
     */
    protected void unbindViews(T target) {
      viewStart.setOnClickListener(null);
      target.btnRecordStart = null;
      target.frameRecordStart = null;
      viewPause.setOnClickListener(null);
      target.btnRecordPause = null;
      viewTakePhoto.setOnClickListener(null);
      target.btnRecordTakePhoto = null;
      viewContinue.setOnClickListener(null);
      target.btnRecordContinue = null;
      target.tabLayout = null;
      target.viewPager = null;
      target.viewSplit = null;
      target.llBottomBar = null;
      target.tvMeasureDistance = null;
      viewClose.setOnClickListener(null);
      target.btnClose = null;
      viewCloseMeasure.setOnClickListener(null);
      target.btnCloseMeasureTrip = null;
      viewSaveMeasure.setOnClickListener(null);
      target.btnSaveMeasureTrip = null;
      target.llMeasureTrip = null;
      viewColorMeasure.setOnClickListener(null);
      target.btnColorMeasureTrip = null;
      target.frameMeasureTripTitle = null;
      viewUndoMeasure.setOnClickListener(null);
      target.btnUndoMeasureTrip = null;
    }
  }
}
