/*
 * Wires the collected-footprint list fragment's views to its fields and routes the remove button's
 * clicks to onClickDelete, then undoes all of it in unbind. The constructor must run on the UI
 * thread against an inflated view tree. unbind may be called once, after which the target holds no
 * view references.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class FootprintCollectedListFragment_ViewBinding<T extends FootprintCollectedListFragment> implements Unbinder {
    protected T target;

    private View viewBtnRemoveCollected;

    @UiThread
    public FootprintCollectedListFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
        // The button is looked up once and kept in a field so unbind can later detach the same
        // listener; the message names both the field and the method for the lookup error.
        viewBtnRemoveCollected = Utils.findRequiredView(source, com.brivelin.sixfoot.R.id.btnRemoveCollected, "field 'btnRemoveCollected' and method 'onClickDelete'");
        target.btnRemoveCollected = Utils.castView(viewBtnRemoveCollected, com.brivelin.sixfoot.R.id.btnRemoveCollected, "field 'btnRemoveCollected'", Button.class);
        // The debouncing listener drops a repeat click that arrives before its posted reset runs,
        // so rapid taps call onClickDelete once.
        viewBtnRemoveCollected.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDelete();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws rather than clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.swipeRefresh = null;
        target.btnRemoveCollected = null;

        viewBtnRemoveCollected.setOnClickListener(null);
        viewBtnRemoveCollected = null;

        this.target = null;
    }
}
