/*
 * Implements the loading overlay binding: it maps the inflated views into fields, records changed
 * inputs in a dirty-flag bitmask, and on executeBindings turns the current LoadingStateData into
 * texts and visibilities. setVariable or setLoadingState sets bit 0x1 and requests a rebind, and
 * invalidateAll sets bit 0x2. executeBindings takes and clears the mask under the instance lock
 * and rewrites every bound view when either bit is set. The load state picks which of the error,
 * loading and empty layouts shows, and the CLEAR state hides the whole root.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.ui.LoadingState;
import com.brivelin.sixfootPro.ui.LoadingStateData;

public class LayoutLoadingViewBindingImpl extends LayoutLoadingViewBinding {
    /**
     * The layout has no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts =
            null;

    /**
     * Maps view ids to slots of the bindings array, for views found by id rather than by tag.
     */
    @Nullable
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();

    // views
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final LinearLayout loadingLayout;

    @NonNull
    public final TextView loadingText;

    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final LinearLayout errorLayout;

    @NonNull
    public final TextView errorText;

    static {
        // mLoadingIcon goes to slot 8, which the constructor casts to ImageView for loadingIcon.
        viewIdToIndex.put(R.id.mLoadingIcon, 8);
    }

    public LayoutLoadingViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // Nine slots, indices 0 through 8, one for each view the next constructor reads.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9,
                    includedLayouts, viewIdToIndex));
    }

    public LayoutLoadingViewBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Zero local observable fields, so onFieldChange has nothing to watch. Slots 7 and 8
        // become retryButton and loadingIcon in the parent.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            );
        // Clears the lookup tags on the tagged views. loadingIcon is found by id and its tag is
        // left untouched.
        this.retryButton.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.loadingLayout = (android.widget.LinearLayout) bindings[1];
        this.loadingLayout.setTag(null);
        this.loadingText = (android.widget.TextView) bindings[2];
        this.loadingText.setTag(null);
        this.emptyLayout = (android.widget.LinearLayout) bindings[3];
        this.emptyLayout.setTag(null);
        this.emptyText = (android.widget.TextView) bindings[4];
        this.emptyText.setTag(null);
        this.errorLayout = (android.widget.LinearLayout) bindings[5];
        this.errorLayout.setTag(null);
        this.errorText = (android.widget.TextView) bindings[6];
        this.errorText.setTag(null);
        setRootTag(root);
        // The field initializer set every dirty bit before this body ran. invalidateAll narrows
        // the mask to 0x2 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 alone is enough for a full refresh, because executeBindings acts when
                // either bit of 0x3 is set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, for example after setLoadingState and before
            // executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 39 is the same id passed to notifyPropertyChanged for this variable. A value that is not
        // LoadingStateData throws ClassCastException, and any other id returns false.
        if (39 == variableId) {
            setLoadingState((LoadingStateData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoadingState(@Nullable LoadingStateData LoadingState) {
        // Stores the value, sets bit 0x1, notifies observers of property 39, then requests a
        // rebind. A null value is accepted and later leaves the root visible with every inner
        // layout gone.
        this.mLoadingState = LoadingState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, field changes never trigger a rebind here.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and reset under the lock, so a setLoadingState during the view
            // updates sets a fresh bit and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoadingStateData loadingState = mLoadingState;
        java.lang.String loadStateRetryButtonText = null;
        java.lang.String loadStateLoadingText = null;
        java.lang.String loadStateEmptyText = null;
        java.lang.String loadStateErrorText = null;
        LoadingState loadState = null;
        int rootVisibility = 0;
        int loadingVisibility = 0;
        int emptyVisibility = 0;
        int errorVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null loadingState every text and loadState stay null, so none of the four
                // comparisons below match.
                if (loadingState != null) {
                    // read loadingState.emptyText
                    loadStateEmptyText = loadingState.getEmptyText();
                    // read loadingState.loadState
                    loadState = loadingState.getLoadState();
                    // read loadingState.retryButtonText
                    loadStateRetryButtonText = loadingState.getRetryButtonText();
                    // read loadingState.loadingText
                    loadStateLoadingText = loadingState.getLoadingText();
                    // read loadingState.errorText
                    loadStateErrorText = loadingState.getErrorText();
                }

                // These are reference comparisons against the constants; a null loadState is false
                // for all four.
                boolean isClear = loadState == LoadingState.CLEAR;
                boolean isError = loadState == LoadingState.ERROR;
                boolean isLoading = loadState == LoadingState.LOADING;
                boolean isEmpty = loadState == LoadingState.EMPTY;

                if((dirtyFlags & 0x3L) != 0) {
                    if(isClear) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(isError) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(isLoading) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(isEmpty) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }

                // the root is hidden only in the CLEAR state; each inner layout shows for its own state
                rootVisibility = ((isClear) ? (8) : (0));
                // 0 is View.VISIBLE and 8 is View.GONE. Example: ERROR gives root 0, error 0,
                // loading 8 and empty 8. CLEAR gives root 8 with all three inner layouts also 8. A
                // null state gives root 0 and the three inner layouts 8, an empty visible frame.
                errorVisibility = ((isError) ? (0) : (8));
                loadingVisibility = ((isLoading) ? (0) : (8));
                emptyVisibility = ((isEmpty) ? (0) : (8));
            }
        // All eight view properties are written together whenever either bit is set; no single
        // property is skipped.
        if ((dirtyFlags & 0x3L) != 0) {
                // Null texts from a null loadingState are passed on as they are.
                TextViewBindingAdapter.setText(this.retryButton, loadStateRetryButtonText);
                this.rootLayout.setVisibility(rootVisibility);
                this.loadingLayout.setVisibility(loadingVisibility);
                TextViewBindingAdapter.setText(this.loadingText, loadStateLoadingText);
                this.emptyLayout.setVisibility(emptyVisibility);
                TextViewBindingAdapter.setText(this.emptyText, loadStateEmptyText);
                this.errorLayout.setVisibility(errorVisibility);
                TextViewBindingAdapter.setText(this.errorText, loadStateErrorText);
            }
    }
    // dirty flags
    public long mDirtyFlags = 0xffffffffffffffffL;
}
