/*
 * Binds the share-footprint screen. A static table assigns fixed slots in a 36-entry array: the
 * root, a dark toolbar include, a footprint card include and 33 views with ids. The constructor
 * passes those slots to the base class as typed fields. No variables are bound. This binding's own
 * work is to track whether either include has changed and to pass invalidation, the lifecycle
 * owner and binding execution on to both includes, with the dirty bits read and written under the
 * instance lock.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;

public class ProActivityShareFootprintBindingImpl extends ProActivityShareFootprintBinding {

    /**
     * Records which layouts are included under which parent slot; mapBindings reads it in the
     * constructor.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array so mapBindings can store the view there;
     * for example R.id.tvM1Distance lands in slot 7 and is later passed to the base class as a
     * TextView.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The capacity 36 is one more than the highest slot, 35, which stickerLayout uses.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(36);
        // Both includes hang off slot 0, the root. The parallel arrays pair
        // "sixfoot_lib_view_toolbar_dark" with slot 1 and "pro_part_share_footprint_card" with
        // slot 2, and list their layout resource ids in the same order.
        sIncludes.setIncludes(
            0, new String[] {"sixfoot_lib_view_toolbar_dark", "pro_part_share_footprint_card"},
            new int[] {1, 2},
            new int[] {R.layout.sixfoot_lib_view_toolbar_dark, R.layout.pro_part_share_footprint_card});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.sharePreviewArea, 3);
        sViewsWithIds.put(R.id.frameShareBody, 4);
        sViewsWithIds.put(R.id.photoView, 5);
        sViewsWithIds.put(R.id.llM1, 6);
        sViewsWithIds.put(R.id.tvM1Distance, 7);
        sViewsWithIds.put(R.id.ivM1TripThumbnail, 8);
        sViewsWithIds.put(R.id.tvM1Place, 9);
        sViewsWithIds.put(R.id.ivM2TripThumbnail, 10);
        sViewsWithIds.put(R.id.llM2, 11);
        sViewsWithIds.put(R.id.tvM2Distance, 12);
        sViewsWithIds.put(R.id.tvM2Place, 13);
        sViewsWithIds.put(R.id.tvM3Place, 14);
        sViewsWithIds.put(R.id.llM3, 15);
        sViewsWithIds.put(R.id.ivM3ElevationHigh, 16);
        sViewsWithIds.put(R.id.tvM3Elevation, 17);
        sViewsWithIds.put(R.id.tvM4Place, 18);
        sViewsWithIds.put(R.id.llM4, 19);
        sViewsWithIds.put(R.id.ivM4ElevationCurrent, 20);
        sViewsWithIds.put(R.id.tvM4Elevation, 21);
        sViewsWithIds.put(R.id.llM5, 22);
        sViewsWithIds.put(R.id.tvM5Duration, 23);
        sViewsWithIds.put(R.id.tvM5Distance, 24);
        sViewsWithIds.put(R.id.frameM5Elevation, 25);
        sViewsWithIds.put(R.id.tvM5Elevation, 26);
        sViewsWithIds.put(R.id.frameM5SpeedPace, 27);
        sViewsWithIds.put(R.id.tvM5SpeedPace, 28);
        sViewsWithIds.put(R.id.llM6, 29);
        sViewsWithIds.put(R.id.tvM6ElevationTip, 30);
        sViewsWithIds.put(R.id.tvM6Elevation, 31);
        sViewsWithIds.put(R.id.tvM6Place, 32);
        sViewsWithIds.put(R.id.ivSticker, 33);
        sViewsWithIds.put(R.id.tvSixfootLogo, 34);
        sViewsWithIds.put(R.id.stickerLayout, 35);
    }
    /**
     * Root RelativeLayout, taken from slot 0 of the bindings array.
     */
    @NonNull
    public final android.widget.RelativeLayout mboundView0;

    /**
     * Walks the inflated hierarchy once with mapBindings, using sIncludes and sViewsWithIds, to
     * fill a 36-slot array, then delegates to the array constructor.
     */
    public ProActivityShareFootprintBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    /**
     * The 2 is the number of observed local fields: id 0 is the card include and id 1 the toolbar
     * include. The arguments follow the base class's parameter order, not slot order, so slot 25
     * (frameM5Elevation) goes first and slot 27 (frameM5SpeedPace) second. A view in the wrong
     * slot would fail its cast here.
     */
    public ProActivityShareFootprintBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.FrameLayout) bindings[25]
            , (android.widget.FrameLayout) bindings[27]
            , (com.brivelin.sixfootPro.biz.video.view.SquareFragmentLayout) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[29]
            , (com.brivelin.sixfoot.databinding.ProPartShareFootprintCardBinding) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.FrameLayout) bindings[3]
            , (com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarDarkBinding) bindings[1]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[32]
            , (android.widget.ImageView) bindings[34]
            );
        // Links the card include to this binding as its container; this must follow super because
        // cardBinding is a base-class field that super assigns.
        setContainedBinding(this.cardBinding);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears any tag on the root view; setRootTag below then attaches this binding to the
        // root.
        this.mboundView0.setTag(null);
        setContainedBinding(this.toolbarBinding);
        setRootTag(root);
        // Runs last because invalidateAll dereferences toolbarBinding and cardBinding, which must
        // already be set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces rather than ORs the dirty bits, so any earlier include-change bits are dropped
        // and the flags read exactly 0x4 afterwards.
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // The includes are invalidated as well, so their own pending state is set before the
        // rebind request.
        toolbarBinding.invalidateAll();
        cardBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own bits are checked under the lock, and each include is asked outside it. The result is
        // true if any of the three has pending work, for example flags of 0 with the card still
        // pending gives true.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        if (cardBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and reports every variable id, known or not, as accepted.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the card include and 1 the toolbar include; any other id changes
        // nothing and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeCardBinding((com.brivelin.sixfoot.databinding.ProPartShareFootprintCardBinding) object, fieldId);
            case 1 :
                return onChangeToolbarBinding((com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarDarkBinding) object, fieldId);
        }
        return false;
    }
    /**
     * On fieldId 0 this sets bit 0x1, so flags of 0x4 after invalidateAll become 0x5. Any other
     * field id is ignored and reported as no change.
     */
    public final boolean onChangeCardBinding(com.brivelin.sixfoot.databinding.ProPartShareFootprintCardBinding CardBinding, int fieldId) {
        // field id 0 stands for a change of all properties
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Works like the card handler but sets bit 0x2. With both includes changed after
     * invalidateAll, the flags become 0x7 (0x4 | 0x1 | 0x2).
     */
    public final boolean onChangeToolbarBinding(com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarDarkBinding ToolbarBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Sets the owner on this binding first, then passes the same owner, which may be null, on
        // to both includes.
        super.setLifecycleOwner(lifecycleOwner);
        toolbarBinding.setLifecycleOwner(lifecycleOwner);
        cardBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        // Clears the bits before running the includes, so a change reported while they execute
        // sets a fresh bit instead of being wiped.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Binds no views of its own; execution only runs the toolbar include and then the card
        // include.
        ViewDataBinding.executeBindingsOn(toolbarBinding);
        ViewDataBinding.executeBindingsOn(cardBinding);
    }
    // bit 0: card binding, bit 1: toolbar binding, bit 2: full invalidation
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
