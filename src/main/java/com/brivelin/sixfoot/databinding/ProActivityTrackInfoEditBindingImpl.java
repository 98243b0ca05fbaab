/*
 * Concrete binding for the track info edit screen. A 25-slot table puts the root in slot 0, a
 * title bar include in slot 1, a split line include in slot 2 and 22 views with ids in slots 3 to
 * 24. The constructor passes them to the abstract base in its parameter order. Only the title bar
 * is observed for changes, while the split line is kept in its own field and run alongside it. No
 * variables are bound, so invalidation, pending checks, the lifecycle owner and execution are
 * passed on to both includes, with the dirty bits guarded by the instance lock.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;

public class ProActivityTrackInfoEditBindingImpl extends ProActivityTrackInfoEditBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 25 is one more than the highest slot, 24, which action_insert_image2 uses.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(25);
        // Both includes sit under slot 0, pairing "pro_part_title_bar" with slot 1 and
        // "pro_part_split_line" with slot 2.
        sIncludes.setIncludes(
            0, new String[] {"pro_part_title_bar", "pro_part_split_line"},
            new int[] {1, 2},
            new int[] {R.layout.pro_part_title_bar, R.layout.pro_part_split_line});
        // Several ids differ from the base field names they feed: R.id.tvAddCoverTip (slot 7)
        // becomes addCoverTip, R.id.rdgDifficult (slot 13) becomes difficultGroup and
        // R.id.htmlTools2 (slot 20) becomes htmlTools.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scrollView, 3);
        sViewsWithIds.put(R.id.ivCover, 4);
        sViewsWithIds.put(R.id.llChoseCover, 5);
        sViewsWithIds.put(R.id.ivAddCover, 6);
        sViewsWithIds.put(R.id.tvAddCoverTip, 7);
        sViewsWithIds.put(R.id.trackName, 8);
        sViewsWithIds.put(R.id.llTrackType, 9);
        sViewsWithIds.put(R.id.trackType, 10);
        sViewsWithIds.put(R.id.llRouteAuthType, 11);
        sViewsWithIds.put(R.id.routeAuthType, 12);
        sViewsWithIds.put(R.id.rdgDifficult, 13);
        sViewsWithIds.put(R.id.rdb_difficult_easy, 14);
        sViewsWithIds.put(R.id.rdb_difficult_normal, 15);
        sViewsWithIds.put(R.id.rdb_difficult_hard, 16);
        sViewsWithIds.put(R.id.rdb_difficult_harder, 17);
        sViewsWithIds.put(R.id.rdb_difficult_expert, 18);
        sViewsWithIds.put(R.id.frameRichTextContainer, 19);
        sViewsWithIds.put(R.id.htmlTools2, 20);
        sViewsWithIds.put(R.id.action_undo2, 21);
        sViewsWithIds.put(R.id.action_redo2, 22);
        sViewsWithIds.put(R.id.action_bold2, 23);
        sViewsWithIds.put(R.id.action_insert_image2, 24);
    }
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    /**
     * Split-line include from slot 2. Unlike the title bar, it is not a base-class field and has
     * no local field id, so its changes set no dirty bit here.
     */
    @Nullable
    public final com.brivelin.sixfoot.databinding.ProPartSplitLineBinding mboundView01;

    public ProActivityTrackInfoEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fills a 25-slot array from the inflated hierarchy with mapBindings, then delegates to
        // the array constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    public ProActivityTrackInfoEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single observed local field, the title bar. Arguments follow the base
        // order, so slot 23 (action_bold2) goes first as actionBold and slot 21 (action_undo2)
        // fourth as actionUndo.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[23]
            , (android.widget.ImageButton) bindings[24]
            , (android.widget.ImageButton) bindings[22]
            , (android.widget.ImageButton) bindings[21]
            , (android.widget.FrameLayout) bindings[19]
            , (android.widget.HorizontalScrollView) bindings[20]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[9]
            , (com.brivelin.sixfoot.databinding.ProPartTitleBarBinding) bindings[1]
            , (android.widget.RadioButton) bindings[14]
            , (android.widget.RadioButton) bindings[18]
            , (android.widget.RadioButton) bindings[16]
            , (android.widget.RadioButton) bindings[17]
            , (android.widget.RadioButton) bindings[15]
            , (android.widget.RadioGroup) bindings[13]
            , (com.brivelin.sixfoot.lib.ui.IconFontTextView) bindings[12]
            , (androidx.core.widget.NestedScrollView) bindings[3]
            , (android.widget.EditText) bindings[8]
            , (com.brivelin.sixfoot.lib.ui.IconFontTextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            );
        // Links the title bar include to this binding after super has stored it in the base field.
        setContainedBinding(this.titleBar);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (com.brivelin.sixfoot.databinding.ProPartSplitLineBinding) bindings[2];
        // The split line is linked the same way once it is read from slot 2.
        setContainedBinding(this.mboundView01);
        setRootTag(root);
        // invalidateAll dereferences both includes, so it runs only after both fields are
        // assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the bits with the full-invalidation bit 0x2, dropping any earlier
                // title-bar bit.
                mDirtyFlags = 0x2L;
        }
        titleBar.invalidateAll();
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True if own bits are set or either include has pending work; own bits are read under the
        // lock and the includes outside it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and reports every variable id as accepted.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the title bar, is handled; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeTitleBarBinding((com.brivelin.sixfoot.databinding.ProPartTitleBarBinding) object, fieldId);
        }
        return false;
    }
    /**
     * On fieldId 0 this ORs in bit 0x1, so flags of 0x2 after invalidateAll become 0x3. Other
     * field ids leave the flags unchanged and return false.
     */
    public final boolean onChangeTitleBarBinding(com.brivelin.sixfoot.databinding.ProPartTitleBarBinding TitleBarBinding, int fieldId) {
        // field id 0 stands for a change of all properties
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Sets the owner here, then passes the same owner, which may be null, to the title bar and
        // split line includes.
        super.setLifecycleOwner(lifecycleOwner);
        titleBar.setLifecycleOwner(lifecycleOwner);
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        // Bits are cleared first so a change reported during include execution keeps a bit set;
        // then the title bar and the split line run in that order.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(titleBar);
        ViewDataBinding.executeBindingsOn(mboundView01);
    }
    // bit 0: title bar binding, bit 1: full invalidation
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
