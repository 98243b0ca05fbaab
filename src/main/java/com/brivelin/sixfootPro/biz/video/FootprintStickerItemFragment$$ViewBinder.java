/*
 * Binds the sticker item fragment's recycler view from its inflated layout and returns an unbinder
 * that nulls that field again. bind throws when the id is missing from the layout, and the
 * unbinder clears the field once; a second unbind throws.
 */
package com.brivelin.sixfootPro.biz.video;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velneria.ads.R;

public class FootprintStickerItemFragment$$ViewBinder<T extends FootprintStickerItemFragment>  implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {

        // The unbinder holds the target until unbind runs.
        final InnerUnbinder<T> unbinder = createUnbinder(target);

        target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.zK, "field 'recyclerView'"), R.id.zK, "field 'recyclerView'");

        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends FootprintStickerItemFragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            // Clearing target lets the fragment be collected and makes any later call fail the
            // check above.
            target = null;
        }

        protected void unbind(T target) {
            target.recyclerView = null;
        }
    }
}
