/*
 * Connects a MomentFragment to its layout: the view with id ax becomes the fragment's add button
 * and its clicks call addMoment. The returned unbinder undoes both when the view is torn down.
 */
package com.brivelin.sixfootPro.biz.home.moment;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velneria.ads.R;

public class MomentFragment$$ViewBinder<T extends MomentFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails with the given description if the layout has no view with this
        // id.
        view = finder.findRequiredView(source, R.id.ax, "field 'add' and method 'addMoment'");
        target.add = finder.castView(view, R.id.ax, "field 'add'");
        unbinder.view = view;
        // The debouncing listener keeps rapid repeated taps from each calling addMoment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addMoment(p0);
            }
        });

        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends MomentFragment> implements Unbinder {
        private T target;

        View view;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * Clears the listener and the field once; a second call finds target null and throws
         * IllegalStateException.
         */
        @Override
        public final void unbind() {
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.unbindViews(target);
                this.target = null;
            }
        }

        protected void unbindViews(T target) {
            this.view.setOnClickListener(null);
            target.add = null;
        }
    }
}
