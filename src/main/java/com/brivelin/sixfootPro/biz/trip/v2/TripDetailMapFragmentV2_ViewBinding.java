/*
 * Binds the trip-detail map fragment's own views and click handlers on top of the base map
 * binding, and later removes both. The constructor first lets MapFragment_ViewBinding bind the
 * shared map controls. It then looks up this screen's progress, retry, gradient legend, footprint
 * popup and audio views, stores them in the target's fields, and gives each clickable one a
 * debounced listener that calls onClickAction, onClickFootprintCover, onClickPlayAudio or
 * onClickFootprintPop. Several parent controls are rebound so their clicks reach onClickAction.
 * Each view that got a listener is also kept in a private field so unbind can detach it.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.support.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfootPro.map.MapFragment_ViewBinding;

public class TripDetailMapFragmentV2_ViewBinding<T extends TripDetailMapFragmentV2> extends MapFragment_ViewBinding<T> {
  /**
   * Private views kept only for unbind. Five of them (map style, my position, zoom in, zoom out,
   * full screen) are bound by method alone and have no target field. For those views, these
   * references are the only way to detach the listener.
   */
  private View viewBtnRetry;

  private View viewGradientColorType;

  private View viewFullScreenNow;

  private View viewFootprintPopup;

  private View viewPlayAudio;

  private View viewFootprintCollect;

  private View viewFootprintNavigationTo;

  private View viewMapStyleAction;

  private View viewMyPositionAction;

  private View viewZoomInAction;

  private View viewZoomOutAction;

  private View viewFullScreenAction;

  @UiThread
  public TripDetailMapFragmentV2_ViewBinding(final T target, View source) {
    // Runs first so the parent has set target and installed its own listeners. The later
    // setOnClickListener calls on the shared map buttons depend on this order to replace those
    // listeners rather than be replaced by them.
    super(target, source);

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    View view;
    // findRequiredView followed by castView, rather than findRequiredViewAsType, keeps the untyped
    // View for the listener and for the private field.
    view = Utils.findRequiredView(source, R.id.btnRetry, "field 'btnRetry' and method 'onClickAction'");
    target.btnRetry = Utils.castView(view, R.id.btnRetry, "field 'btnRetry'", Button.class);
    viewBtnRetry = view;
    // ButterKnife's debouncing listener ignores a click that arrives while an earlier debounced
    // click is still pending, so a fast double tap reaches onClickAction only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    // Resolved through com.luck.picture.lib.R instead of the app's R, but it is still a required
    // lookup in the same source view.
    target.loading = Utils.findRequiredViewAsType(source, com.luck.picture.lib.R.id.loading, "field 'loading'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_gradient_color_type, "field 'tvGradientColorType' and method 'onClickAction'");
    target.tvGradientColorType = Utils.castView(view, R.id.tv_gradient_color_type, "field 'tvGradientColorType'", TextView.class);
    viewGradientColorType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    target.tvGradientLeft = Utils.findRequiredViewAsType(source, R.id.tv_gradient_left, "field 'tvGradientLeft'", TextView.class);
    target.tvGradientRight = Utils.findRequiredViewAsType(source, R.id.tv_gradient_right, "field 'tvGradientRight'", TextView.class);
    target.viewColorPace = Utils.findRequiredView(source, R.id.view_color_pace, "field 'viewColorPace'");
    target.footprintRecyclerView = Utils.findRequiredViewAsType(source, R.id.footprint, "field 'footprintRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fullScreenNow, "field 'fullScreenViewNow' and method 'onClickAction'");
    target.fullScreenViewNow = Utils.castView(view, R.id.fullScreenNow, "field 'fullScreenViewNow'", IconFontTextView.class);
    viewFullScreenNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    // The popup container is clickable itself. Its handler takes no argument, so the clicked view
    // p0 is not passed on.
    view = Utils.findRequiredView(source, R.id.llFootprintPopup, "field 'llFootprintPopup' and method 'onClickFootprintCover'");
    target.llFootprintPopup = Utils.castView(view, R.id.llFootprintPopup, "field 'llFootprintPopup'", LinearLayout.class);
    viewFootprintPopup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFootprintCover();
      }
    });
    target.startTime = Utils.findRequiredViewAsType(source, R.id.startTime, "field 'startTime'", TextView.class);
    target.footprintDescription = Utils.findRequiredViewAsType(source, R.id.footprintDescription, "field 'footprintDescription'", TextView.class);
    target.footprintCover = Utils.findRequiredViewAsType(source, R.id.footprintCover, "field 'footprintCover'", ImageView.class);
    target.ivFootprintElevation = Utils.findRequiredViewAsType(source, R.id.ivFootprintElevation, "field 'ivFootprintElevation'", IconFontTextView.class);
    target.ivFootprintPlace = Utils.findRequiredViewAsType(source, R.id.ivFootprintPlace, "field 'ivFootprintPlace'", IconFontTextView.class);
    view = Utils.findRequiredView(source, R.id.ibPlayAudio, "field 'ibPlayAudio' and method 'onClickPlayAudio'");
    target.ibPlayAudio = Utils.castView(view, R.id.ibPlayAudio, "field 'ibPlayAudio'", ImageButton.class);
    viewPlayAudio = view;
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
    target.rlGradientView = Utils.findRequiredViewAsType(source, R.id.rlGradientView, "field 'rlGradientView'", RelativeLayout.class);
    // Both footprint popup buttons go to onClickFootprintPop with the clicked view p0, so one
    // handler receives clicks from either button.
    view = Utils.findRequiredView(source, R.id.btnFootprintCollect, "field 'btnFootprintCollect' and method 'onClickFootprintPop'");
    target.btnFootprintCollect = Utils.castView(view, R.id.btnFootprintCollect, "field 'btnFootprintCollect'", IconFontTextView.class);
    viewFootprintCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFootprintPop(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFootprintNavigationTo, "field 'btnFootprintNavigationTo' and method 'onClickFootprintPop'");
    target.btnFootprintNavigationTo = Utils.castView(view, R.id.btnFootprintNavigationTo, "field 'btnFootprintNavigationTo'", IconFontTextView.class);
    viewFootprintNavigationTo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFootprintPop(p0);
      }
    });
    // Map buttons already bound by the parent binding are rebound to onClickAction.
    view = Utils.findRequiredView(source, R.id.btn_mapStyle, "method 'onClickAction'");
    viewMapStyleAction = view;
    // A View holds only one OnClickListener, so this replaces the listener the parent set. Taps
    // now reach onClickAction instead of onClickButton, and the parent's viewMapStyle still refers
    // to this same View.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_myPosition, "method 'onClickAction'");
    viewMyPositionAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    // Literal id, the same number the parent binding looks up for btnZoomIn. Only a listener is
    // installed here, and no field is set.
    view = Utils.findRequiredView(source, 2131296510, "method 'onClickAction'");
    viewZoomInAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    // Literal id, the same number the parent uses for btnZoomOut. As above, only the click target
    // changes.
    view = Utils.findRequiredView(source, 2131296511, "method 'onClickAction'");
    viewZoomOutAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    // R.id.fullScreen is the parent's fullScreenView button, separate from R.id.fullScreenNow
    // bound earlier. After this, both send clicks to onClickAction.
    view = Utils.findRequiredView(source, R.id.fullScreen, "method 'onClickAction'");
    viewFullScreenAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Read before super.unbind, which sets this.target to null. Reading it afterwards would give
    // null, and the assignments below would throw NullPointerException.
    T target = this.target;
    super.unbind();

    target.progressBar = null;
    target.btnRetry = null;
    target.loading = null;
    target.tvGradientColorType = null;
    target.tvGradientLeft = null;
    target.tvGradientRight = null;
    target.viewColorPace = null;
    target.footprintRecyclerView = null;
    target.fullScreenViewNow = null;
    target.llFootprintPopup = null;
    target.startTime = null;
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
    target.rlGradientView = null;
    target.btnFootprintCollect = null;
    target.btnFootprintNavigationTo = null;

    // The views shared with the parent had their click listeners cleared by super.unbind already.
    // Setting null again here changes nothing for those views and only drops this class's
    // references.
    viewBtnRetry.setOnClickListener(null);
    viewBtnRetry = null;
    viewGradientColorType.setOnClickListener(null);
    viewGradientColorType = null;
    viewFullScreenNow.setOnClickListener(null);
    viewFullScreenNow = null;
    viewFootprintPopup.setOnClickListener(null);
    viewFootprintPopup = null;
    viewPlayAudio.setOnClickListener(null);
    viewPlayAudio = null;
    viewFootprintCollect.setOnClickListener(null);
    viewFootprintCollect = null;
    viewFootprintNavigationTo.setOnClickListener(null);
    viewFootprintNavigationTo = null;
    viewMapStyleAction.setOnClickListener(null);
    viewMapStyleAction = null;
    viewMyPositionAction.setOnClickListener(null);
    viewMyPositionAction = null;
    viewZoomInAction.setOnClickListener(null);
    viewZoomInAction = null;
    viewZoomOutAction.setOnClickListener(null);
    viewZoomOutAction = null;
    viewFullScreenAction.setOnClickListener(null);
    viewFullScreenAction = null;
  }
}
