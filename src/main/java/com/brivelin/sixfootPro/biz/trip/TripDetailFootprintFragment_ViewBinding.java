/*
 * Binds the trip detail footprint fragment's list, refresh layout and empty-state label into its
 * fields, and clears them in unbind, which throws on a second call.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class TripDetailFootprintFragment_ViewBinding<T extends TripDetailFootprintFragment> implements Unbinder {
    protected T target;

    @UiThread
    public TripDetailFootprintFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // The refresh layout id is read from another module's R class rather than this app's R, so
        // the layout must use that module's refreshLayout id; a missing view or one that is not a
        // SwipeRefreshLayout throws.
        target.refreshLayout = Utils.findRequiredViewAsType(source, com.belvivex.yuebanlib.R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.refreshLayout = null;
        target.tvEmpty = null;

        this.target = null;
    }
}
