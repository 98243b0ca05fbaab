/*
 * Binds the header row's six views into the info holder by id: track name, type, difficulty, edit
 * button, HTML description and expand control. Each lookup is required and cast to the field's
 * type. This binder has no parent binder, so its unbinder stands alone: it keeps the holder until
 * unbind, clears all six fields through unbindViews, then drops the holder so that a second unbind
 * throws.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class RecordFootprintAdapter$HolderInfo$$ViewBinder<T extends RecordFootprintAdapter.HolderInfo> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder,  T target, Object source) {
        // The unbinder is made before the lookups and returned only after all six succeed; a
        // failed lookup throws out of bind.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        target.trackName = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.trackName, "field 'trackName'"), R.id.trackName, "field 'trackName'"));
        target.trackType = ((IconFontTextView)finder.castView((View)finder.findRequiredView(source, R.id.trackType, "field 'trackType'"), R.id.trackType, "field 'trackType'"));
        target.trackDifficulty = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.trackDifficulty, "field 'trackDifficulty'"), R.id.trackDifficulty, "field 'trackDifficulty'"));
        target.edit = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.edit, "field 'edit'"), R.id.edit, "field 'edit'"));
        // The description field is an HtmlTextView from the htmltextview library, which the
        // adapter fills through setHtml.
        target.trackDescription = ((HtmlTextView)finder.castView((View)finder.findRequiredView(source, R.id.trackDescription, "field 'trackDescription'"), R.id.trackDescription, "field 'trackDescription'"));
        target.expandAll = ((IconFontTextView)finder.castView((View)finder.findRequiredView(source, R.id.expandAll, "field 'expandAll'"), R.id.expandAll, "field 'expandAll'"));
        return unbinder;
    }
    
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }
    
    protected static class InnerUnbinder<T extends RecordFootprintAdapter.HolderInfo> implements Unbinder {
        private T target;
        
        protected InnerUnbinder(T target) {
            this.target = target;
        }
        
        @Override
        public final void unbind() {
            T target = this.target;
            // Null here means an earlier unbind call already cleared the bindings.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbindViews(target);
            this.target = null;
        }
        
        protected void unbindViews(T target) {
            target.trackName = null;
            target.trackType = null;
            target.trackDifficulty = null;
            target.edit = null;
            target.trackDescription = null;
            target.expandAll = null;
        }
    }
}
