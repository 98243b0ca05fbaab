/*
 * Extends the map fragment binding with the record map's own views: two dashboard items, a
 * footprint list, and current location and elevation text. It also binds a footprint popup with a
 * description, cover image, elevation and place icons, audio playback controls, a video marker and
 * action buttons. The superclass constructor runs first with the same target and source. Five
 * views get click listeners, which map to three handlers on the fragment. Those views are kept in
 * private fields so unbind() can detach them after super.unbind() has run.
 */
package com.brivelin.sixfootPro.biz.record;

import android.support.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfootPro.map.MapFragment_ViewBinding;
import com.brivelin.sixfootPro.ui.DashboardDataItemView;

public class RecordMapFragment_ViewBinding<T extends RecordMapFragment> extends MapFragment_ViewBinding<T> {
  /**
   * These are kept apart from the fragment's fields so that the listeners can still be removed
   * after unbind() has nulled those fields.
   */
  private View llFootprintPopupView;
  private View ibPlayAudioView;
  private View btnFootprintCollectView;
  private View btnFootprintGoToTripView;
  private View btnFootprintNavigationToView;

  @UiThread
  public RecordMapFragment_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    target.dashboardData0 = Utils.findRequiredViewAsType(source, R.id.dashboardData0, "field 'dashboardData0'", DashboardDataItemView.class);
    target.dashboardData1 = Utils.findRequiredViewAsType(source, R.id.dashboardData1, "field 'dashboardData1'", DashboardDataItemView.class);
    target.llDashboard = Utils.findRequiredViewAsType(source, R.id.llDashboard, "field 'llDashboard'", LinearLayout.class);
    target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", FrameLayout.class);
    // The field name differs from the layout id: the view found under R.id.footprint is stored as
    // footprintRecyclerView.
    target.footprintRecyclerView = Utils.findRequiredViewAsType(source, R.id.footprint, "field 'footprintRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.llFootprintPopup, "field 'llFootprintPopup' and method 'onClickFootprintCover'");
    target.llFootprintPopup = Utils.castView(view, R.id.llFootprintPopup, "field 'llFootprintPopup'", LinearLayout.class);
    llFootprintPopupView = view;
    // A click anywhere on the popup container calls onClickFootprintCover() with no argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFootprintCover();
      }
    });
    target.footprintDescription = Utils.findRequiredViewAsType(source, R.id.footprintDescription, "field 'footprintDescription'", TextView.class);
    target.footprintCover = Utils.findRequiredViewAsType(source, R.id.footprintCover, "field 'footprintCover'", ImageView.class);
    target.ivFootprintElevation = Utils.findRequiredViewAsType(source, R.id.ivFootprintElevation, "field 'ivFootprintElevation'", IconFontTextView.class);
    target.ivFootprintPlace = Utils.findRequiredViewAsType(source, R.id.ivFootprintPlace, "field 'ivFootprintPlace'", IconFontTextView.class);
    view = Utils.findRequiredView(source, R.id.ibPlayAudio, "field 'ibPlayAudio' and method 'onClickPlayAudio'");
    target.ibPlayAudio = Utils.castView(view, R.id.ibPlayAudio, "field 'ibPlayAudio'", ImageButton.class);
    ibPlayAudioView = view;
    // The audio button calls onClickPlayAudio(). The seek bar and time labels bound next get no
    // listeners here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlayAudio();
      }
    });
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentTime, "field 'tvCurrentTime'", TextView.class);
    target.audioSeekBar = Utils.findRequiredViewAsType(source, R.id.audioSeekBar, "field 'audioSeekBar'", SeekBar.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tvTotalTime, "field 'tvTotalTime'", TextView.class);
    target.llAudio = Utils.findRequiredViewAsType(source, R.id.llAudio, "field 'llAudio'", LinearLayout.class);
    target.ibPlayVideo = Utils.findRequiredViewAsType(source, R.id.ibPlayVideo, "field 'ibPlayVideo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnFootprintCollect, "field 'btnFootprintCollect' and method 'onClickFootprintPop'");
    target.btnFootprintCollect = Utils.castView(view, R.id.btnFootprintCollect, "field 'btnFootprintCollect'", IconFontTextView.class);
    btnFootprintCollectView = view;
    // The collect, go-to-trip and navigate-to buttons all call onClickFootprintPop(View) with the
    // clicked view, so that one method has to branch on which view it received.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFootprintPop(p0);
      }
    });
    // viewDummyGoToTrip is bound untyped, as a plain View.
    target.viewDummyGoToTrip = Utils.findRequiredView(source, R.id.viewDummyGoToTrip, "field 'viewDummyGoToTrip'");
    view = Utils.findRequiredView(source, R.id.btnFootprintGoToTrip, "field 'btnFootprintGoToTrip' and method 'onClickFootprintPop'");
    target.btnFootprintGoToTrip = Utils.castView(view, R.id.btnFootprintGoToTrip, "field 'btnFootprintGoToTrip'", IconFontTextView.class);
    btnFootprintGoToTripView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFootprintPop(p0);
      }
    });
    target.tvCurrentLocation = Utils.findRequiredViewAsType(source, R.id.tvCurrentLocation, "field 'tvCurrentLocation'", TextView.class);
    target.tvCurrentElevation = Utils.findRequiredViewAsType(source, R.id.tvCurrentElevation, "field 'tvCurrentElevation'", TextView.class);
    // This button is found only for its click handler. No fragment field receives it, so the
    // description names just the method. After binding it can be reached only through
    // btnFootprintNavigationToView.
    view = Utils.findRequiredView(source, R.id.btnFootprintNavigationTo, "method 'onClickFootprintPop'");
    btnFootprintNavigationToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFootprintPop(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind(), so the fields below can still be
    // cleared whatever the superclass does with the shared target field. This class makes no null
    // check of its own.
    T target = this.target;
    super.unbind();

    // Only the fields set in this class's constructor are listed here.
    target.dashboardData0 = null;
    target.dashboardData1 = null;
    target.llDashboard = null;
    target.frame = null;
    target.footprintRecyclerView = null;
    target.llFootprintPopup = null;
    target.footprintDescription = null;
    target.footprintCover = null;
    target.ivFootprintElevation = null;
    target.ivFootprintPlace = null;
    target.ibPlayAudio = null;
    target.tvCurrentTime = null;
    target.audioSeekBar = null;
    target.tvTotalTime = null;
    target.llAudio = null;
    target.ibPlayVideo = null;
    target.btnFootprintCollect = null;
    target.viewDummyGoToTrip = null;
    target.btnFootprintGoToTrip = null;
    target.tvCurrentLocation = null;
    target.tvCurrentElevation = null;

    // All five listeners are removed, including the one on the navigate-to button, which has no
    // fragment field to clear.
    llFootprintPopupView.setOnClickListener(null);
    llFootprintPopupView = null;
    ibPlayAudioView.setOnClickListener(null);
    ibPlayAudioView = null;
    btnFootprintCollectView.setOnClickListener(null);
    btnFootprintCollectView = null;
    btnFootprintGoToTripView.setOnClickListener(null);
    btnFootprintGoToTripView = null;
    btnFootprintNavigationToView.setOnClickListener(null);
    btnFootprintNavigationToView = null;
  }
}
