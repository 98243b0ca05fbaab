/*
 * Connects the trip search screen's view tree to a TripSearchViewModel: the constructor maps the
 * inflated views into fields, creates seven click callbacks and calls invalidateAll to schedule a
 * first full pass. Change notices from the model reach onFieldChange and onModelChanged, which set
 * one bit per property in mDirtyFlags. executeBindings later takes and clears those bits, re-reads
 * only the affected getters and pushes the resulting visibility and text values onto the matching
 * views. Clicks return through onItemClick, which forwards each source id to one view-model
 * method. The two included split-part bindings are invalidated, given the lifecycle owner and
 * executed together with this one.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.generated.callback.OnClickListener;
import com.brivelin.sixfoot.lib.databinding.PartSplitLineBinding;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.views.ClearableEditText;
import com.brivelin.sixfootPro.biz.search.TripSearchViewModel;

/**
 * Implementing OnClickListener.Listener means each OnClickListener built with this as its target
 * reports clicks to onItemClick, tagged with the source id it was created with.
 */
public class ProTripSearchActivityBindingImpl extends ProTripSearchActivityBinding implements OnClickListener.Listener {

    /**
     * Built once in the static block and shared by every instance, then handed to mapBindings; its
     * 24 is the same slot count mapBindings is given.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slots 3 and 8 each host an include of the split-part layout, and the bindings of those
        // includes are placed in slots 18 and 19.
        sIncludes = new ViewDataBinding.IncludedLayouts(24);
        sIncludes.setIncludes(3, new String[]{"pro_main_fragment_part_split"},
            new int[]{18}, new int[]{R.layout.pro_main_fragment_part_split});
        sIncludes.setIncludes(8, new String[]{"pro_main_fragment_part_split"},
            new int[]{19}, new int[]{R.layout.pro_main_fragment_part_split});
        // Views with an id but no binding expression still need a slot so the superclass
        // constructor can receive them; these ids go to slots 12, 14 and 20 to 23.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mSearchAdsLayout, 12);
        sViewsWithIds.put(R.id.mSearchAdsLayout2, 14);
        sViewsWithIds.put(R.id.mTitleBar, 20);
        sViewsWithIds.put(R.id.et_search, 21);
        sViewsWithIds.put(R.id.recyclerViewHotKeyword, 22);
        sViewsWithIds.put(R.id.recyclerViewHistory, 23);
    }
    // views
    @NonNull
    public final LinearLayout mboundView0;
    @NonNull
    public final LinearLayout mboundView3;
    /**
     * Slots 18 and 19 are dereferenced without null checks in invalidateAll, hasPendingBindings,
     * setLifecycleOwner and executeBindings, so mapBindings has to fill both.
     */
    @Nullable
    public final ProMainFragmentPartSplitBinding mboundView18;
    @NonNull
    public final LinearLayout mboundView4;
    /**
     * Slots 13, 15, 16 and 17 are wrapped with PartSplitLineBinding.bind only when the slot holds
     * a view; otherwise the field stays null, and any caller has to check it first.
     */
    @Nullable
    public final PartSplitLineBinding mboundView13;
    @NonNull
    public final LinearLayout mboundView5;
    @Nullable
    public final PartSplitLineBinding mboundView15;
    @Nullable
    public final ProMainFragmentPartSplitBinding mboundView19;
    @Nullable
    public final PartSplitLineBinding mboundView16;
    @Nullable
    public final PartSplitLineBinding mboundView17;
    // listeners
    @Nullable
    public final View.OnClickListener mCallback2;
    /**
     * Callback N carries source id N, which is the value onItemClick switches on; executeBindings
     * attaches the callbacks to views only on a pass that has the 0x800 bit set.
     */
    @Nullable
    public final View.OnClickListener mCallback6;
    @Nullable
    public final View.OnClickListener mCallback4;
    @Nullable
    public final View.OnClickListener mCallback5;
    @Nullable
    public final View.OnClickListener mCallback1;
    @Nullable
    public final View.OnClickListener mCallback7;
    @Nullable
    public final View.OnClickListener mCallback3;

