/*
 * Binds the profile editing layout: it fills the nine view handles of its base class, wraps seven
 * split-part views in their own small bindings, and includes a toolbar binding. The constructor
 * maps the tree into an 18-slot array, hands the typed views up, builds each child binding, and
 * then marks itself dirty. With no observed fields and no variables, its only bindable work is the
 * toolbar child. So invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each
 * forward to that one child.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class V2ActivityProfileMineBindingImpl extends V2ActivityProfileMineBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    /**
     * This and the other split-part fields are nullable because each is built only when its slot
     * was found in the tree.
     */
    @Nullable
    public final com.brivelin.sixfoot.databinding.PartPlaceDetailSplitBinding mboundView1;
    @Nullable
    public final com.brivelin.sixfoot.databinding.ProFragmentMinePartSplitLineBinding mboundView2;
    @Nullable
    public final com.brivelin.sixfoot.databinding.ProFragmentMinePartSplitLineBinding mboundView3;
    @Nullable
    public final com.brivelin.sixfoot.databinding.ProFragmentMinePartSplitLineBinding mboundView4;
    @Nullable
    public final com.brivelin.sixfoot.databinding.PartPlaceDetailSplitBinding mboundView5;
    @Nullable
    public final com.brivelin.sixfoot.databinding.ProFragmentMinePartSplitLineBinding mboundView6;
    @Nullable
    public final com.brivelin.sixfoot.databinding.PartPlaceDetailSplitBinding mboundView7;
    @Nullable
    public final com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarBinding mboundView8;

    static {
        // There are 18 slots. The toolbar include sits inside root slot 0 and fills slot 8; slots
        // 9 to 17 come from the id table below, and mapBindings fills slots 1 to 7 without an id
        // entry.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(0, new String[]{"sixfoot_lib_view_toolbar"},
                new int[]{8},
                new int[]{com.brivelin.sixfoot.R.layout.sixfoot_lib_view_toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        // These slot numbers are the indexes the constructor reads for each base-class view, for
        // example itemAvatar at 9 and tvBioLength at 17.
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.itemAvatar, 9);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.ivAvatar, 10);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.itemNickname, 11);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.itemPhone, 12);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.itemGender, 13);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.itemBirthday, 14);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.itemHometown, 15);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.etBio, 16);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.tvBioLength, 17);
    }
    /**
     * Starts fully set, so the binding is pending even before invalidateAll runs.
     */
    public long mDirtyFlags = -1L;

    public V2ActivityProfileMineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    public V2ActivityProfileMineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A count of 0 means no fields are observed, which is why onFieldChange has nothing to
        // route.
        super(bindingComponent, root, 0
                , (android.widget.EditText) bindings[16]
                , (android.widget.LinearLayout) bindings[9]
                , (com.brivelin.sixfootPro.ui.MineItemView) bindings[14]
                , (com.brivelin.sixfootPro.ui.MineItemView) bindings[13]
                , (com.brivelin.sixfootPro.ui.MineItemView) bindings[15]
                , (com.brivelin.sixfootPro.ui.MineItemView) bindings[11]
                , (com.brivelin.sixfootPro.ui.MineItemView) bindings[12]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.TextView) bindings[17]
        );
        this.mboundView8 = (com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarBinding) bindings[8];
        // Registers the toolbar include as a child so the base class carries rebinding down to it.
        setContainedBinding(this.mboundView8);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slots 1 to 7 hold plain views, each wrapped by its own part binding's bind. Slots 1, 5
        // and 7 use PartPlaceDetailSplitBinding, and slots 2, 3, 4 and 6 use
        // ProFragmentMinePartSplitLineBinding. A missing view leaves the field null instead of
        // failing.
        Object childView_1 = bindings[1];
        this.mboundView1 = childView_1 != null ? com.brivelin.sixfoot.databinding.PartPlaceDetailSplitBinding.bind((android.view.View) childView_1) : null;
        Object childView_2 = bindings[2];
        this.mboundView2 = childView_2 != null ? com.brivelin.sixfoot.databinding.ProFragmentMinePartSplitLineBinding.bind((android.view.View) childView_2) : null;
        Object childView_3 = bindings[3];
        this.mboundView3 = childView_3 != null ? com.brivelin.sixfoot.databinding.ProFragmentMinePartSplitLineBinding.bind((android.view.View) childView_3) : null;
        Object childView_4 = bindings[4];
        this.mboundView4 = childView_4 != null ? com.brivelin.sixfoot.databinding.ProFragmentMinePartSplitLineBinding.bind((android.view.View) childView_4) : null;
        Object childView_5 = bindings[5];
        this.mboundView5 = childView_5 != null ? com.brivelin.sixfoot.databinding.PartPlaceDetailSplitBinding.bind((android.view.View) childView_5) : null;
        Object childView_6 = bindings[6];
        this.mboundView6 = childView_6 != null ? com.brivelin.sixfoot.databinding.ProFragmentMinePartSplitLineBinding.bind((android.view.View) childView_6) : null;
        Object childView_7 = bindings[7];
        this.mboundView7 = childView_7 != null ? com.brivelin.sixfoot.databinding.PartPlaceDetailSplitBinding.bind((android.view.View) childView_7) : null;
        setRootTag(root);
        // The call comes last, after the child bindings exist, because invalidateAll reaches into
        // mboundView8.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x1 is used here, so any nonzero value simply means pending.
            mDirtyFlags = 0x1L;
        }
        // Only the toolbar child is refreshed; the seven split-part bindings are not part of this
        // chain.
        mboundView8.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The binding also counts as pending while the toolbar child still has work.
        if (this.mboundView8.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id returns true and nothing is kept.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner to the toolbar child so both observe under the same lifecycle.
        mboundView8.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields, no change notification maps to anything, so this always returns
        // false.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Clearing the flags is the only local work, after which the toolbar child runs its own
        // bindings.
        executeBindingsOn(mboundView8);
    }
}
