/*
 * Binds the six views that every footprint row shares: each is a required lookup by id, cast to
 * the holder field's type and stored on the holder. The photo, video, audio and text binders call
 * bind here first and then add their own views. They also override createUnbinder, so the unbinder
 * that comes back has their type. Unbinding works once: the unbinder keeps the holder until
 * unbind, clears the fields through unbindViews, then drops the holder.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class RecordFootprintAdapter$HolderFootprintBase$$ViewBinder<T extends RecordFootprintAdapter.HolderFootprintBase> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder,  T target, Object source) {
        // The unbinder is made before any lookup so that a subclass override decides its class;
        // the subclass's bind casts the result back to that class.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView fails if source has no view with this id, and castView fails if the
        // view is not the field's type; the quoted field name goes into those error messages.
        target.startTime = ((IconFontTextView)finder.castView((View)finder.findRequiredView(source, R.id.startTime, "field 'startTime'"), R.id.startTime, "field 'startTime'"));
        target.place = ((IconFontTextView)finder.castView((View)finder.findRequiredView(source, R.id.place, "field 'place'"), R.id.place, "field 'place'"));
        target.elevation = ((IconFontTextView)finder.castView((View)finder.findRequiredView(source, R.id.elevation, "field 'elevation'"), R.id.elevation, "field 'elevation'"));
        target.tvMore = ((IconFontTextView)finder.castView((View)finder.findRequiredView(source, R.id.tvMore, "field 'tvMore'"), R.id.tvMore, "field 'tvMore'"));
        target.description = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.description, "field 'description'"), R.id.description, "field 'description'"));
        target.tvPosition = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tvPosition, "field 'tvPosition'"), R.id.tvPosition, "field 'tvPosition'"));
        return unbinder;
    }
    
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }
    
    protected static class InnerUnbinder<T extends RecordFootprintAdapter.HolderFootprintBase> implements Unbinder {
        private T target;
        
        protected InnerUnbinder(T target) {
            this.target = target;
        }
        
        @Override
        public final void unbind() {
            T target = this.target;
            // A null holder means unbind already ran, so a second call throws instead of clearing
            // again.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbindViews(target);
            this.target = null;
        }
        
        protected void unbindViews(T target) {
            target.startTime = null;
            target.place = null;
            target.elevation = null;
            target.tvMore = null;
            target.description = null;
            target.tvPosition = null;
        }
    }
}