    /**
     * Entry point after inflation: mapBindings walks the root's tree using sIncludes and
     * sViewsWithIds, fills a 24-slot array, and the second constructor unpacks that array.
     */
    public ProTripSearchActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    /**
     * Slot numbers are fixed by the static tables and the layout. The 1 is the number of observed
     * local fields, matching the single registration id 0 that setViewModel uses.
     */
    public ProTripSearchActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (ImageButton) bindings[1]
            , (Button) bindings[2]
            , (IconFontTextView) bindings[6]
            , (ClearableEditText) bindings[21]
            , (LinearLayout) bindings[8]
            , (View) bindings[12]
            , (View) bindings[14]
            , (LinearLayout) bindings[20]
            , (RecyclerView) bindings[23]
            , (RecyclerView) bindings[22]
            , (TextView) bindings[7]
            , (IconFontTextView) bindings[10]
            , (IconFontTextView) bindings[9]
            , (IconFontTextView) bindings[11]
            );
        // Tags on the bound views are cleared after mapping, and setRootTag below then marks the
        // root with this binding.
        this.btnBack.setTag(null);
        this.btnSearch.setTag(null);
        this.ivClear.setTag(null);
        this.layoutHistory.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView18 = (ProMainFragmentPartSplitBinding) bindings[18];
        // Attaching the included binding as contained links it to this one, so its rebind requests
        // are routed through this binding.
        setContainedBinding(this.mboundView18);
        this.mboundView4 = (LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        // A null slot yields a null field instead of a bind call on a missing view.
        this.mboundView13 = (bindings[13] != null) ? PartSplitLineBinding.bind((View) bindings[13]) : null;
        this.mboundView5 = (LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView15 = (bindings[15] != null) ? PartSplitLineBinding.bind((View) bindings[15]) : null;
        this.mboundView19 = (ProMainFragmentPartSplitBinding) bindings[19];
        setContainedBinding(this.mboundView19);
        this.mboundView16 = (bindings[16] != null) ? PartSplitLineBinding.bind((View) bindings[16]) : null;
        this.mboundView17 = (bindings[17] != null) ? PartSplitLineBinding.bind((View) bindings[17]) : null;
        this.tvEmptyHint.setTag(null);
        this.ivHistoryDelete.setTag(null);
        this.ivSearchIcon.setTag(null);
        this.ivMoreIcon.setTag(null);
        setRootTag(root);
        // The callbacks exist before invalidateAll schedules the first pass, and that pass is the
        // one that attaches them.
        mCallback2 = new OnClickListener(this, 2);
        mCallback6 = new OnClickListener(this, 6);
        mCallback4 = new OnClickListener(this, 4);
        mCallback5 = new OnClickListener(this, 5);
        mCallback1 = new OnClickListener(this, 1);
        mCallback7 = new OnClickListener(this, 7);
        mCallback3 = new OnClickListener(this, 3);
        // This replaces the all-ones starting value of mDirtyFlags with the invalidate bit alone,
        // so the first pass runs every block exactly once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigning 0x800 instead of OR-ing it drops any pending single-property bits. Nothing is
        // lost, because 0x800 is part of every mask executeBindings tests and so forces every read
        // and every view update.
        synchronized(this) {
                mDirtyFlags = 0x800L;
        }
        // The included bindings are invalidated too, so their values are recomputed when
        // executeBindingsOn reaches them at the end of the pass.
        mboundView18.invalidateAll();
        mboundView19.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own bits are read under the same lock executeBindings uses to take them. The included
        // bindings are then asked in turn, and pending work in any one of them makes the whole
        // binding report true.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView18.hasPendingBindings()) {
            return true;
        }
        if (mboundView19.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 39 is accepted. Any other id returns false and changes nothing. A value
        // for 39 that is not a TripSearchViewModel fails with a ClassCastException at the cast,
        // while null passes through to setViewModel.
        boolean variableSet = true;
        // 39: the viewModel variable
        if (39 == variableId) {
            setViewModel((TripSearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable TripSearchViewModel viewModel) {
        // Registering under local field id 0 moves observation to this model, and that id is the
        // one onFieldChange dispatches on.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 0x1 appears in every property mask, though not in the listener mask, so a new
            // model makes the next pass re-read every getter while the click listeners stay as
            // they were.
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding are told that variable 39 changed, and then a pass is
        // scheduled.
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The owner is passed down to both included bindings, so their observation follows the
        // same lifecycle as this binding's.
        super.setLifecycleOwner(lifecycleOwner);
        this.mboundView18.setLifecycleOwner(lifecycleOwner);
        this.mboundView19.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Id 0 is the only registration, made in setViewModel; any other local id returns false
        // and sets no bits.
        switch (localFieldId) {
            case 0 :
                return onModelChanged((TripSearchViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each observable property id of the model to one dirty bit. Id 0 maps to 0x1. Ids 2, 4,
     * 17, 24, 28, 27, 26, 25, 30 and 29 map, in that order, to the bits 0x2 through 0x400.
     */
    public final boolean onModelChanged(TripSearchViewModel ViewModel, int fieldId) {
        // all properties
        if (fieldId == 0) {
            // Property id 0 means any property may have changed, so bit 0x1 is used: because every
            // property mask contains it, the next pass re-reads everything.
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // tripSearchActive
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // historyVisible
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // resultVisible
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // searchVisible
        else if (fieldId == 24) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // tripVisible
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // searchIconText
        else if (fieldId == 27) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // searchActive
        else if (fieldId == 26) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // tripHint
        else if (fieldId == 25) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // placesVisible
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        // searchText
        else if (fieldId == 29) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        // A property id not listed above sets no bit and returns false.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means a change that arrives while views
        // are being updated sets fresh bits and schedules a later pass, instead of being wiped out
        // by this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local, so every block in this pass works on the same
        // instance even if setViewModel runs meanwhile.
        TripSearchViewModel viewModel = mViewModel;
        // When the model is null, each block that runs still finishes with false and View.GONE, or
        // with null text; the zero starting values of the int fields are always overwritten before
        // they are used.
        boolean viewModelHistoryVisibleBoolean = false;
        int viewModelHistoryVisibleViewVISIBLEViewGONE = 0;
        String viewModelTripHint = null;
        boolean tripSearchActive = false;
        int viewModelTripSearchActiveViewVISIBLEViewGONE = 0;
        boolean viewModelResultVisibleBoolean = false;
        int viewModelResultVisibleViewVISIBLEViewGONE = 0;
        boolean viewModelTripVisibleBoolean = false;
        int viewModelTripVisibleViewVISIBLEViewGONE = 0;
        boolean viewModelSearchVisibleBoolean = false;
        int viewModelSearchVisibleViewVISIBLEViewGONE = 0;
        boolean viewModelSearchActiveBoolean = false;
        int viewModelSearchActiveViewVISIBLEViewGONE = 0;
        boolean viewModelPlacesVisibleBoolean = false;
        int viewModelPlacesVisibleViewVISIBLEViewGONE = 0;
        String viewModelSearchIconText = null;
        String viewModelSearchText = null;

        // 0xfff covers the model bit, the ten property bits and the invalidate bit, so a pass with
        // none of them skips every getter call.
        if ((dirtyFlags & 0xfffL) != 0) {
            // A block runs when its mask hits 0x800, 0x1 or the property's own bit. Example: only
            // historyVisible changes, so the flags are 0x4; 0x4 & 0x805 is non-zero and this block
            // runs, but 0x4 & 0x803 is zero, so btnSearch is left alone.
            if ((dirtyFlags & 0x805L) != 0) {
                if (viewModel != null) {
                    // read viewModel.historyVisible
                    viewModelHistoryVisibleBoolean = viewModel.isHistoryVisible();
                }
                if((dirtyFlags & 0x805L) != 0) {
                    if(viewModelHistoryVisibleBoolean) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                // read viewModel.historyVisible ? View.VISIBLE : View.GONE
                viewModelHistoryVisibleViewVISIBLEViewGONE = ((viewModelHistoryVisibleBoolean) ? (View.VISIBLE) : (View.GONE));
            }
            // The mask is 0x901 = 0x800 | 0x100 | 0x1. getTripHint ends up as the text of
            // ivHistoryDelete.
            if ((dirtyFlags & 0x901L) != 0) {
                if (viewModel != null) {
                    // read viewModel.tripHint
                    viewModelTripHint = viewModel.getTripHint();
                }
            }
            // The tripSearchActive bit (0x2) is filled from isDestinationVisible, and the result
            // decides btnSearch's visibility.
            if ((dirtyFlags & 0x803L) != 0) {
                if (viewModel != null) {
                    // read viewModel.tripSearchActive
                    tripSearchActive = viewModel.isDestinationVisible();
                }
                if((dirtyFlags & 0x803L) != 0) {
                    if(tripSearchActive) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }
                // read viewModel.tripSearchActive ? View.VISIBLE : View.GONE
                viewModelTripSearchActiveViewVISIBLEViewGONE = ((tripSearchActive) ? (View.VISIBLE) : (View.GONE));
            }
            // resultVisible (0x8) decides whether tvEmptyHint is shown.
            if ((dirtyFlags & 0x809L) != 0) {
                if (viewModel != null) {
                    // read viewModel.resultVisible
                    viewModelResultVisibleBoolean = viewModel.isResultVisible();
                }
                if((dirtyFlags & 0x809L) != 0) {
                    if(viewModelResultVisibleBoolean) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
                // read viewModel.resultVisible ? View.VISIBLE : View.GONE
                viewModelResultVisibleViewVISIBLEViewGONE = ((viewModelResultVisibleBoolean) ? (View.VISIBLE) : (View.GONE));
            }
            // tripVisible (0x20) decides ivSearchIcon's visibility.
            if ((dirtyFlags & 0x821L) != 0) {
                if (viewModel != null) {
                    // read viewModel.tripVisible
                    viewModelTripVisibleBoolean = viewModel.isTripVisible();
                }
                if((dirtyFlags & 0x821L) != 0) {
                    if(viewModelTripVisibleBoolean) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                // read viewModel.tripVisible ? View.VISIBLE : View.GONE
                viewModelTripVisibleViewVISIBLEViewGONE = ((viewModelTripVisibleBoolean) ? (View.VISIBLE) : (View.GONE));
            }
            // searchVisible (0x10) decides layoutHistory's visibility.
            if ((dirtyFlags & 0x811L) != 0) {
                if (viewModel != null) {
                    // read viewModel.searchVisible
                    viewModelSearchVisibleBoolean = viewModel.isSearchVisible();
                }
                if((dirtyFlags & 0x811L) != 0) {
                    if(viewModelSearchVisibleBoolean) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
                // read viewModel.searchVisible ? View.VISIBLE : View.GONE
                viewModelSearchVisibleViewVISIBLEViewGONE = ((viewModelSearchVisibleBoolean) ? (View.VISIBLE) : (View.GONE));
            }
            // The searchActive bit (0x80) is filled from isUserVisible, and the result decides
            // ivHistoryDelete's visibility.
            if ((dirtyFlags & 0x881L) != 0) {
                if (viewModel != null) {
                    // read viewModel.searchActive
                    viewModelSearchActiveBoolean = viewModel.isUserVisible();
                }
                if((dirtyFlags & 0x881L) != 0) {
                    if(viewModelSearchActiveBoolean) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                // read viewModel.searchActive ? View.VISIBLE : View.GONE
                viewModelSearchActiveViewVISIBLEViewGONE = ((viewModelSearchActiveBoolean) ? (View.VISIBLE) : (View.GONE));
            }
            // The mask is 0xa01 = 0x800 | 0x200 | 0x1. placesVisible decides ivMoreIcon's
            // visibility.
            if ((dirtyFlags & 0xa01L) != 0) {
                if (viewModel != null) {
                    // read viewModel.placesVisible
                    viewModelPlacesVisibleBoolean = viewModel.isPlacesVisible();
                }
                if((dirtyFlags & 0xa01L) != 0) {
                    if(viewModelPlacesVisibleBoolean) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                // read viewModel.placesVisible ? View.VISIBLE : View.GONE
                viewModelPlacesVisibleViewVISIBLEViewGONE = ((viewModelPlacesVisibleBoolean) ? (View.VISIBLE) : (View.GONE));
            }
            // The searchIconText bit (0x40) is filled from getDestinationHint, which is shown as
            // ivSearchIcon's text.
            if ((dirtyFlags & 0x841L) != 0) {
                if (viewModel != null) {
                    // read viewModel.searchIconText
                    viewModelSearchIconText = viewModel.getDestinationHint();
                }
            }
            // The searchText bit (0x400) is filled from getUserHint, which is shown as
            // ivMoreIcon's text.
            if ((dirtyFlags & 0xc01L) != 0) {
                if (viewModel != null) {
                    // read viewModel.searchText
                    viewModelSearchText = viewModel.getUserHint();
                }
            }
        }
        // Listeners are attached only on a pass that carries the invalidate bit, and a new model
        // does not re-attach them. Each callback reads mViewModel at click time, so the click
        // targets the current model anyway.
        if ((dirtyFlags & 0x800L) != 0) {
            this.btnBack.setOnClickListener(mCallback1);
            this.btnSearch.setOnClickListener(mCallback2);
            this.ivClear.setOnClickListener(mCallback3);
            this.layoutHistory.setOnClickListener(mCallback4);
            this.ivHistoryDelete.setOnClickListener(mCallback6);
            this.ivSearchIcon.setOnClickListener(mCallback5);
            this.ivMoreIcon.setOnClickListener(mCallback7);
        }
        // The apply phase reuses the masks of the reading phase, so a view is touched only when
        // the value it shows was recomputed in this pass; every other view keeps its current
        // state.
        if ((dirtyFlags & 0x803L) != 0) {
            this.btnSearch.setVisibility(viewModelTripSearchActiveViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x805L) != 0) {
            this.ivClear.setVisibility(viewModelHistoryVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x811L) != 0) {
            this.layoutHistory.setVisibility(viewModelSearchVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x809L) != 0) {
            this.tvEmptyHint.setVisibility(viewModelResultVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x881L) != 0) {
            this.ivHistoryDelete.setVisibility(viewModelSearchActiveViewVISIBLEViewGONE);
        }
        // ivHistoryDelete gets a visibility (0x881) and a text (0x901), and each of the two is
        // updated on its own.
        if ((dirtyFlags & 0x901L) != 0) {
            TextViewBindingAdapter.setText(this.ivHistoryDelete, viewModelTripHint);
        }
        if ((dirtyFlags & 0x821L) != 0) {
            this.ivSearchIcon.setVisibility(viewModelTripVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x841L) != 0) {
            TextViewBindingAdapter.setText(this.ivSearchIcon, viewModelSearchIconText);
        }
        if ((dirtyFlags & 0xa01L) != 0) {
            this.ivMoreIcon.setVisibility(viewModelPlacesVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            TextViewBindingAdapter.setText(this.ivMoreIcon, viewModelSearchText);
        }
        // The included bindings run after this layout's views, so their pending values, including
        // those marked by invalidateAll, are applied in the same pass.
        executeBindingsOn(mboundView18);
        executeBindingsOn(mboundView19);
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , View callbackArg_0) {
        // Sources 1 to 7 map to btnBack, btnSearch, ivClear, layoutHistory, ivSearchIcon,
        // ivHistoryDelete and ivMoreIcon, in that order. Any other id falls through the switch and
        // does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                TripSearchViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                // Reading mViewModel into a local before the check means the check and the call
                // use the same reference; a click made while no model is set is ignored.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.handleBack();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                TripSearchViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // btnSearch closes the search, even though its visibility comes from
                    // isDestinationVisible.
                    viewModel.closeSearch();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                TripSearchViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // ivClear submits the search.
                    viewModel.submitSearch();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel
                TripSearchViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // A click on layoutHistory dismisses the search.
                    viewModel.dismissSearch();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // viewModel
                TripSearchViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // ivSearchIcon, whose visibility comes from isTripVisible, opens the
                    // destination search.
                    viewModel.openDestinationSearch();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // viewModel
                TripSearchViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // ivHistoryDelete opens the user search.
                    viewModel.openUserSearch();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // viewModel
                TripSearchViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // ivMoreIcon opens the trip search.
                    viewModel.openTripSearch();
                }
                break;
            }
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
