/*
 * Wires a TripDetailMapFragment to its inflated view tree. The map base binding runs first. The
 * constructor then looks up each required view by id and stores it in the fragment's field. For
 * fourteen of those views it installs a debounced click listener that forwards the clicked view to
 * the fragment's single onClickAction handler. Click-bound views are also kept in this binding's
 * own fields so that unbind can detach their listeners later, first nulling the fragment's view
 * fields and then clearing each stored listener and reference.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.support.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.map.MapFragment_ViewBinding;

/**
 * Generic over T so a subclass of TripDetailMapFragment can be bound by the same code, with super
 * receiving the same target and source.
 */
public class TripDetailMapFragment_ViewBinding<T extends TripDetailMapFragment> extends MapFragment_ViewBinding<T> {
  /**
   * Each view* field holds a view that got a click listener and is kept only so unbind can remove
   * that listener; nothing else in this class reads them.
   */
  private View viewBtnRetry;
  private View viewAvatar;
  private View viewTrackName;
  private View viewGradientColorType;
  private View viewTrackDescription;
  private View viewTrackComment;
  private View viewCollect;
  private View viewUpload;
  private View viewReference;
  private View viewMapStyle;
  private View viewMyPosition;
  private View viewMyLocation;
  private View viewMoreControl;
  private View viewFullScreen;

