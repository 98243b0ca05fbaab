/*
 * Wires the fragment's four view fields to views in the given layout by id and sets them back to
 * null on unbind.
 */
package com.belvivex.yuebanlib.module.mine;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvivex.yuebanlib.R;

import velverix.EndLessRecyclerView;

public class YBMyYueBanFragment_ViewBinding implements Unbinder {
    private YBMyYueBanFragment target;

    @UiThread
    public YBMyYueBanFragment_ViewBinding(YBMyYueBanFragment target, View source) {
        this.target = target;

        // The required lookups throw when a view is missing or, for the typed ones, is of another
        // class, so a layout change fails at bind time.
        target.recycleData = Utils.findRequiredViewAsType(source, R.id.recycle_data, "field 'recycleData'", EndLessRecyclerView.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeRefreshLayout.class);
        target.tvEmpty = Utils.findRequiredView(source, R.id.empty_nearby, "field 'tvEmpty'");
        target.createLayout = Utils.findRequiredView(source, R.id.create_layout, "field 'createLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        YBMyYueBanFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a second unbind meets the check above and throws
        // instead of running again.
        this.target = null;

        target.recycleData = null;
        target.swipeLayout = null;
        target.tvEmpty = null;
        target.createLayout = null;
    }
}
