/*
 * Binds the text row's own startTime, place, elevation, description and tvPosition fields, which
 * share names with the base holder's fields and hide them. super.bind first fills the base
 * holder's fields from the same ids, so after bind both sets point at the same views. The unbinder
 * clears the base set and then this set.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class RecordFootprintAdapter$HolderFootprintText$$ViewBinder<T extends RecordFootprintAdapter.HolderFootprintText> extends RecordFootprintAdapter$HolderFootprintBase$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder,  T target, Object source) {
        // The cast works because super.bind gets its unbinder from this class's createUnbinder
        // override.
        RecordFootprintAdapter$HolderFootprintText$$ViewBinder.InnerUnbinder unbinder = (InnerUnbinder)super.bind(finder, target, source);
        // target is typed as a text holder, so these assignments reach the subclass's fields,
        // while the base binder's assignments reach the base fields; code typed as the base
        // holder, such as bindBase, reads the base set.
        target.startTime = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.startTime, "field 'startTime'"), R.id.startTime, "field 'startTime'"));
        target.place = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.place, "field 'place'"), R.id.place, "field 'place'"));
        target.elevation = ((IconFontTextView)finder.castView((View)finder.findRequiredView(source, R.id.elevation, "field 'elevation'"), R.id.elevation, "field 'elevation'"));
        target.description = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.description, "field 'description'"), R.id.description, "field 'description'"));
        target.tvPosition = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tvPosition, "field 'tvPosition'"), R.id.tvPosition, "field 'tvPosition'"));
        return unbinder;
    }
    
    @Override
    protected RecordFootprintAdapter$HolderFootprintText$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }
    
    protected static class InnerUnbinder<T extends RecordFootprintAdapter.HolderFootprintText> extends RecordFootprintAdapter$HolderFootprintBase$$ViewBinder.InnerUnbinder<T> {
        protected InnerUnbinder(T target) {
            super(target);
        }
        
        @Override
        protected void unbindViews(T target) {
            super.unbindViews(target);
            target.startTime = null;
            target.place = null;
            target.elevation = null;
            target.description = null;
            target.tvPosition = null;
        }
    }
}
