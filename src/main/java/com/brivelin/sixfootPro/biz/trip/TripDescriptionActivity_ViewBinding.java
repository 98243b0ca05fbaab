/*
 * Binds the trip description activity's single text view into its description field and clears it
 * in unbind, which throws if called a second time. The lookup throws if the layout has no
 * description view or that view is not a TextView.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class TripDescriptionActivity_ViewBinding<T extends TripDescriptionActivity> implements Unbinder {
    protected T target;

    @UiThread
    public TripDescriptionActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.description = null;

        this.target = null;
    }
}
