/*
 * Connects a YBDetailActivity to the views of its layout. Each required id is looked up under a
 * root view, checked against the expected widget class and stored into a field of the activity.
 * Ten of these views also get a click listener that forwards to the activity's single
 * onClick(View). The constructor has to run after the activity's content is in place, because any
 * missing id throws at once. unbind reverses the work by nulling the activity's fields and
 * detaching the listeners, and it can run only once per instance.
 */
package com.belvivex.yuebanlib.module.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.brivelin.sixfoot.richeditor.RichEditor;
import com.belvivex.yuebanlib.R;

public class YBDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private YBDetailActivity target;

  /**
   * Views that received click listeners, kept so that unbind can detach exactly those listeners.
   */
  private View actPeopleLayoutView;
  private View commentLayoutView;
  private View tvJoinNowView;
  private View ivBackView;
  private View ivShareView;
  private View followUserView;
  private View actImageLayoutView;
  private View imageUploadView;
  private View editActivityView;
  /**
   * The only reference kept to this view, because the activity has no field for it.
   */
  private View actWayClickLayoutView;

  /**
   * Binds against the window's decor view, so ids are searched across the whole window. Call it
   * only after the content view is set, or the first missing id throws.
   */
  @UiThread
  public YBDetailActivity_ViewBinding(YBDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lets the caller choose the root to search. Every lookup below is required, so a missing or
   * wrongly typed view throws IllegalStateException with the quoted description, and the fields
   * assigned before it stay set.
   */
  @UiThread
  public YBDetailActivity_ViewBinding(final YBDetailActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener. It holds the untyped view until
    // castView and setOnClickListener have both used it.
    View view;
    // Finds and casts in one step, and the class argument is checked. A layout that swaps this
    // ImageView for another widget therefore fails here rather than at first use.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvWay = Utils.findRequiredViewAsType(source, R.id.tv_way, "field 'tvWay'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Stored as a plain View, so only the id's presence is checked, not its widget type.
    target.viewStatusBar = Utils.findRequiredView(source, R.id.view_status_bar, "field 'viewStatusBar'");
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tvTopTitle'", TextView.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.ivUserHeader = Utils.findRequiredViewAsType(source, R.id.iv_user_header, "field 'ivUserHeader'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvCardStatus = Utils.findRequiredViewAsType(source, R.id.tv_card_status, "field 'tvCardStatus'", TextView.class);
    target.tvGoTime = Utils.findRequiredViewAsType(source, R.id.tv_go_time, "field 'tvGoTime'", TextView.class);
    target.tvGoDay = Utils.findRequiredViewAsType(source, R.id.tv_go_day, "field 'tvGoDay'", TextView.class);
    target.tvActStartPlace = Utils.findRequiredViewAsType(source, R.id.tv_act_start_place, "field 'tvActStartPlace'", TextView.class);
    target.tvPeopleLimit = Utils.findRequiredViewAsType(source, R.id.tv_people_limit, "field 'tvPeopleLimit'", TextView.class);
    target.tvWayName = Utils.findRequiredViewAsType(source, R.id.tv_way_name, "field 'tvWayName'", TextView.class);
    target.tvWayDistance = Utils.findRequiredViewAsType(source, R.id.tv_way_distance, "field 'tvWayDistance'", TextView.class);
    target.tvWayTime = Utils.findRequiredViewAsType(source, R.id.tv_way_time, "field 'tvWayTime'", TextView.class);
    target.recyclePeople = Utils.findRequiredViewAsType(source, R.id.recycle_people, "field 'recyclePeople'", RecyclerView.class);
    target.tvTotalPeople = Utils.findRequiredViewAsType(source, R.id.tv_total_people, "field 'tvTotalPeople'", TextView.class);
    target.tvSurePeople = Utils.findRequiredViewAsType(source, R.id.tv_sure_people, "field 'tvSurePeople'", TextView.class);
    // The description names both the field and the method, so the error for a missing id covers
    // both uses.
    view = Utils.findRequiredView(source, R.id.act_people_layout, "field 'actPeopleLayout' and method 'onClick'");
    // castView reuses the view already found instead of searching the tree again, and checks it
    // against LinearLayout.
    target.actPeopleLayout = Utils.castView(view, R.id.act_people_layout, "field 'actPeopleLayout'", LinearLayout.class);
    // Kept so unbind can remove the listener that is set next.
    actPeopleLayoutView = view;
    // The debouncing listener lets through only the first click that arrives before clicks are
    // re-enabled on the main thread. A quick double tap therefore runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards to the same onClick, so the activity has to tell the clicks
        // apart from the passed view, for example by its id.
        target.onClick(p0);
      }
    });
    target.recycleComment = Utils.findRequiredViewAsType(source, R.id.recycle_comment, "field 'recycleComment'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.comment_layout, "field 'commentLayout' and method 'onClick'");
    target.commentLayout = Utils.castView(view, R.id.comment_layout, "field 'commentLayout'", RelativeLayout.class);
    commentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_join_now, "field 'tvJoinNow' and method 'onClick'");
    target.tvJoinNow = Utils.castView(view, R.id.tv_join_now, "field 'tvJoinNow'", TextView.class);
    tvJoinNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onClick'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.actWayLayout = Utils.findRequiredViewAsType(source, R.id.act_way_layout, "field 'actWayLayout'", LinearLayout.class);
    target.emptyComment = Utils.findRequiredViewAsType(source, R.id.empty_comment, "field 'emptyComment'", TextView.class);
    target.ivBudget = Utils.findRequiredViewAsType(source, R.id.iv_budget, "field 'ivBudget'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.follow_user, "field 'followUser' and method 'onClick'");
    target.followUser = Utils.castView(view, R.id.follow_user, "field 'followUser'", ImageView.class);
    followUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivActImage = Utils.findRequiredViewAsType(source, R.id.iv_act_image, "field 'ivActImage'", ImageView.class);
    target.actImageNum = Utils.findRequiredViewAsType(source, R.id.act_image_num, "field 'actImageNum'", TextView.class);
    target.ivUserHeader2 = Utils.findRequiredViewAsType(source, R.id.iv_user_header2, "field 'ivUserHeader2'", ImageView.class);
    target.tvUserName2 = Utils.findRequiredViewAsType(source, R.id.tv_user_name2, "field 'tvUserName2'", TextView.class);
    target.tvWay2 = Utils.findRequiredViewAsType(source, R.id.tv_way2, "field 'tvWay2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.act_image_layout, "field 'actImageLayout' and method 'onClick'");
    target.actImageLayout = Utils.castView(view, R.id.act_image_layout, "field 'actImageLayout'", LinearLayout.class);
    actImageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_upload, "field 'imageUpload' and method 'onClick'");
    target.imageUpload = Utils.castView(view, R.id.image_upload, "field 'imageUpload'", TextView.class);
    imageUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_activity, "field 'editActivity' and method 'onClick'");
    target.editActivity = Utils.castView(view, R.id.edit_activity, "field 'editActivity'", TextView.class);
    editActivityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    // The field name differs from the id html_text, so the description string is what names
    // mHtmlTextView in the error message.
    target.mHtmlTextView = Utils.findRequiredViewAsType(source, R.id.html_text, "field 'mHtmlTextView'", RichEditor.class);
    target.tvBudget = Utils.findRequiredViewAsType(source, R.id.tv_budget, "field 'tvBudget'", TextView.class);
    target.rlBudget = Utils.findRequiredViewAsType(source, R.id.rl_budget, "field 'rlBudget'", RelativeLayout.class);
    // Only a listener is attached here. With no activity field to fill, the description mentions
    // just the method.
    view = Utils.findRequiredView(source, R.id.act_way_click_layout, "method 'onClick'");
    actWayClickLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Call it once on the main thread when the views are no longer used, because a second call
   * throws. Subclasses overriding it must call super so these fields and listeners are still
   * cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the activity's fields can still be nulled after this.target is cleared.
    YBDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so any later call hits the check above even if a step below
    // throws.
    this.target = null;

    // Dropping every view reference lets the old view tree be collected even if the activity
    // object itself stays reachable.
    target.ivImage = null;
    target.tvWay = null;
    target.tvTitle = null;
    target.viewStatusBar = null;
    target.tvTopTitle = null;
    target.appBar = null;
    target.ivUserHeader = null;
    target.tvUserName = null;
    target.tvCardStatus = null;
    target.tvGoTime = null;
    target.tvGoDay = null;
    target.tvActStartPlace = null;
    target.tvPeopleLimit = null;
    target.tvWayName = null;
    target.tvWayDistance = null;
    target.tvWayTime = null;
    target.recyclePeople = null;
    target.tvTotalPeople = null;
    target.tvSurePeople = null;
    target.actPeopleLayout = null;
    target.recycleComment = null;
    target.commentLayout = null;
    target.tvJoinNow = null;
    target.ivBack = null;
    target.ivShare = null;
    target.actWayLayout = null;
    target.emptyComment = null;
    target.ivBudget = null;
    target.followUser = null;
    target.ivActImage = null;
    target.actImageNum = null;
    target.ivUserHeader2 = null;
    target.tvUserName2 = null;
    target.tvWay2 = null;
    target.actImageLayout = null;
    target.imageUpload = null;
    target.editActivity = null;
    target.refreshLayout = null;
    target.mHtmlTextView = null;
    target.tvBudget = null;
    target.rlBudget = null;

    // Each anonymous listener captured the activity. Removing it stops views that outlive this
    // binding from holding the activity.
    actPeopleLayoutView.setOnClickListener(null);
    actPeopleLayoutView = null;
    commentLayoutView.setOnClickListener(null);
    commentLayoutView = null;
    tvJoinNowView.setOnClickListener(null);
    tvJoinNowView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivShareView.setOnClickListener(null);
    ivShareView = null;
    followUserView.setOnClickListener(null);
    followUserView = null;
    actImageLayoutView.setOnClickListener(null);
    actImageLayoutView = null;
    imageUploadView.setOnClickListener(null);
    imageUploadView = null;
    editActivityView.setOnClickListener(null);
    editActivityView = null;
    // This is the only place this view's listener is released, since no activity field points to
    // it.
    actWayClickLayoutView.setOnClickListener(null);
    actWayClickLayoutView = null;
  }
}
