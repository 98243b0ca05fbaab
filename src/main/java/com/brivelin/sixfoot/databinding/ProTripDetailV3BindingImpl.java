/*
 * Connects a trip detail layout to a TripDetailViewModel. The constructor keeps the views found by
 * mapBindings in fields and creates eleven click callbacks, each tagged with a numeric id. Changes
 * are tracked as bits in mDirtyFlags: setViewModel and onChangeViewModel add bits, invalidateAll
 * replaces them with the full-refresh bit 0x20, and executeBindings takes and clears them under
 * the object lock, then writes only the view values whose bits were set. Clicks come back through
 * onItemClick, which maps each id to a view model method using the view model held at click time.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivelin.sixfoot.R;

public class ProTripDetailV3BindingImpl extends ProTripDetailV3Binding implements com.brivelin.sixfoot.generated.callback.OnClickListener.Listener {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 20 to 39 of the bindings array so mapBindings can place views
        // that carry no binding expression; slots 0 to 19 hold the views whose tags the
        // constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.main_content, 20);
        sViewsWithIds.put(R.id.mapContainer, 21);
        sViewsWithIds.put(R.id.bottom_sheet, 22);
        sViewsWithIds.put(R.id.bottom_sheet_content, 23);
        sViewsWithIds.put(R.id.bottom_sheet_analysis, 24);
        sViewsWithIds.put(R.id.bottom_sheet_content_analysis, 25);
        sViewsWithIds.put(R.id.bottom_closeable_sheet, 26);
        sViewsWithIds.put(R.id.bottom_closeable_sheet_content, 27);
        sViewsWithIds.put(R.id.mTitleBar, 28);
        sViewsWithIds.put(R.id.tripDetailToolbarContent, 29);
        sViewsWithIds.put(R.id.llBottomBar, 30);
        sViewsWithIds.put(R.id.tvShare, 31);
        sViewsWithIds.put(R.id.btnOfflineMap, 32);
        sViewsWithIds.put(R.id.ivOfflineMapIcon, 33);
        sViewsWithIds.put(R.id.tvOfflineMapLabel, 34);
        sViewsWithIds.put(R.id.cardOfflineMapProgress, 35);
        sViewsWithIds.put(R.id.progressOfflineMap, 36);
        sViewsWithIds.put(R.id.btnTripUpload, 37);
        sViewsWithIds.put(R.id.loadingView, 38);
        sViewsWithIds.put(R.id.trackVideoExportContainer, 39);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout mboundView0;
    /**
     * Views in slots 0, 6, 10, 13, 14 and 16 are kept here instead of in the parent; 6, 10, 13 and
     * 16 get click listeners, 14 gets the reference toggle icon and 0 only has its tag cleared.
     */
    @NonNull
    public final android.widget.LinearLayout mboundView10;
    @NonNull
    public final android.widget.LinearLayout mboundView13;
    @NonNull
    public final android.widget.ImageView mboundView14;
    @NonNull
    public final android.widget.LinearLayout mboundView16;
    @NonNull
    public final android.widget.LinearLayout mboundView6;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback9;
    @Nullable
    public final android.view.View.OnClickListener mCallback6;
    @Nullable
    public final android.view.View.OnClickListener mCallback2;
    @Nullable
    public final android.view.View.OnClickListener mCallback11;
    @Nullable
    public final android.view.View.OnClickListener mCallback5;
    @Nullable
    public final android.view.View.OnClickListener mCallback1;
    @Nullable
    public final android.view.View.OnClickListener mCallback8;
    @Nullable
    public final android.view.View.OnClickListener mCallback3;
    @Nullable
    public final android.view.View.OnClickListener mCallback10;
    @Nullable
    public final android.view.View.OnClickListener mCallback7;
    @Nullable
    public final android.view.View.OnClickListener mCallback4;

    public ProTripDetailV3BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 40 is the size of the bindings array, one slot for each index from 0 to 39 used below
        // and in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }
    public ProTripDetailV3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 reserves one observable slot, used by setViewModel for the
        // view model. The casts are positional and must follow the parent constructor's parameter
        // order; swapping two indexes would hand a view to the wrong field or fail the cast.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.FrameLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.FrameLayout) bindings[23]
            , (android.widget.FrameLayout) bindings[25]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[32]
            , (androidx.cardview.widget.CardView) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (androidx.cardview.widget.CardView) bindings[18]
            , (com.brivelin.v3.detail.widget.TrackDetailUploadStatusView) bindings[37]
            , (androidx.cardview.widget.CardView) bindings[35]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.LinearLayout) bindings[30]
            , (com.brivelin.sixfootPro.ui.LoadingView) bindings[38]
            , (android.widget.RelativeLayout) bindings[28]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[20]
            , (android.widget.FrameLayout) bindings[21]
            , (android.widget.ProgressBar) bindings[36]
            , (android.widget.FrameLayout) bindings[39]
            , (android.widget.FrameLayout) bindings[29]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[15]
            );
        this.avatarImage.setTag(null);
        this.coverImage.setTag(null);
        this.shareImage.setTag(null);
        this.badgeImage.setTag(null);
        this.cardBody.setTag(null);
        this.titleText.setTag(null);
        this.cardFooter.setTag(null);
        this.thumbImage.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView13 = (android.widget.LinearLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.ImageView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView16 = (android.widget.LinearLayout) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.nameText.setTag(null);
        this.dateText.setTag(null);
        this.distanceText.setTag(null);
        this.durationText.setTag(null);
        this.noteText.setTag(null);
        this.countText.setTag(null);
        // setRootTag ties the root view to this binding object, which is how
        // DataBindingUtil.getBinding finds it later.
        setRootTag(root);
        // listeners
        mCallback11 = new com.brivelin.sixfoot.generated.callback.OnClickListener(this, 11);
        mCallback6 = new com.brivelin.sixfoot.generated.callback.OnClickListener(this, 6);
        mCallback2 = new com.brivelin.sixfoot.generated.callback.OnClickListener(this, 2);
        mCallback9 = new com.brivelin.sixfoot.generated.callback.OnClickListener(this, 9);
        mCallback5 = new com.brivelin.sixfoot.generated.callback.OnClickListener(this, 5);
        mCallback1 = new com.brivelin.sixfoot.generated.callback.OnClickListener(this, 1);
        mCallback8 = new com.brivelin.sixfoot.generated.callback.OnClickListener(this, 8);
        mCallback4 = new com.brivelin.sixfoot.generated.callback.OnClickListener(this, 4);
        mCallback10 = new com.brivelin.sixfoot.generated.callback.OnClickListener(this, 10);
        mCallback7 = new com.brivelin.sixfoot.generated.callback.OnClickListener(this, 7);
        mCallback3 = new com.brivelin.sixfoot.generated.callback.OnClickListener(this, 3);
        // The callbacks must exist before the first bind, since executeBindings attaches them when
        // bit 0x20 is set; invalidateAll sets that bit and schedules the first bind.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs 0x20, so pending bits are dropped; nothing is lost because every
     * mask tested in executeBindings includes 0x20, so all view values and the listeners are
     * written again.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit waits for executeBindings; the read takes the same lock the writers
     * use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 39 is the view model, the same id setViewModel passes to notifyPropertyChanged.
     * Any other id returns false so the caller can tell this layout has no such variable, and the
     * value is ignored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (39 == variableId) {
            setViewModel((com.brivelin.v3.detail.viewmodel.TripDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * updateRegistration(0, ...) puts the view model in local field slot 0 so its property changes
     * arrive through onFieldChange with localFieldId 0. Bit 0x1 is in every value mask, so a new
     * view model refreshes every value but not the listeners, which need 0x20.
     */
    @Override
    public void setViewModel(@Nullable com.brivelin.v3.detail.viewmodel.TripDetailViewModel ViewModel) {
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    /**
     * Only local field 0, the view model, is observed; other ids return false, meaning nothing was
     * marked dirty.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.brivelin.v3.detail.viewmodel.TripDetailViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a view model property id into a dirty bit: 0 sets 0x1 like a new view model and
     * refreshes everything, 37 sets 0x2 for the notes text, 7 sets 0x4 for the collect count, 10
     * sets 0x8 for the comment count and 23 sets 0x10 for the reference text. Unknown ids return
     * false. No id maps to the two toggle icons, so those change only with 0x1 or 0x20.
     */
    public final boolean onChangeViewModel(com.brivelin.v3.detail.viewmodel.TripDetailViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 37) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 23) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the bits under the lock means a change arriving while views are
        // being written sets fresh bits and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brivelin.v3.detail.viewmodel.TripDetailViewModel viewModel = mViewModel;
        android.graphics.drawable.Drawable viewModelCollectToggleStatusDrawable;
        android.graphics.drawable.Drawable viewModelReferenceToggleStatusDrawable;
        java.lang.String viewModelCollectCountStr;
        java.lang.String viewModelReferenceCountStr;
        java.lang.String viewModelTitleText;
        java.lang.String viewModelCommentCountStr;
        int commentLabelVisibility;
        int commentCountVisibility;
        int collectLabelVisibility;
        int collectCountVisibility;

        // 0x3f covers every bit that setViewModel, onChangeViewModel and invalidateAll can set;
        // when none is set, the else branch fills placeholders and none of the write blocks below
        // run, since each tests a subset of these bits.
        if ((dirtyFlags & 0x3fL) != 0) {

            if ((dirtyFlags & 0x29L) != 0) {
                int viewModelCommentCount = 0;
                if (viewModel != null) {
                    viewModelCommentCount = viewModel.getCommentCount();
                }
                // 0x29 means a full refresh, a comment count change or a new view model; a null
                // view model counts as zero. A count of 3 gives text "3" with distanceText GONE
                // and durationText VISIBLE; a count of 0 gives text "0" with distanceText VISIBLE
                // and durationText GONE.
                boolean hasComments = viewModelCommentCount > 0;
                viewModelCommentCountStr = String.valueOf(viewModelCommentCount);
                if((dirtyFlags & 0x29L) != 0) {
                    if(hasComments) {
                            dirtyFlags |= 0xa00L;
                    }
                    else {
                            dirtyFlags |= 0x500L;
                    }
                }
                // the label shows while there are no comments, the count once there are some
                commentLabelVisibility = hasComments ? android.view.View.GONE : android.view.View.VISIBLE;
                commentCountVisibility = hasComments ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            else {
                // These placeholders never reach a view, since the matching write block is guarded
                // by the same 0x29 test.
                viewModelCommentCountStr = null;
                commentLabelVisibility = 0;
                commentCountVisibility = 0;
            }

            // Reads getNotes only for bits 0x20, 0x2 or 0x1; a null view model leaves the text
            // null, which noteText receives.
            viewModelTitleText = (dirtyFlags & 0x23L) != 0 && viewModel != null ? viewModel.getNotes() : null;

            if ((dirtyFlags & 0x25L) != 0) {
                int viewModelCollectCount = 0;
                if (viewModel != null) {
                    viewModelCollectCount = viewModel.getCollectCount();
                }
                // 0x25 means a full refresh, a collect count change or a new view model. A collect
                // count of 5 shows dateText with "5" and hides nameText, while 0 shows nameText
                // and hides dateText holding "0".
                boolean hasCollects = viewModelCollectCount > 0;
                viewModelCollectCountStr = String.valueOf(viewModelCollectCount);
                if((dirtyFlags & 0x25L) != 0) {
                    if(hasCollects) {
                            dirtyFlags |= 0x2080L;
                    }
                    else {
                            dirtyFlags |= 0x1040L;
                    }
                }
                collectCountVisibility = hasCollects ? android.view.View.VISIBLE : android.view.View.GONE;
                collectLabelVisibility = hasCollects ? android.view.View.GONE : android.view.View.VISIBLE;
            }
            else {
                viewModelCollectCountStr = null;
                collectLabelVisibility = 0;
                collectCountVisibility = 0;
            }

            // Reads getReferenceText for bits 0x20, 0x10 or 0x1; with no view model the value is
            // null.
            viewModelReferenceCountStr = (dirtyFlags & 0x31L) != 0 && viewModel != null ? viewModel.getReferenceText() : null;

            // The toggle icons depend only on 0x21, a full refresh or a new view model, so a
            // single property change leaves them as they were. Without a view model both flags are
            // false and the unselected icons are chosen.
            if ((dirtyFlags & 0x21L) != 0) {
                boolean viewModelReferenceToggleStatus = false;
                boolean viewModelCollectToggleStatus = false;
                if (viewModel != null) {
                    viewModelReferenceToggleStatus = viewModel.isReferenced();
                    viewModelCollectToggleStatus = viewModel.isCollected();
                }
                if((dirtyFlags & 0x21L) != 0) {
                    if(viewModelReferenceToggleStatus) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                if((dirtyFlags & 0x21L) != 0) {
                    if(viewModelCollectToggleStatus) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }

                // Each drawable is loaded through AppCompatResources with the context of the view
                // that shows it: mboundView14 gets the reference icon and thumbImage the collect
                // icon.
                viewModelReferenceToggleStatusDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView14.getContext(),
                        viewModelReferenceToggleStatus ? R.drawable.icon_bottom_refing : R.drawable.icon_bottom_ref);
                viewModelCollectToggleStatusDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(thumbImage.getContext(),
                        viewModelCollectToggleStatus ? R.drawable.trip_detail_collected : R.drawable.trip_detail_collect);
            }
            else {
                viewModelCollectToggleStatusDrawable = null;
                viewModelReferenceToggleStatusDrawable = null;
            }
        }
        else {
            viewModelCollectToggleStatusDrawable = null;
            viewModelReferenceToggleStatusDrawable = null;
            viewModelCollectCountStr = null;
            viewModelCommentCountStr = null;
            collectLabelVisibility = 0;
            collectCountVisibility = 0;
            commentLabelVisibility = 0;
            commentCountVisibility = 0;
            viewModelTitleText = null;
            viewModelReferenceCountStr = null;
        }

        // Listeners are attached only on a full refresh, that is the first bind or invalidateAll.
        // Replacing the view model leaves them in place, and clicks still reach the new one
        // because onItemClick reads mViewModel when fired.
        if ((dirtyFlags & 0x20L) != 0) {
            this.avatarImage.setOnClickListener(mCallback1);
            this.coverImage.setOnClickListener(mCallback3);
            this.shareImage.setOnClickListener(mCallback2);
            this.badgeImage.setOnClickListener(mCallback4);
            this.cardBody.setOnClickListener(mCallback11);
            this.titleText.setOnClickListener(mCallback9);
            this.cardFooter.setOnClickListener(mCallback10);
            this.mboundView10.setOnClickListener(mCallback6);
            this.mboundView13.setOnClickListener(mCallback7);
            this.mboundView16.setOnClickListener(mCallback8);
            this.mboundView6.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.thumbImage, viewModelCollectToggleStatusDrawable);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView14, viewModelReferenceToggleStatusDrawable);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            this.nameText.setVisibility(collectLabelVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, viewModelCollectCountStr);
            this.dateText.setVisibility(collectCountVisibility);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            this.distanceText.setVisibility(commentLabelVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationText, viewModelCommentCountStr);
            this.durationText.setVisibility(commentCountVisibility);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noteText, viewModelTitleText);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countText, viewModelReferenceCountStr);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.brivelin.v3.detail.viewmodel.TripDetailViewModel viewModel = mViewModel;

        // sourceId is the id each callback was created with. A click while no view model is set
        // does nothing, and ids outside 1 to 11 match no case. Only ids 2 and 4 pass the clicked
        // view on, to onMoreClick.
        switch(sourceId) {
            case 1: {
                if (viewModel != null) {
                    viewModel.onBackPressed();
                }
                break;
            }
            case 2: {
                if (viewModel != null) {
                    viewModel.onMoreClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                if (viewModel != null) {
                    viewModel.onBackPressed();
                }
                break;
            }
            case 4: {
                if (viewModel != null) {
                    viewModel.onMoreClick(callbackArg_0);
                }
                break;
            }
            case 5: {
                if (viewModel != null) {
                    viewModel.onCollectClick();
                }
                break;
            }
            case 6: {
                if (viewModel != null) {
                    viewModel.onCommentClick();
                }
                break;
            }
            case 7: {
                if (viewModel != null) {
                    viewModel.onReferenceClick();
                }
                break;
            }
            case 8: {
                if (viewModel != null) {
                    viewModel.onShareClick();
                }
                break;
            }
            case 9: {
                if (viewModel != null) {
                    viewModel.onCloseClick();
                }
                break;
            }
            case 10: {
                if (viewModel != null) {
                    viewModel.onSyncClick();
                }
                break;
            }
            case 11: {
                if (viewModel != null) {
                    viewModel.onDownloadClick();
                }
                break;
            }
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
