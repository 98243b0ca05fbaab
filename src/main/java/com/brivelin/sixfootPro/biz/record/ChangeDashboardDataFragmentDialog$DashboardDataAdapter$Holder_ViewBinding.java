/*
 * Attaches a dashboard list holder's name view, found in its item view, to the holder, and later
 * detaches it; the constructor fills the field, and unbind empties the field and drops the holder,
 * so unbind can succeed only once.
 */
package com.brivelin.sixfootPro.biz.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class ChangeDashboardDataFragmentDialog$DashboardDataAdapter$Holder_ViewBinding<T extends ChangeDashboardDataFragmentDialog.DashboardDataAdapter.Holder> implements Unbinder {
    protected T target;

    @UiThread
    public ChangeDashboardDataFragmentDialog$DashboardDataAdapter$Holder_ViewBinding(T target, View source) {
        this.target = target;

        // Butter Knife throws here if the item layout lacks this id or the view's type differs.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", IconFontTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call arrives with target already null from the first, so it fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvName = null;

        this.target = null;
    }
}
