/*
 * Looks up the views of a map tile download preview screen inside the source view, assigns them to
 * fields of the target activity and routes taps on eight of them to its handler methods. For each
 * clickable view, the constructor finds it once, casts it for the field, keeps a private copy and
 * attaches a debouncing listener that calls the target. unbind reverses this. It clears every
 * target field, detaches each stored listener and drops the target. It may run only once, because
 * a second call throws.
 */
package com.brivelin.sixfoot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.RectView;

public class MapTileDownloadPreviewActivity_ViewBinding<T extends MapTileDownloadPreviewActivity> implements Unbinder {
  /**
   * Set by the constructor and reset to null by unbind, which treats null as the already-released
   * marker.
   */
  protected T target;

  /**
   * Each private view field holds the same object as a clickable target field, so unbind can still
   * reach it to remove the listener after the target's fields have been nulled.
   */
  private View viewZoomLevelChooserInfo;

  private View viewDownloadMapCancel;

  private View viewDownloadMapConfirm;

  private View viewZoomIn;

  private View viewZoomOut;

  private View viewMyLocation;

  private View viewDownloadMapStop;

  private View viewMaps;

  @UiThread
  public MapTileDownloadPreviewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch variable reused for every id that needs both a field and a click listener.
    View view;
    target.mapView = Utils.findRequiredViewAsType(source, R.id.osmmapview, "field 'mapView'", MapView.class);
    // The description names both the field and the handler, so a failed lookup reports which
    // binding needed this id.
    view = Utils.findRequiredView(source, R.id.tv_zoom_level_chooser_info, "field 'tvZoomLevelChooserInfo' and method 'onClickZoomLevelInfo'");
    // castView narrows the view that was already found instead of searching again, so the field,
    // the stored copy and the listener all share one object.
    target.tvZoomLevelChooserInfo = Utils.castView(view, R.id.tv_zoom_level_chooser_info, "field 'tvZoomLevelChooserInfo'", TextView.class);
    viewZoomLevelChooserInfo = view;
    // The anonymous listener captures target, which is why the parameter is final. The view
    // therefore references the activity until unbind detaches the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickZoomLevelInfo();
      }
    });
    target.llDownloadLevels = Utils.findRequiredViewAsType(source, R.id.ll_download_levels, "field 'llDownloadLevels'", LinearLayout.class);
    target.horizontalScroll = Utils.findRequiredViewAsType(source, R.id.horizontal_scroll, "field 'horizontalScroll'", HorizontalScrollView.class);
    target.tvDownloadInfo = Utils.findRequiredViewAsType(source, R.id.tv_download_info, "field 'tvDownloadInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_download_map_cancel, "field 'btnDownloadMapCancel' and method 'onClickDonwloadMapCancel'");
    target.btnDownloadMapCancel = Utils.castView(view, R.id.btn_download_map_cancel, "field 'btnDownloadMapCancel'", Button.class);
    viewDownloadMapCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDonwloadMapCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_download_map_confirm, "field 'btnDownloadMapConfirm' and method 'onClickDownloadMapConfirm'");
    target.btnDownloadMapConfirm = Utils.castView(view, R.id.btn_download_map_confirm, "field 'btnDownloadMapConfirm'", Button.class);
    viewDownloadMapConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDownloadMapConfirm();
      }
    });
    // Bound as a plain View with no cast, so any view type at this id is accepted.
    target.viewSplitLine = Utils.findRequiredView(source, R.id.view_split_line, "field 'viewSplitLine'");
    target.rectView = Utils.findRequiredViewAsType(source, R.id.rect_view, "field 'rectView'", RectView.class);
    view = Utils.findRequiredView(source, R.id.btn_zoom_in, "field 'btnZoomIn' and method 'onClickZoomIn'");
    target.btnZoomIn = Utils.castView(view, R.id.btn_zoom_in, "field 'btnZoomIn'", ImageView.class);
    viewZoomIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickZoomIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_zoom_out, "field 'btnZoomOut' and method 'onClickZoomOut'");
    target.btnZoomOut = Utils.castView(view, R.id.btn_zoom_out, "field 'btnZoomOut'", ImageView.class);
    viewZoomOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickZoomOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_my_location, "field 'btnMyLocation' and method 'onClickMyLocation'");
    target.btnMyLocation = Utils.castView(view, R.id.btn_my_location, "field 'btnMyLocation'", ImageView.class);
    viewMyLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMyLocation();
      }
    });

    view = Utils.findRequiredView(source, R.id.btn_download_map_stop, "field 'btnDownloadMapStop' and method 'onClickDownloadStop'");
    target.btnDownloadMapStop = Utils.castView(view, R.id.btn_download_map_stop, "field 'btnDownloadMapStop'", Button.class);
    viewDownloadMapStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDownloadStop();
      }
    });

    view = Utils.findRequiredView(source, R.id.btn_maps, "field 'btnMaps' and method 'onClickMaps'");
    target.btnMaps = Utils.castView(view, R.id.btn_maps, "field 'btnMaps'", ImageView.class);
    viewMaps = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMaps();
      }
    });

    // These last three lookups are plain fields with no click handling, so no private copy is kept
    // for them.
    target.rlDownloading = Utils.findRequiredViewAsType(source, R.id.rl_downloading, "field 'rlDownloading'", RelativeLayout.class);
    target.rlDownlonadInfo = Utils.findRequiredViewAsType(source, R.id.download_info, "field 'rlDownlonadInfo'", RelativeLayout.class);
    target.tvDownloadingInfo = Utils.findRequiredViewAsType(source, R.id.tv_downloading_info, "field 'tvDownloadingInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of dereferencing the private views that were nulled the
    // first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the view tree be collected even if the activity object outlives it.
    target.mapView = null;
    target.tvZoomLevelChooserInfo = null;
    target.llDownloadLevels = null;
    target.horizontalScroll = null;
    target.tvDownloadInfo = null;
    target.btnDownloadMapCancel = null;
    target.btnDownloadMapConfirm = null;
    target.viewSplitLine = null;
    target.rectView = null;
    target.btnZoomIn = null;
    target.btnZoomOut = null;
    target.btnMyLocation = null;
    target.btnDownloadMapStop = null;
    target.btnMaps = null;
    target.rlDownloading = null;
    target.rlDownlonadInfo = null;
    target.tvDownloadingInfo = null;

    // Listeners are removed through the private copies because the target fields were just
    // cleared. Removing them breaks the reference from each view to the activity.
    viewZoomLevelChooserInfo.setOnClickListener(null);
    viewZoomLevelChooserInfo = null;
    viewDownloadMapCancel.setOnClickListener(null);
    viewDownloadMapCancel = null;
    viewDownloadMapConfirm.setOnClickListener(null);
    viewDownloadMapConfirm = null;
    viewZoomIn.setOnClickListener(null);
    viewZoomIn = null;
    viewZoomOut.setOnClickListener(null);
    viewZoomOut = null;
    viewMyLocation.setOnClickListener(null);
    viewMyLocation = null;
      viewDownloadMapStop.setOnClickListener(null);
      viewDownloadMapStop = null;
      viewMaps.setOnClickListener(null);
      viewMaps = null;
    // Cleared last, so any later unbind call hits the exception above.
    this.target = null;
  }
}
