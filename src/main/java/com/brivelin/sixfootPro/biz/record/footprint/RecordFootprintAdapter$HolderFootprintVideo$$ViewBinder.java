package com.brivelin.sixfootPro.biz.record.footprint;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.brivelin.sixfoot.lib.ui.RatioImageView;
import com.belvivex.circlelib.R;

/**
 * Adds the cover view to the shared footprint bindings, the same way as the photo binder.
 */
public class RecordFootprintAdapter$HolderFootprintVideo$$ViewBinder<T extends RecordFootprintAdapter.HolderFootprintVideo> extends RecordFootprintAdapter$HolderFootprintBase$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder,  T target, Object source) {
        // The base bind runs first and creates this class's unbinder through createUnbinder, so
        // the cast holds.
        RecordFootprintAdapter$HolderFootprintVideo$$ViewBinder.InnerUnbinder unbinder = (InnerUnbinder)super.bind(finder, target, source);
        target.cover = ((RatioImageView)finder.castView((View)finder.findRequiredView(source, R.id.cover, "field 'cover'"), R.id.cover, "field 'cover'"));
        return unbinder;
    }
    
    @Override
    protected RecordFootprintAdapter$HolderFootprintVideo$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }
    
    protected static class InnerUnbinder<T extends RecordFootprintAdapter.HolderFootprintVideo> extends RecordFootprintAdapter$HolderFootprintBase$$ViewBinder.InnerUnbinder<T> {
        protected InnerUnbinder(T target) {
            super(target);
        }
        
        @Override
        protected void unbindViews(T target) {
            super.unbindViews(target);
            // Runs after the base fields are cleared.
            target.cover = null;
        }
    }
}
