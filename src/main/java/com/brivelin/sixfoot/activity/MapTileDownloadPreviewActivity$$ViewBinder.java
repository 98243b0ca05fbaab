/*
 * Binds the preview activity's views and click handlers, and later releases them. bind looks up
 * each required view in the source, casts it to the target's field type and stores it on the
 * target activity. For each clickable view it also records the view in an InnerUnbinder and
 * installs a debouncing click listener that forwards to the matching activity method. The returned
 * Unbinder must be unbound exactly once; clearViews detaches those listeners and nulls every field
 * it set.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.RectView;

/**
 * Generic over T so a subclass of the activity can reuse the same binding; each target field is
 * package-visible so this binder can assign it directly.
 */
public class MapTileDownloadPreviewActivity$$ViewBinder<T extends MapTileDownloadPreviewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be recorded on it as
    // soon as its listener is attached.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails with an error that carries the quoted description when the view is
    // absent, and castView checks the runtime type against the field.
    target.mapView = (MapView) finder.castView((View) finder.findRequiredView(source, 2131298122, "field 'mapView'"), 2131298122, "field 'mapView'");
    View view;
    // The single local view is reused for every clickable element: it is looked up once, cast into
    // the field, and then kept so its listener can be removed later.
    view = (View) finder.findRequiredView(source, R.id.tv_zoom_level_chooser_info, "field 'tvZoomLevelChooserInfo' and method 'onClickZoomLevelInfo'");
    target.tvZoomLevelChooserInfo = (TextView) finder.castView(view, R.id.tv_zoom_level_chooser_info, "field 'tvZoomLevelChooserInfo'");
    // The raw view is stored separately from the target field so clearViews can detach the
    // listener from the same object it was set on.
    unbinder.zoomLevelInfoView = view;
    // DebouncingOnClickListener collapses rapid repeated clicks, so a double tap invokes
    // onClickZoomLevelInfo once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickZoomLevelInfo();
      }
    });
    target.llDownloadLevels = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_download_levels, "field 'llDownloadLevels'"), R.id.ll_download_levels, "field 'llDownloadLevels'");
    target.horizontalScroll = (HorizontalScrollView) finder.castView((View) finder.findRequiredView(source, R.id.horizontal_scroll, "field 'horizontalScroll'"), R.id.horizontal_scroll, "field 'horizontalScroll'");
    target.tvDownloadInfo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_download_info, "field 'tvDownloadInfo'"), R.id.tv_download_info, "field 'tvDownloadInfo'");
    view = (View) finder.findRequiredView(source, R.id.btn_download_map_cancel, "field 'btnDownloadMapCancel' and method 'onClickDonwloadMapCancel'");
    target.btnDownloadMapCancel = (Button) finder.castView(view, R.id.btn_download_map_cancel, "field 'btnDownloadMapCancel'");
    unbinder.cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDonwloadMapCancel();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_download_map_confirm, "field 'btnDownloadMapConfirm' and method 'onClickDownloadMapConfirm'");
    target.btnDownloadMapConfirm = (Button) finder.castView(view, R.id.btn_download_map_confirm, "field 'btnDownloadMapConfirm'");
    unbinder.confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDownloadMapConfirm();
      }
    });
    // No castView here because the field is declared as a plain View, so the found view is
    // assigned as is.
    target.viewSplitLine = (View) finder.findRequiredView(source, R.id.view_split_line, "field 'viewSplitLine'");
    target.rectView = (RectView) finder.castView((View) finder.findRequiredView(source, R.id.rect_view, "field 'rectView'"), R.id.rect_view, "field 'rectView'");
    view = (View) finder.findRequiredView(source, 2131296633, "field 'btnZoomIn' and method 'onClickZoomIn'");
    target.btnZoomIn = (ImageView) finder.castView(view, 2131296633, "field 'btnZoomIn'");
    unbinder.zoomInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickZoomIn();
      }
    });
    view = (View) finder.findRequiredView(source, 2131296634, "field 'btnZoomOut' and method 'onClickZoomOut'");
    target.btnZoomOut = (ImageView) finder.castView(view, 2131296634, "field 'btnZoomOut'");
    unbinder.zoomOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickZoomOut();
      }
    });
    view = (View) finder.findRequiredView(source, 2131296620, "field 'btnMyLocation' and method 'onClickMyLocation'");
    target.btnMyLocation = (ImageView) finder.castView(view, 2131296620, "field 'btnMyLocation'");
    unbinder.myLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMyLocation();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_download_map_stop, "field 'btnDownloadMapStop' and method 'onClickDownloadStop'");
    target.btnDownloadMapStop = (Button) finder.castView(view, R.id.btn_download_map_stop, "field 'btnDownloadMapStop'");
    unbinder.stopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDownloadStop();
      }
    });
    view = (View) finder.findRequiredView(source, 2131296618, "field 'btnMaps' and method 'onClickMaps'");
    target.btnMaps = (ImageView) finder.castView(view, 2131296618, "field 'btnMaps'");
    unbinder.mapsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMaps();
      }
    });
    target.rlDownloading = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_downloading, "field 'rlDownloading'"), R.id.rl_downloading, "field 'rlDownloading'");
    target.rlDownlonadInfo = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.download_info, "field 'rlDownlonadInfo'"), R.id.download_info, "field 'rlDownlonadInfo'");
    target.tvDownloadingInfo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_downloading_info, "field 'tvDownloadingInfo'"), R.id.tv_downloading_info, "field 'tvDownloadingInfo'");
    // The caller keeps this unbinder and calls unbind when the activity's views must be released.
    return unbinder;
  }

  /**
   * Overridable factory so a binder for a subclass can return its own InnerUnbinder subtype that
   * clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and each view that received a click listener; clearing both is what lets the
   * activity and its views be released.
   */
  protected static class InnerUnbinder<T extends MapTileDownloadPreviewActivity> implements Unbinder {
    private T target;

    /**
     * Each of these eight view fields is set during bind and read only in clearViews to remove the
     * click listener.
     */
    View zoomLevelInfoView;

    View cancelView;

    View confirmView;

    View zoomInView;

    View zoomOutView;

    View myLocationView;

    View stopView;

    View mapsView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Copied to a local so the null check and the clearing both act on the same reference.
      T target = this.target;
      // A second unbind call fails here instead of dereferencing fields that were already nulled.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      clearViews(target);

      // Nulled last, after clearViews has used it, which also arms the double-unbind check above.
      this.target = null;
    }

    /**
     * Protected and non-final so a subclass unbinder can clear more fields, while unbind itself
     * stays final and keeps the check-then-clear order.
     */
    protected void clearViews(T target) {
      target.mapView = null;

      // Listener removal uses the stored view, not target.tvZoomLevelChooserInfo, which is nulled
      // right after.
      zoomLevelInfoView.setOnClickListener(null);
      target.tvZoomLevelChooserInfo = null;
      target.llDownloadLevels = null;
      target.horizontalScroll = null;
      target.tvDownloadInfo = null;
      cancelView.setOnClickListener(null);
      target.btnDownloadMapCancel = null;
      confirmView.setOnClickListener(null);
      target.btnDownloadMapConfirm = null;
      target.viewSplitLine = null;
      target.rectView = null;
      zoomInView.setOnClickListener(null);
      target.btnZoomIn = null;
      zoomOutView.setOnClickListener(null);
      target.btnZoomOut = null;
      myLocationView.setOnClickListener(null);
      target.btnMyLocation = null;
      stopView.setOnClickListener(null);
      target.btnDownloadMapStop = null;
      mapsView.setOnClickListener(null);
      target.btnMaps = null;
      target.rlDownloading = null;
      target.rlDownlonadInfo = null;
      target.tvDownloadingInfo = null;
    }
  }
}
