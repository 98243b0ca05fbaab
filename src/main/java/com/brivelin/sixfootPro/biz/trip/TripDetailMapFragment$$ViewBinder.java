/*
 * Binds the views of TripDetailMapFragment's layout to its fields and routes clicks on fourteen
 * views to its onClickAction, on top of what the parent map binder binds. bind runs the parent
 * binding first, then looks up each view by id, casts it to the field's type and stores it on the
 * fragment. Every view that gets a click listener is also kept on the InnerUnbinder, whose
 * unbindViews later removes those listeners and nulls the same fields. The two lists must stay in
 * step: a view given a listener in bind needs a field here and a matching setOnClickListener(null)
 * in unbindViews.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.map.MapFragment;
import com.brivelin.sixfootPro.map.MapFragment$$ViewBinder;

/**
 * T is bounded by TripDetailMapFragment so the binder can write the fragment's package-private
 * view fields directly, and extending the map binder lets super.bind handle the parent's bindings.
 */
public class TripDetailMapFragment$$ViewBinder<T extends TripDetailMapFragment> extends MapFragment$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast succeeds only if super.bind returns an instance of this class's InnerUnbinder, such
    // as the one createUnbinder below builds; the listener views are stored on it so unbinding can
    // reach them.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // findRequiredView throws when the id is absent from source, and castView throws when the view
    // has another type, each naming the field in its message. A layout change that drops or
    // retypes a view therefore fails here at bind time rather than later as a null field.
    target.progressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'"), R.id.progressBar, "field 'progressBar'");
    // Views that also take a click are held in view, so the same reference can be cast for the
    // field, stored on the unbinder and given a listener.
    View view = (View) finder.findRequiredView(source, R.id.btnRetry, "field 'btnRetry' and method 'onClickAction'");
    target.btnRetry = (Button) finder.castView(view, R.id.btnRetry, "field 'btnRetry'");
    unbinder.retryView = view;
    // DebouncingOnClickListener hands the click to doClick and drops a further click that arrives
    // before its re-enable step has run, so a quick double tap reaches onClickAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this method calls the same onClickAction, which tells the views apart
        // by id.
        target.onClickAction(p0);
      }
    });
    target.loading = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.loading, "field 'loading'"), R.id.loading, "field 'loading'");
    view = (View) finder.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onClickAction'");
    target.avatar = (ImageView) finder.castView(view, R.id.avatar, "field 'avatar'");
    unbinder.avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    target.creator = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.creator, "field 'creator'"), R.id.creator, "field 'creator'");
    target.serialNumber = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.serialNumber, "field 'serialNumber'"), R.id.serialNumber, "field 'serialNumber'");
    view = (View) finder.findRequiredView(source, R.id.trackName, "field 'trackName' and method 'onClickAction'");
    target.trackName = (TextView) finder.castView(view, R.id.trackName, "field 'trackName'");
    unbinder.trackNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_gradient_color_type, "field 'tvGradientColorType' and method 'onClickAction'");
    target.tvGradientColorType = (TextView) finder.castView(view, R.id.tv_gradient_color_type, "field 'tvGradientColorType'");
    unbinder.gradientTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    target.tvGradientLeft = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_gradient_left, "field 'tvGradientLeft'"), R.id.tv_gradient_left, "field 'tvGradientLeft'");
    target.tvGradientRight = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_gradient_right, "field 'tvGradientRight'"), R.id.tv_gradient_right, "field 'tvGradientRight'");
    // viewColorPace and viewSplit are plain View fields, so no castView is needed.
    target.viewColorPace = (View) finder.findRequiredView(source, R.id.view_color_pace, "field 'viewColorPace'");
    target.dashboardDataUnit = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.dashboardDataUnit, "field 'dashboardDataUnit'"), R.id.dashboardDataUnit, "field 'dashboardDataUnit'");
    target.dashboardData0 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.dashboardData0, "field 'dashboardData0'"), R.id.dashboardData0, "field 'dashboardData0'");
    target.dashboardData1 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.dashboardData1, "field 'dashboardData1'"), R.id.dashboardData1, "field 'dashboardData1'");
    target.dashboardData2 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.dashboardData2, "field 'dashboardData2'"), R.id.dashboardData2, "field 'dashboardData2'");
    target.dashboardDataValue = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.dashboardDataValue, "field 'dashboardDataValue'"), R.id.dashboardDataValue, "field 'dashboardDataValue'");
    target.viewSplit = (View) finder.findRequiredView(source, R.id.viewSplit, "field 'viewSplit'");
    view = (View) finder.findRequiredView(source, R.id.trackDescription, "field 'trackDescription' and method 'onClickAction'");
    target.trackDescription = (TextView) finder.castView(view, R.id.trackDescription, "field 'trackDescription'");
    unbinder.trackDescriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.trackComment, "field 'trackComment' and method 'onClickAction'");
    target.trackComment = (Button) finder.castView(view, R.id.trackComment, "field 'trackComment'");
    unbinder.trackCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    // The layout id footprint differs from the field name footprintRecyclerView; the description
    // names the field, so a failure message points at the Java side.
    target.footprintRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.footprint, "field 'footprintRecyclerView'"), R.id.footprint, "field 'footprintRecyclerView'");
    target.rlUserInfo = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rlUserInfo, "field 'rlUserInfo'"), R.id.rlUserInfo, "field 'rlUserInfo'");
    target.startTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.startTime, "field 'startTime'"), R.id.startTime, "field 'startTime'");
    view = (View) finder.findRequiredView(source, R.id.collect, "field 'collectView' and method 'onClickAction'");
    target.collectView = (Button) finder.castView(view, R.id.collect, "field 'collectView'");
    unbinder.collectButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    target.actionView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.actionView, "field 'actionView'"), R.id.actionView, "field 'actionView'");
    view = (View) finder.findRequiredView(source, R.id.upload, "field 'upload' and method 'onClickAction'");
    target.upload = (Button) finder.castView(view, R.id.upload, "field 'upload'");
    unbinder.uploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.reference, "field 'reference' and method 'onClickAction'");
    target.reference = (Button) finder.castView(view, R.id.reference, "field 'reference'");
    unbinder.referenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    // The map style, my-position, zoom-in, zoom-out and full-screen buttons have no field on the
    // fragment; only their listener is set, and onClickAction sends their ids to its default
    // branch.
    view = (View) finder.findRequiredView(source, R.id.btn_mapStyle, "method 'onClickAction'");
    unbinder.mapStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_myPosition, "method 'onClickAction'");
    unbinder.myPositionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_zoomIn, "method 'onClickAction'");
    unbinder.zoomInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_zoomOut, "method 'onClickAction'");
    unbinder.zoomOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.fullScreen, "method 'onClickAction'");
    unbinder.fullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    // Returned so the fragment can later unbind and undo everything set above.
    return unbinder;
  }

  /**
   * Builds the unbinder subclass that carries the extra listener views, typed on T so unbindViews
   * can null fields declared on TripDetailMapFragment.
   */
  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds each view given a click listener in bind. Five of them have no fragment field, so this
   * is the only reference through which their listeners can be removed.
   */
  protected static class InnerUnbinder<T extends TripDetailMapFragment> extends MapFragment$$ViewBinder.InnerUnbinder {
    View retryView;

    View avatarView;

    View trackNameView;

    View gradientTypeView;

    View trackDescriptionView;

    View trackCommentView;

    View collectButtonView;

    View uploadView;

    View referenceView;

    View mapStyleView;

    View myPositionView;

    View zoomInView;

    View zoomOutView;

    View fullScreenView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * The parent passes a MapFragment; the unchecked cast to T holds as long as the target is the
     * one this unbinder was created with.
     */
    @Override
    protected void unbind(MapFragment target) {
      unbindViews((T) target);
    }

    /**
     * super.unbind runs first, so the parent's bindings are released before this level's. Every
     * stored view is dereferenced without a null check, so this must only run after a bind that
     * completed; since bind throws at the first missing view, a completed bind means all fourteen
     * are set.
     */
    protected void unbindViews(T target) {
      super.unbind(target);
      target.progressBar = null;

      // Clearing the listener drops the anonymous class that captured target, so the view no
      // longer holds the fragment through its click listener.
      retryView.setOnClickListener(null);
      target.btnRetry = null;
      target.loading = null;

      avatarView.setOnClickListener(null);
      target.avatar = null;
      target.creator = null;
      target.serialNumber = null;

      trackNameView.setOnClickListener(null);
      target.trackName = null;

      gradientTypeView.setOnClickListener(null);
      target.tvGradientColorType = null;
      target.tvGradientLeft = null;
      target.tvGradientRight = null;
      target.viewColorPace = null;
      target.dashboardDataUnit = null;
      target.dashboardData0 = null;
      target.dashboardData1 = null;
      target.dashboardData2 = null;
      target.dashboardDataValue = null;
      target.viewSplit = null;

      trackDescriptionView.setOnClickListener(null);
      target.trackDescription = null;

      trackCommentView.setOnClickListener(null);
      target.trackComment = null;
      target.footprintRecyclerView = null;
      target.rlUserInfo = null;
      target.startTime = null;

      collectButtonView.setOnClickListener(null);
      target.collectView = null;
      target.actionView = null;

      uploadView.setOnClickListener(null);
      target.upload = null;

      referenceView.setOnClickListener(null);
      target.reference = null;

      // These five views only had listeners, so there are no fragment fields to null for them.
      mapStyleView.setOnClickListener(null);
      myPositionView.setOnClickListener(null);
      zoomInView.setOnClickListener(null);
      zoomOutView.setOnClickListener(null);
      fullScreenView.setOnClickListener(null);
    }
  }
}
