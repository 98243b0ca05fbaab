/*
 * Binds the record map screen's views to a RecordMapFragment and later releases them, extending
 * the base map fragment's binder. bind() first lets the parent binder attach the shared map views,
 * then looks up each view by id, stores it in the matching fragment field and wires click handlers
 * to the fragment's methods. The five clickable views are also kept on the unbinder so their
 * listeners can be cleared when the fragment lets go of its views. Unbinding runs the parent's
 * cleanup first, then nulls each field and removes each listener set here.
 */
package com.brivelin.sixfootPro.biz.record;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.map.MapFragment;
import com.brivelin.sixfootPro.map.MapFragment$$ViewBinder;

public class RecordMapFragment$$ViewBinder<T extends RecordMapFragment> extends MapFragment$$ViewBinder<T> {
  @Override public Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source) {
    // The cast holds only if the unbinder that super.bind returns was built by createUnbinder
    // below. That is why the subclass overrides createUnbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // findRequiredView fails with the quoted field description if the layout lacks the id, so
    // every view below must exist in the inflated layout.
    target.dashboardData0 = finder.castView((View) finder.findRequiredView(source, R.id.dashboardData0, "field 'dashboardData0'"), R.id.dashboardData0, "field 'dashboardData0'");
    target.dashboardData1 = finder.castView((View) finder.findRequiredView(source, R.id.dashboardData1, "field 'dashboardData1'"), R.id.dashboardData1, "field 'dashboardData1'");
    target.llDashboard = finder.castView((View) finder.findRequiredView(source, R.id.llDashboard, "field 'llDashboard'"), R.id.llDashboard, "field 'llDashboard'");
    target.frame = finder.castView((View) finder.findRequiredView(source, R.id.frame, "field 'frame'"), R.id.frame, "field 'frame'");
    target.footprintRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.footprint, "field 'footprintRecyclerView'"), R.id.footprint, "field 'footprintRecyclerView'");
    View view;
    view = finder.findRequiredView(source, R.id.llFootprintPopup, "field 'llFootprintPopup' and method 'onClickFootprintCover'");
    target.llFootprintPopup = finder.castView(view, R.id.llFootprintPopup, "field 'llFootprintPopup'");
    // The raw view is kept on the unbinder so unbindFields can detach this click listener after
    // the target field is nulled.
    unbinder.llFootprintPopupView = view;
    // DebouncingOnClickListener drops a click that comes too soon after another, so fast repeated
    // taps reach the fragment only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFootprintCover();
      }
    });
    target.footprintDescription = finder.castView((View) finder.findRequiredView(source, R.id.footprintDescription, "field 'footprintDescription'"), R.id.footprintDescription, "field 'footprintDescription'");
    target.footprintCover = finder.castView((View) finder.findRequiredView(source, R.id.footprintCover, "field 'footprintCover'"), R.id.footprintCover, "field 'footprintCover'");
    target.ivFootprintElevation = finder.castView((View) finder.findRequiredView(source, R.id.ivFootprintElevation, "field 'ivFootprintElevation'"), R.id.ivFootprintElevation, "field 'ivFootprintElevation'");
    target.ivFootprintPlace = finder.castView((View) finder.findRequiredView(source, R.id.ivFootprintPlace, "field 'ivFootprintPlace'"), R.id.ivFootprintPlace, "field 'ivFootprintPlace'");
    view = finder.findRequiredView(source, R.id.ibPlayAudio, "field 'ibPlayAudio' and method 'onClickPlayAudio'");
    target.ibPlayAudio = finder.castView(view, R.id.ibPlayAudio, "field 'ibPlayAudio'");
    unbinder.ibPlayAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickPlayAudio();
      }
    });
    target.tvCurrentTime = finder.castView((View) finder.findRequiredView(source, R.id.tvCurrentTime, "field 'tvCurrentTime'"), R.id.tvCurrentTime, "field 'tvCurrentTime'");
    target.audioSeekBar = finder.castView((View) finder.findRequiredView(source, R.id.audioSeekBar, "field 'audioSeekBar'"), R.id.audioSeekBar, "field 'audioSeekBar'");
    target.tvTotalTime = finder.castView((View) finder.findRequiredView(source, R.id.tvTotalTime, "field 'tvTotalTime'"), R.id.tvTotalTime, "field 'tvTotalTime'");
    target.llAudio = finder.castView((View) finder.findRequiredView(source, R.id.llAudio, "field 'llAudio'"), R.id.llAudio, "field 'llAudio'");
    target.ibPlayVideo = finder.castView((View) finder.findRequiredView(source, R.id.ibPlayVideo, "field 'ibPlayVideo'"), R.id.ibPlayVideo, "field 'ibPlayVideo'");
    view = finder.findRequiredView(source, R.id.btnFootprintCollect, "field 'btnFootprintCollect' and method 'onClickFootprintPop'");
    target.btnFootprintCollect = finder.castView(view, R.id.btnFootprintCollect, "field 'btnFootprintCollect'");
    unbinder.btnFootprintCollectView = view;
    // The collect, go-to-trip and navigation buttons share onClickFootprintPop, which tells them
    // apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFootprintPop(p0);
      }
    });
    target.viewDummyGoToTrip = finder.findRequiredView(source, R.id.viewDummyGoToTrip, "field 'viewDummyGoToTrip'");
    view = finder.findRequiredView(source, R.id.btnFootprintGoToTrip, "field 'btnFootprintGoToTrip' and method 'onClickFootprintPop'");
    target.btnFootprintGoToTrip = finder.castView(view, R.id.btnFootprintGoToTrip, "field 'btnFootprintGoToTrip'");
    unbinder.btnFootprintGoToTripView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFootprintPop(p0);
      }
    });
    target.tvCurrentLocation = finder.castView((View) finder.findRequiredView(source, R.id.tvCurrentLocation, "field 'tvCurrentLocation'"), R.id.tvCurrentLocation, "field 'tvCurrentLocation'");
    target.tvCurrentElevation = finder.castView((View) finder.findRequiredView(source, R.id.tvCurrentElevation, "field 'tvCurrentElevation'"), R.id.tvCurrentElevation, "field 'tvCurrentElevation'");
    // The navigation button has no field on the fragment, so the unbinder's reference is the only
    // way to clear its listener later.
    view = finder.findRequiredView(source, R.id.btnFootprintNavigationTo, "method 'onClickFootprintPop'");
    unbinder.btnFootprintNavigationToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFootprintPop(p0);
      }
    });
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the clickable views bound in bind() so that their listeners can be removed after the
   * fragment's own fields are gone.
   */
  protected static class InnerUnbinder<T extends RecordMapFragment> extends MapFragment$$ViewBinder.InnerUnbinder {
    View llFootprintPopupView;
    View ibPlayAudioView;
    View btnFootprintCollectView;
    View btnFootprintGoToTripView;
    View btnFootprintNavigationToView;

    /**
     * Narrows the base type to this binder's fragment type and hands off to unbindFields.
     */
    @Override protected void unbind(MapFragment _target) { unbindFields((T) _target); }

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * The parent's unbind runs first so the base map views are released before this subclass's
     * fields. Every view stored by bind() is nulled here, and each listener is detached through
     * the view held on this unbinder.
     */
    protected void unbindFields(T target) {
      super.unbind(target);
      target.dashboardData0 = null;
      target.dashboardData1 = null;
      target.llDashboard = null;
      target.frame = null;
      target.footprintRecyclerView = null;

      llFootprintPopupView.setOnClickListener(null);
      target.llFootprintPopup = null;
      target.footprintDescription = null;
      target.footprintCover = null;
      target.ivFootprintElevation = null;
      target.ivFootprintPlace = null;

      ibPlayAudioView.setOnClickListener(null);
      target.ibPlayAudio = null;
      target.tvCurrentTime = null;
      target.audioSeekBar = null;
      target.tvTotalTime = null;
      target.llAudio = null;
      target.ibPlayVideo = null;

      btnFootprintCollectView.setOnClickListener(null);
      target.btnFootprintCollect = null;
      target.viewDummyGoToTrip = null;

      btnFootprintGoToTripView.setOnClickListener(null);
      target.btnFootprintGoToTrip = null;
      target.tvCurrentLocation = null;
      target.tvCurrentElevation = null;

      btnFootprintNavigationToView.setOnClickListener(null);
    }
  }
}
