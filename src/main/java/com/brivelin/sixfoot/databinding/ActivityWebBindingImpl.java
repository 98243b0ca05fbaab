/*
 * Implements the web-page binding: it maps the layout's views into slots, observes the
 * WebPageViewModel, and pushes its progress, loaded and share-visible state into the views.
 * Changes arrive through setViewModel or onFieldChange, which set bits in mDirtyFlags under the
 * lock on this and request a rebind. executeBindings then snapshots and clears those bits and
 * updates only the views whose bits are set. Clicks on the back and close buttons come back
 * through onItemClick, which calls close or share on the current model.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;

public class ActivityWebBindingImpl extends ActivityWebBinding implements com.brivelin.sixfoot.generated.callback.OnClickListener.Listener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views without binding tags are placed by ID into fixed slots 6, 7 and 8 of the bindings
        // array. Slots 0 to 5 are filled from tagged views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sixfootLib_appBarLayout, 6);
        sViewsWithIds.put(R.id.sixfootLib_toolbar, 7);
        sViewsWithIds.put(R.id.web_container, 8);
    }
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final android.widget.LinearLayout mboundView1;
    @Nullable
    public final com.brivelin.sixfoot.lib.databinding.SixfootLibPartToolbarTitleBinding mboundView5;
    @Nullable
    public final android.view.View.OnClickListener mCallback17;
    @Nullable
    public final android.view.View.OnClickListener mCallback18;

    public ActivityWebBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree into a 9-slot array, matching the highest slot index of
        // 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public ActivityWebBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 means only one observed object (the view model, as local field
        // 0) is tracked.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ProgressBar) bindings[4]
            , (com.google.android.material.appbar.AppBarLayout) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            , (android.widget.FrameLayout) bindings[8]
            );
        // The tags used to locate these views are cleared once the views are captured, so later
        // tag lookups do not see them.
        this.backButton.setTag(null);
        this.closeButton.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Slot 5 is an included toolbar-title part. It is bound only when the view exists, so
        // mboundView5 may be null.
        this.mboundView5 = (bindings[5] != null) ? com.brivelin.sixfoot.lib.databinding.SixfootLibPartToolbarTitleBinding.bind((android.view.View) bindings[5]) : null;
        this.progressBar.setTag(null);
        setRootTag(root);
        // listeners
        mCallback17 = new com.brivelin.sixfoot.generated.callback.OnClickListener(this, 1);
        mCallback18 = new com.brivelin.sixfoot.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the listener bit 0x10 is set, yet every value still refreshes, because the
                // masks 0x13, 0x15 and 0x19 each include 0x10.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 39 is the variable ID that setViewModel also reports through notifyPropertyChanged. Any
        // other ID returns false to mark it as not handled.
        if (39 == variableId) {
            setViewModel((com.brivelin.sixfoot.activity.WebPageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.brivelin.sixfoot.activity.WebPageViewModel ViewModel) {
        // Registers the new model as observed field 0, so its property changes reach onFieldChange
        // with localFieldId 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.brivelin.sixfoot.activity.WebPageViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each property ID to one dirty bit: 0 (any change) to 0x1, 6 to 0x2, 21 to 0x4 and 22 to
     * 0x8. Returning true marks the change as needing a rebind, and unknown IDs return false.
     */
    public final boolean onChangeViewModel(com.brivelin.sixfoot.activity.WebPageViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 21) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 22) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        int progressViewModelGetProgress = 0;
        int isLoadedInt = 0;
        int shareVisibleInt = 0;
        boolean viewModelIsShareVisible = false;
        boolean viewModelIsLoaded = false;

        // Taking and zeroing the flags under the lock means changes that arrive during binding set
        // fresh bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brivelin.sixfoot.activity.WebPageViewModel viewModel = mViewModel;
        if ((dirtyFlags & 0x1fL) != 0) {
            // Trace: a progress change sets only 0x4. Since 0x4 & 0x15 is non-zero but 0x4 & 0x19
            // and 0x4 & 0x13 are zero, only progress is re-read and only setProgress runs.
            if ((dirtyFlags & 0x15L) != 0) {
                if (viewModel != null) {
                    progressViewModelGetProgress = viewModel.getProgress();
                }
            }
            if ((dirtyFlags & 0x19L) != 0) {
                if (viewModel != null) {
                    viewModelIsLoaded = viewModel.isLoaded();
                }
                // With no view model, loaded stays false, so the progress bar is set to GONE.
                if(viewModelIsLoaded) {
                        dirtyFlags |= 0x40L;
                        isLoadedInt = android.view.View.VISIBLE;
                }
                else {
                        dirtyFlags |= 0x20L;
                        isLoadedInt = android.view.View.GONE;
                }
            }
            if ((dirtyFlags & 0x13L) != 0) {
                if (viewModel != null) {
                    viewModelIsShareVisible = viewModel.isShareVisible();
                }
                // When shareVisible is false or there is no model, the close button is set to
                // GONE.
                if(viewModelIsShareVisible) {
                        dirtyFlags |= 0x100L;
                        shareVisibleInt = android.view.View.VISIBLE;
                }
                else {
                        dirtyFlags |= 0x80L;
                        shareVisibleInt = android.view.View.GONE;
                }
            }
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The back button triggers source 1 (close) and the close button triggers source 2
            // (share) in onItemClick.
            this.backButton.setOnClickListener(mCallback17);
            this.closeButton.setOnClickListener(mCallback18);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            this.closeButton.setVisibility(shareVisibleInt);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            this.progressBar.setProgress(progressViewModelGetProgress);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.progressBar.setVisibility(isLoadedInt);
        }
    }
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // read the view model once per branch for thread safety
        switch(sourceId) {
            case 1: {
                com.brivelin.sixfoot.activity.WebPageViewModel viewModel = mViewModel;
                // A click with no view model set does nothing.
                if (viewModel != null) {
                    viewModel.close();
                }
                break;
            }
            case 2: {
                com.brivelin.sixfoot.activity.WebPageViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.share();
                }
                break;
            }
        }
    }
    /**
     * The constructor's invalidateAll overwrites this all-ones start value with 0x10. Bits are set
     * only under the lock on this and are cleared in executeBindings.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.shareVisible
        flag 2 (0x4L): viewModel.progress
        flag 3 (0x8L): viewModel.loaded
        flag 4 (0x10L): listeners
        flag 5 (0x20L): viewModel.loaded false
        flag 6 (0x40L): viewModel.loaded true
        flag 7 (0x80L): viewModel.shareVisible false
        flag 8 (0x100L): viewModel.shareVisible true
    flag mapping end*/
}
