/*
 * Fills a sticker row holder's cover image and placeholder view from the row layout, and returns
 * an unbinder that nulls both again. cover is cast to the holder's field type while viewDummy
 * stays a plain View, so only cover needs a specific view class. The two ids are read from
 * different resource classes.
 */
package com.brivelin.sixfootPro.biz.video;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belvivex.circlelib.R;

public class FootprintStickerItemFragment$EffectAdapter$Holder$$ViewBinder<T extends FootprintStickerItemFragment.EffectAdapter.Holder>  implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {

        final InnerUnbinder<T> unbinder = createUnbinder(target);

        target.cover = finder.castView(finder.findRequiredView(source, R.id.cover, "field 'cover'"), R.id.cover, "field 'cover'");
        // No cast here, since the field is declared as View.
        target.viewDummy = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.viewDummy, "field 'viewDummy'");

        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends FootprintStickerItemFragment.EffectAdapter.Holder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            // After this the holder no longer references its views, and repeating unbind throws.
            target = null;
        }

        protected void unbind(T target) {
            target.cover = null;
            target.viewDummy = null;
        }
    }
}
