/*
 * Looks up the audio row's play button, elapsed-time and total-time labels and seek bar in a row
 * view and stores them on the audio holder. It does this after the shared footprint binder has
 * filled the fields every footprint row has. Its unbinder clears the shared fields first and then
 * these four, so one unbind call empties the whole holder.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.brivelin.sixfoot.R;

public class RecordFootprintAdapter$HolderFootprintAudio$$ViewBinder<T extends RecordFootprintAdapter.HolderFootprintAudio> extends RecordFootprintAdapter$HolderFootprintBase$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder,  T target, Object source) {
        // super.bind gets its unbinder from createUnbinder, which this class overrides below, so
        // the object returned really is this class's InnerUnbinder and the cast holds.
        RecordFootprintAdapter$HolderFootprintAudio$$ViewBinder.InnerUnbinder unbinder = (InnerUnbinder)super.bind(finder, target, source);
        target.ibPlayAudio = ((ImageButton)finder.castView((View)finder.findRequiredView(source, R.id.ibPlayAudio, "field 'ibPlayAudio'"), R.id.ibPlayAudio, "field 'ibPlayAudio'"));
        target.tvCurrentTime = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tvCurrentTime, "field 'tvCurrentTime'"), R.id.tvCurrentTime, "field 'tvCurrentTime'"));
        target.tvTotalTime = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tvTotalTime, "field 'tvTotalTime'"), R.id.tvTotalTime, "field 'tvTotalTime'"));
        target.audioSeekBar = ((SeekBar)finder.castView((View)finder.findRequiredView(source, R.id.audioSeekBar, "field 'audioSeekBar'"), R.id.audioSeekBar, "field 'audioSeekBar'"));
        return unbinder;
    }
    
    @Override
    protected RecordFootprintAdapter$HolderFootprintAudio$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }
    
    protected static class InnerUnbinder<T extends RecordFootprintAdapter.HolderFootprintAudio> extends RecordFootprintAdapter$HolderFootprintBase$$ViewBinder.InnerUnbinder<T> {
        protected InnerUnbinder(T target) {
            super(target);
        }
        
        @Override
        protected void unbindViews(T target) {
            // Shared fields are cleared before the audio ones; by this point unbind has already
            // checked that the holder is still set.
            super.unbindViews(target);
            target.ibPlayAudio = null;
            target.tvCurrentTime = null;
            target.tvTotalTime = null;
            target.audioSeekBar = null;
        }
    }
}
