/*
 * Connects YBPreviewActivity's view fields and its onClick handler to the inflated layout. The
 * constructor looks up each id under the source view, assigns the field and sets debouncing click
 * listeners on three views, all of which forward to target.onClick. unbind reverses this by
 * nulling the fields and removing the listeners, and can run only once per binding. The
 * one-argument constructor searches the activity's whole window, so the content view must already
 * be set when it runs.
 */
package com.belvivex.yuebanlib.module.create.publish;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.richeditor.RichEditor;
import com.belvivex.yuebanlib.R;

public class YBPreviewActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind. A null value means the bindings are already gone.
     */
    private YBPreviewActivity target;

    /**
     * These keep the three clickable views so unbind can remove their listeners, including from
     * the two views that have no field on the activity.
     */
    private View view2131492867;
    private View view2131493286;
    private View view2131492869;

    @UiThread
    public YBPreviewActivity_ViewBinding(YBPreviewActivity target) {
        // The decor view is the root of the activity's window, so ids anywhere in the activity's
        // layout are found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public YBPreviewActivity_ViewBinding(final YBPreviewActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with an error naming the field if the id is missing from the
        // layout or the view has another type. A layout change therefore surfaces at bind time,
        // not later as a null view.
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
        target.tvWay = Utils.findRequiredViewAsType(source, R.id.tv_way, "field 'tvWay'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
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
        // act_people_layout is both a field and a click target, so it is found once, cast for the
        // field and kept for unbinding.
        view = Utils.findRequiredView(source, R.id.act_people_layout, "field 'actPeopleLayout' and method 'onClick'");
        target.actPeopleLayout = Utils.castView(view, R.id.act_people_layout, "field 'actPeopleLayout'", LinearLayout.class);
        view2131492867 = view;
        // The debouncing listener ignores further clicks until its posted reset runs, so a quick
        // double tap does not, for example, start publish twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.recycleComment = Utils.findRequiredViewAsType(source, R.id.recycle_comment, "field 'recycleComment'", RecyclerView.class);
        target.actWayLayout = Utils.findRequiredViewAsType(source, R.id.act_way_layout, "field 'actWayLayout'", LinearLayout.class);
        target.emptyComment = Utils.findRequiredViewAsType(source, R.id.empty_comment, "field 'emptyComment'", TextView.class);
        target.ivBudget = Utils.findRequiredViewAsType(source, R.id.iv_budget, "field 'ivBudget'", ImageView.class);
        target.mHtmlTextView = Utils.findRequiredViewAsType(source, R.id.html_text, "field 'mHtmlTextView'", RichEditor.class);
        target.tvBudget = Utils.findRequiredViewAsType(source, R.id.tv_budget, "field 'tvBudget'", TextView.class);
        target.rlBudget = Utils.findRequiredViewAsType(source, R.id.rl_budget, "field 'rlBudget'", RelativeLayout.class);
        target.commentLayout = Utils.findRequiredView(source, R.id.comment_list_layout, "field 'commentLayout'");
        // The publish button and the trip click area are only click targets, so they get listeners
        // here but no activity field.
        view = Utils.findRequiredView(source, R.id.tv_publish, "method 'onClick'");
        view2131493286 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.act_way_click_layout, "method 'onClick'");
        view2131492869 = view;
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
        // Taking and clearing target first makes a second unbind throw instead of touching views
        // again.
        YBPreviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the activity's references to the views.
        target.ivImage = null;
        target.tvWay = null;
        target.tvTitle = null;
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
        target.actWayLayout = null;
        target.emptyComment = null;
        target.ivBudget = null;
        target.mHtmlTextView = null;
        target.tvBudget = null;
        target.rlBudget = null;
        target.commentLayout = null;

        // Each listener holds target, so removing them keeps the views from calling back into the
        // activity after unbinding.
        view2131492867.setOnClickListener(null);
        view2131492867 = null;
        view2131493286.setOnClickListener(null);
        view2131493286 = null;
        view2131492869.setOnClickListener(null);
        view2131492869 = null;
    }
}