  @UiThread
  public TripDetailMapFragment_ViewBinding(T target, View source) {
    // The map base binding runs before any trip-specific lookup, so if it fails every field below
    // stays unset.
    super(target, source);

    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view is not
    // a ProgressBar; the quoted text only names the field in that error message.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // Reused scratch variable: each click-bound view is fetched once, cast into the target field
    // where one exists, remembered in a view* field, and only then given its listener.
    View view;
    // findRequiredView returns the plain View and castView then checks it is a Button, so one
    // instance serves as both the typed field and the listener holder.
    view = Utils.findRequiredView(source, R.id.btnRetry, "field 'btnRetry' and method 'onClickAction'");
    target.btnRetry = Utils.castView(view, R.id.btnRetry, "field 'btnRetry'", Button.class);
    viewBtnRetry = view;
    // Clicks pass through ButterKnife's debouncer, which drops a click arriving before the
    // previous one's re-enable has run on the main thread; that flag is shared by every such
    // listener, so quick taps on two different views also collapse to one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so onClickAction must tell all fourteen sources apart by
        // the view it receives, for example by its id.
        target.onClickAction(p0);
      }
    });
    // This id comes from the com.luck.picture.lib R class rather than the app's R, so the layout
    // has to use that library's loading id.
    target.loading = Utils.findRequiredViewAsType(source, com.luck.picture.lib.R.id.loading, "field 'loading'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onClickAction'");
    target.avatar = Utils.castView(view, R.id.avatar, "field 'avatar'", ImageView.class);
    viewAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    target.creator = Utils.findRequiredViewAsType(source, R.id.creator, "field 'creator'", TextView.class);
    target.serialNumber = Utils.findRequiredViewAsType(source, R.id.serialNumber, "field 'serialNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.trackName, "field 'trackName' and method 'onClickAction'");
    target.trackName = Utils.castView(view, R.id.trackName, "field 'trackName'", TextView.class);
    viewTrackName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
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
    // Bound as a plain View with no cast, so a view of any type carrying this id is accepted.
    target.viewColorPace = Utils.findRequiredView(source, R.id.view_color_pace, "field 'viewColorPace'");
    target.dashboardDataUnit = Utils.findRequiredViewAsType(source, R.id.dashboardDataUnit, "field 'dashboardDataUnit'", LinearLayout.class);
    target.dashboardData0 = Utils.findRequiredViewAsType(source, R.id.dashboardData0, "field 'dashboardData0'", TextView.class);
    target.dashboardData1 = Utils.findRequiredViewAsType(source, R.id.dashboardData1, "field 'dashboardData1'", TextView.class);
    target.dashboardData2 = Utils.findRequiredViewAsType(source, R.id.dashboardData2, "field 'dashboardData2'", TextView.class);
    target.dashboardDataValue = Utils.findRequiredViewAsType(source, R.id.dashboardDataValue, "field 'dashboardDataValue'", LinearLayout.class);
    target.viewSplit = Utils.findRequiredView(source, R.id.viewSplit, "field 'viewSplit'");
    view = Utils.findRequiredView(source, R.id.trackDescription, "field 'trackDescription' and method 'onClickAction'");
    target.trackDescription = Utils.castView(view, R.id.trackDescription, "field 'trackDescription'", TextView.class);
    viewTrackDescription = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.trackComment, "field 'trackComment' and method 'onClickAction'");
    target.trackComment = Utils.castView(view, R.id.trackComment, "field 'trackComment'", Button.class);
    viewTrackComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    // The field name differs from the id: the RecyclerView is looked up under R.id.footprint.
    target.footprintRecyclerView = Utils.findRequiredViewAsType(source, R.id.footprint, "field 'footprintRecyclerView'", RecyclerView.class);
    target.rlUserInfo = Utils.findRequiredViewAsType(source, R.id.rlUserInfo, "field 'rlUserInfo'", RelativeLayout.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.startTime, "field 'startTime'", TextView.class);
    // The id is collect but the fragment field is collectView; the error text uses the field name.
    view = Utils.findRequiredView(source, R.id.collect, "field 'collectView' and method 'onClickAction'");
    target.collectView = Utils.castView(view, R.id.collect, "field 'collectView'", Button.class);
    viewCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    target.actionView = Utils.findRequiredViewAsType(source, R.id.actionView, "field 'actionView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.upload, "field 'upload' and method 'onClickAction'");
    target.upload = Utils.castView(view, R.id.upload, "field 'upload'", Button.class);
    viewUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reference, "field 'reference' and method 'onClickAction'");
    target.reference = Utils.castView(view, R.id.reference, "field 'reference'", Button.class);
    viewReference = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    // From here on, views are bound only for their click listener: the fragment gets no field for
    // them, and the error text names only the method.
    view = Utils.findRequiredView(source, R.id.btn_mapStyle, "method 'onClickAction'");
    viewMapStyle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_myPosition, "method 'onClickAction'");
    viewMyPosition = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_myLocation, "method 'onClickAction'");
    viewMyLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_moreControl, "method 'onClickAction'");
    viewMoreControl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fullScreen, "method 'onClickAction'");
    viewFullScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
  }

  /**
   * Releases the view tree: afterwards the fragment's bound fields are null and none of the
   * fourteen views still holds a listener that reaches the fragment.
   */
  @Override
  public void unbind() {
    // The target is read into a local before super.unbind() so the nulling below still reaches the
    // fragment whatever the base class does with its own reference.
    T target = this.target;
    // Base-class bindings are released first, the reverse of the constructor's order.
    super.unbind();

    target.progressBar = null;
    target.btnRetry = null;
    target.loading = null;
    target.avatar = null;
    target.creator = null;
    target.serialNumber = null;
    target.trackName = null;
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
    target.trackDescription = null;
    target.trackComment = null;
    target.footprintRecyclerView = null;
    target.rlUserInfo = null;
    target.startTime = null;
    target.collectView = null;
    target.actionView = null;
    target.upload = null;
    target.reference = null;

    // Each listener is set to null before the reference is dropped, so these views no longer call
    // back into the fragment even if they outlive it.
    viewBtnRetry.setOnClickListener(null);
    viewBtnRetry = null;
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewTrackName.setOnClickListener(null);
    viewTrackName = null;
    viewGradientColorType.setOnClickListener(null);
    viewGradientColorType = null;
    viewTrackDescription.setOnClickListener(null);
    viewTrackDescription = null;
    viewTrackComment.setOnClickListener(null);
    viewTrackComment = null;
    viewCollect.setOnClickListener(null);
    viewCollect = null;
    viewUpload.setOnClickListener(null);
    viewUpload = null;
    viewReference.setOnClickListener(null);
    viewReference = null;
    viewMapStyle.setOnClickListener(null);
    viewMapStyle = null;
    viewMyPosition.setOnClickListener(null);
    viewMyPosition = null;
    viewMyLocation.setOnClickListener(null);
    viewMyLocation = null;
    viewMoreControl.setOnClickListener(null);
    viewMoreControl = null;
    viewFullScreen.setOnClickListener(null);
    viewFullScreen = null;
  }
}
