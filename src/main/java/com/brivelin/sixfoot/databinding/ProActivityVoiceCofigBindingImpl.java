/*
 * Binds the voice-configuration screen. A static table maps view ids, plus one included toolbar
 * layout, to slots in an 11-slot array. The constructor casts those slots into the superclass's
 * typed views and this class's own fields. The binding holds no variables, so a single dirty bit
 * only records that a pass is due. Invalidation, pending-binding checks, the lifecycle owner and
 * each binding pass are all forwarded to the included toolbar binding, which keeps that child in
 * step with this one.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivelin.sixfoot.R;

public class ProActivityVoiceCofigBindingImpl extends ProActivityVoiceCofigBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The 11 here matches the size passed to mapBindings and must exceed the highest slot used
        // below, 10. Slot 4, under the root in slot 0, holds the included toolbar.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(
            0, new String[] {"sixfoot_lib_view_toolbar"},
            new int[] {4},
            new int[] {R.layout.sixfoot_lib_view_toolbar});
        // Each entry maps a view id to its slot in the bindings array. The constructor reads slots
        // 5 to 10 through these entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cbxVoiceSwitcher, 5);
        sViewsWithIds.put(R.id.llVoiceMoveDistance, 6);
        sViewsWithIds.put(R.id.llVoiceRiseOrDown, 7);
        sViewsWithIds.put(R.id.llVoiceMoveTime, 8);
        sViewsWithIds.put(R.id.tvVoicePlayItems, 9);
        sViewsWithIds.put(R.id.btnVoiceTry, 10);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @Nullable
    public final com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarBinding toolbar;
    @Nullable
    public final com.brivelin.sixfoot.databinding.ProFragmentMinePartSplitLineBinding splitLine1;
    @Nullable
    public final com.brivelin.sixfoot.databinding.ProFragmentMinePartSplitLineBinding splitLine2;
    @Nullable
    public final com.brivelin.sixfoot.databinding.ProFragmentMinePartSplitLineBinding splitLine3;

    public ProActivityVoiceCofigBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills the 11-slot array from sIncludes and
        // sViewsWithIds. Neither table names slots 1 to 3, so those are read below as possibly
        // null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public ProActivityVoiceCofigBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the superclass constructor: the button from slot 10, the
        // checkbox from 5, then the item views from slots 6, 8, 7 and 9. That is not index order,
        // so changing either side swaps views. The 0 is the local field count.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[10]
            , (android.widget.CheckBox) bindings[5]
            , (com.brivelin.sixfootPro.ui.MineItemView) bindings[6]
            , (com.brivelin.sixfootPro.ui.MineItemView) bindings[8]
            , (com.brivelin.sixfootPro.ui.MineItemView) bindings[7]
            , (com.brivelin.sixfootPro.ui.MineItemView) bindings[9]
            );
        this.toolbar = (com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarBinding) bindings[4];
        // Registers the toolbar as a child binding so that its pass runs inside this binding's
        // pass.
        setContainedBinding(this.toolbar);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clearing the tag removes the marker left on the root during layout mapping, leaving the
        // tag free for app code.
        this.rootLayout.setTag(null);
        final Object splitLine11 = bindings[1];
        // The split-line binding is created only if its slot holds a view; otherwise the field
        // stays null, which is why it is marked nullable.
        this.splitLine1 = (splitLine11 != null) ? com.brivelin.sixfoot.databinding.ProFragmentMinePartSplitLineBinding.bind((View) splitLine11) : null;
        final Object splitLine21 = bindings[2];
        this.splitLine2 = (splitLine21 != null) ? com.brivelin.sixfoot.databinding.ProFragmentMinePartSplitLineBinding.bind((View) splitLine21) : null;
        final Object splitLine31 = bindings[3];
        this.splitLine3 = (splitLine31 != null) ? com.brivelin.sixfoot.databinding.ProFragmentMinePartSplitLineBinding.bind((View) splitLine31) : null;
        // Records this binding on the root view, so a later lookup of the binding from that view
        // returns this object.
        setRootTag(root);
        // Starts dirty so that the first pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only one bit is used because there are no variables; the value 1 marks that a
                // full pass is due.
                mDirtyFlags = 0x1L;
        }
        // The toolbar is invalidated before requestRebind schedules the pass, so both rebind
        // together.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The own flag is read under the lock, while the toolbar is asked outside it. Either
            // one being dirty makes the result true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and value without storing anything, and reports the variable as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this never requests a rebind.
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The flag is cleared before the child pass; this layout has nothing of its own to
            // bind.
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbar);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
