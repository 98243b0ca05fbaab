/*
 * Binds the views of a YBEditActivity layout to the activity's fields and sends taps on ten views
 * to the activity's single onClick(View) method, then undoes both on unbind. The constructor looks
 * each view up by resource id under one root view and casts it where a typed field needs it. It
 * also keeps every clickable view in its own field so that unbind can detach that view's listener
 * later. unbind is meant to run once after construction, and a second call throws because the
 * first one clears target.
 */
package com.belvivex.yuebanlib.module.create.edit;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvivex.yuebanlib.R;

/**
 * Implements ButterKnife's Unbinder, so whoever created this binding can release it through one
 * unbind() call.
 */
public class YBEditActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is non-null from construction until unbind, and unbind treats
   * null here as a sign that it has already run.
   */
  private YBEditActivity target;

  /**
   * Each click* field holds a view that got a listener in the constructor, so unbind can reset it.
   * For layout rows such as ll_act_type, which have no field on the activity, this field is the
   * only reference to the view.
   */
  private View clickAddImage;

  private View clickImage;

  private View clickPreview;

  private View clickActType;

  private View clickLeaveTime;

  private View clickActEndAddress;

  private View clickActDetail;

  private View clickActStartPlace;

  private View clickPublish;

  private View clickActTripWay;

  @UiThread
  public YBEditActivity_ViewBinding(YBEditActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole window.
    // The activity's content view must already be set, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YBEditActivity_ViewBinding(final YBEditActivity target, View source) {
    this.target = target;

    // Scratch reference, reused for each view that needs both a cast and a listener.
    View view;
    // Finds and casts in one step. The quoted text only names the field in the exception thrown
    // when the id is missing or the view has another type.
    target.mEtActName = Utils.findRequiredViewAsType(source, R.id.et_act_name, "field 'mEtActName'", EditText.class);
    target.mTvTitleTip = Utils.findRequiredViewAsType(source, R.id.tv_title_tip, "field 'mTvTitleTip'", TextView.class);
    // A view that is both a field and a click target is found once untyped and then cast. The
    // field and the stored click view are therefore the same instance.
    view = Utils.findRequiredView(source, R.id.iv_add_image, "field 'mAddImage' and method 'onClick'");
    target.mAddImage = Utils.castView(view, R.id.iv_add_image, "field 'mAddImage'", ImageView.class);
    clickAddImage = view;
    // ButterKnife's debouncing listener drops a tap that arrives before the main thread re-enables
    // clicks, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener passes the tapped view to the same onClick, so the activity has to tell
        // the views apart by id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image, "field 'mIvImage' and method 'onClick'");
    target.mIvImage = Utils.castView(view, R.id.iv_image, "field 'mIvImage'", ImageView.class);
    clickImage = view;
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
    view = Utils.findRequiredView(source, R.id.tv_preview, "field 'tvPreview' and method 'onClick'");
    target.tvPreview = Utils.castView(view, R.id.tv_preview, "field 'tvPreview'", TextView.class);
    clickPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound for clicks only. The text describes the binding only for the error raised when the row
    // is missing.
    view = Utils.findRequiredView(source, R.id.ll_act_type, "method 'onClick'");
    clickActType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_leave_time, "method 'onClick'");
    clickLeaveTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_act_end_address, "method 'onClick'");
    clickActEndAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_act_detail, "method 'onClick'");
    clickActDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Unlike the neighbouring rows, this one uses the id act_start_place, which the layout must
    // define under that exact name.
    view = Utils.findRequiredView(source, R.id.act_start_place, "method 'onClick'");
    clickActStartPlace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Publish and preview both go through the shared onClick, so any guard against publishing
    // twice has to live in the activity.
    view = Utils.findRequiredView(source, R.id.tv_publish, "method 'onClick'");
    clickPublish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_act_trip_way, "method 'onClick'");
    clickActTripWay = view;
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
    YBEditActivity target = this.target;
    // Guards against a double unbind. Without it, the nulling below would run against a cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call trips the guard above even if a step below throws.
    this.target = null;

    // Nulls every view field the constructor assigned, so the activity no longer reaches its views
    // after unbinding and later access sees null.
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

    // Each anonymous listener captures target. Removing the listener before dropping the view
    // reference keeps the view from holding the activity reachable.
    clickAddImage.setOnClickListener(null);
    clickAddImage = null;
    clickImage.setOnClickListener(null);
    clickImage = null;
    clickPreview.setOnClickListener(null);
    clickPreview = null;
    clickActType.setOnClickListener(null);
    clickActType = null;
    clickLeaveTime.setOnClickListener(null);
    clickLeaveTime = null;
    clickActEndAddress.setOnClickListener(null);
    clickActEndAddress = null;
    clickActDetail.setOnClickListener(null);
    clickActDetail = null;
    clickActStartPlace.setOnClickListener(null);
    clickActStartPlace = null;
    clickPublish.setOnClickListener(null);
    clickPublish = null;
    clickActTripWay.setOnClickListener(null);
    clickActTripWay = null;
  }
}
