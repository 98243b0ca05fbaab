/*
 * Connects a YBCreateActivity to its layout: the constructor looks up each required view by
 * resource id, stores it into the activity's fields, and routes taps on ten of them to the
 * activity's single onClick(View), which must tell them apart by the view it receives. The binding
 * keeps its own references to the clickable views so that unbind can later detach their listeners,
 * then clears every bound field on the activity. Construct it only after the layout is set, and
 * call unbind at most once; a second call throws.
 */
package com.belvivex.yuebanlib.module.create;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvivex.yuebanlib.R;

public class YBCreateActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect that bindings were
   * already cleared.
   */
  private YBCreateActivity target;

  /**
   * These fields hold clickable views only so unbind can remove their listeners; seven of them,
   * such as llActTypeView, have no matching field on the activity at all.
   */
  private View addImageView;

  private View ivImageView;

  private View tvPreviewView;

  private View llActTypeView;

  private View llLeaveTimeView;

  private View llActEndAddressView;

  private View llActDetailView;

  private View actStartPlaceView;

  private View tvPublishView;

  private View llActTripWayView;

  @UiThread
  public YBCreateActivity_ViewBinding(YBCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YBCreateActivity_ViewBinding(final YBCreateActivity target, View source) {
    this.target = target;

    // Reused holder for each view that needs both an activity field and a click listener.
    View view;
    target.mEtActName = Utils.findRequiredViewAsType(source, R.id.et_act_name, "field 'mEtActName'", EditText.class);
    target.mTvTitleTip = Utils.findRequiredViewAsType(source, R.id.tv_title_tip, "field 'mTvTitleTip'", TextView.class);
    // Looked up untyped first so the same view can be cast for mAddImage and also kept in
    // addImageView for listener removal.
    view = Utils.findRequiredView(source, R.id.iv_add_image, "field 'mAddImage' and method 'onClick'");
    target.mAddImage = Utils.castView(view, R.id.iv_add_image, "field 'mAddImage'", ImageView.class);
    addImageView = view;
    // DebouncingOnClickListener forwards a click to doClick but suppresses further clicks that
    // arrive in quick succession, guarding against a double tap running onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls this same onClick, so the activity branches on p0's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image, "field 'mIvImage' and method 'onClick'");
    target.mIvImage = Utils.castView(view, R.id.iv_image, "field 'mIvImage'", ImageView.class);
    ivImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTypeTip = Utils.findRequiredViewAsType(source, R.id.tv_type_tip, "field 'mTypeTip'", TextView.class);
    target.mTypeList = Utils.findRequiredViewAsType(source, R.id.recycler_type, "field 'mTypeList'", RecyclerView.class);
    target.tvLikeTypeTip = Utils.findRequiredViewAsType(source, R.id.tv_like_type_tip, "field 'tvLikeTypeTip'", TextView.class);
    target.tvPeopleNumTip = Utils.findRequiredViewAsType(source, R.id.tv_people_num_tip, "field 'tvPeopleNumTip'", TextView.class);
    target.etPeopleNum = Utils.findRequiredViewAsType(source, R.id.et_people_num, "field 'etPeopleNum'", EditText.class);
    target.tvLeaveTimeTip = Utils.findRequiredViewAsType(source, R.id.tv_leave_time_tip, "field 'tvLeaveTimeTip'", TextView.class);
    target.tvLeaveTime = Utils.findRequiredViewAsType(source, R.id.tv_leave_time, "field 'tvLeaveTime'", TextView.class);
    target.tvEndPlaceTip = Utils.findRequiredViewAsType(source, R.id.tv_end_place_tip, "field 'tvEndPlaceTip'", TextView.class);
    target.tvEndPlace = Utils.findRequiredViewAsType(source, R.id.tv_end_place, "field 'tvEndPlace'", TextView.class);
    target.tvStartPlace = Utils.findRequiredViewAsType(source, R.id.tv_start_place, "field 'tvStartPlace'", TextView.class);
    target.tvStartPlaceTip = Utils.findRequiredViewAsType(source, R.id.tv_start_place_tip, "field 'tvStartPlaceTip'", TextView.class);
    target.tvBudgetTip = Utils.findRequiredViewAsType(source, R.id.tv_budget_tip, "field 'tvBudgetTip'", TextView.class);
    target.etActBudget = Utils.findRequiredViewAsType(source, R.id.et_act_budget, "field 'etActBudget'", EditText.class);
    target.tvDetailTip = Utils.findRequiredViewAsType(source, R.id.tv_detail_tip, "field 'tvDetailTip'", TextView.class);
    target.detailTip = Utils.findRequiredViewAsType(source, R.id.detail_tip, "field 'detailTip'", TextView.class);
    target.detailImageTip = Utils.findRequiredViewAsType(source, R.id.detail_image_tip, "field 'detailImageTip'", ImageView.class);
    target.tvTripWayTip = Utils.findRequiredViewAsType(source, R.id.tv_trip_way_tip, "field 'tvTripWayTip'", TextView.class);
    target.tvTripWay = Utils.findRequiredViewAsType(source, R.id.tv_trip_way, "field 'tvTripWay'", TextView.class);
    target.tripWayImageTip = Utils.findRequiredViewAsType(source, R.id.trip_way_image_tip, "field 'tripWayImageTip'", ImageView.class);
    target.rbShareDynamic = Utils.findRequiredViewAsType(source, R.id.rb_share_dynamic, "field 'rbShareDynamic'", RadioButton.class);
    // tvPreview is both a field and a click target, so it is cast and recorded like the two images
    // above.
    view = Utils.findRequiredView(source, R.id.tv_preview, "field 'tvPreview' and method 'onClick'");
    target.tvPreview = Utils.castView(view, R.id.tv_preview, "field 'tvPreview'", TextView.class);
    tvPreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on, views are bound for clicks only: the activity keeps no field for them, which
    // is why the description names just the method.
    view = Utils.findRequiredView(source, R.id.ll_act_type, "method 'onClick'");
    llActTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_leave_time, "method 'onClick'");
    llLeaveTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_act_end_address, "method 'onClick'");
    llActEndAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_act_detail, "method 'onClick'");
    llActDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_start_place, "method 'onClick'");
    actStartPlaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The publish button's click goes to the same onClick as every other view; what a tap submits
    // is decided there.
    view = Utils.findRequiredView(source, R.id.tv_publish, "method 'onClick'");
    tvPublishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_act_trip_way, "method 'onClick'");
    llActTripWayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be nulled first; the null check makes a second unbind
    // fail with a clear IllegalStateException instead of a NullPointerException below.
    YBCreateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields read as null, so any activity code that runs after
    // unbind must not assume these views are present.
    target.mEtActName = null;
    target.mTvTitleTip = null;
    target.mAddImage = null;
    target.mIvImage = null;
    target.mTypeTip = null;
    target.mTypeList = null;
    target.tvLikeTypeTip = null;
    target.tvPeopleNumTip = null;
    target.etPeopleNum = null;
    target.tvLeaveTimeTip = null;
    target.tvLeaveTime = null;
    target.tvEndPlaceTip = null;
    target.tvEndPlace = null;
    target.tvStartPlace = null;
    target.tvStartPlaceTip = null;
    target.tvBudgetTip = null;
    target.etActBudget = null;
    target.tvDetailTip = null;
    target.detailTip = null;
    target.detailImageTip = null;
    target.tvTripWayTip = null;
    target.tvTripWay = null;
    target.tripWayImageTip = null;
    target.rbShareDynamic = null;
    target.tvPreview = null;

    // Removing each listener drops the view's link to the anonymous listener that captures the
    // activity; the field is nulled afterward so this binding also lets go of the view.
    addImageView.setOnClickListener(null);
    addImageView = null;
    ivImageView.setOnClickListener(null);
    ivImageView = null;
    tvPreviewView.setOnClickListener(null);
    tvPreviewView = null;
    llActTypeView.setOnClickListener(null);
    llActTypeView = null;
    llLeaveTimeView.setOnClickListener(null);
    llLeaveTimeView = null;
    llActEndAddressView.setOnClickListener(null);
    llActEndAddressView = null;
    llActDetailView.setOnClickListener(null);
    llActDetailView = null;
    actStartPlaceView.setOnClickListener(null);
    actStartPlaceView = null;
    tvPublishView.setOnClickListener(null);
    tvPublishView = null;
    llActTripWayView.setOnClickListener(null);
    llActTripWayView = null;
  }
}
