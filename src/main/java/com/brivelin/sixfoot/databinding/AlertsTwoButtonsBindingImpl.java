/*
 * Drives the two-button dialog from its view model with a dirty-bit mask. Six observable slots are
 * tracked: 0 is negative-button visibility, 1 the title, 2 the positive text, 3 the negative text,
 * 4 the subtitle and 5 the model itself. A change in slot n sets bit 1<<n, and 0x40 means rebind
 * everything. setViewModel and field-change callbacks mark bits and request a rebind.
 * executeBindings then takes a snapshot of the mask, clears it, re-reads only the marked values
 * and applies them to the views. Button clicks come back through onItemClick and go to whichever
 * model is current at that moment.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivelin.sixfoot.R;

public class AlertsTwoButtonsBindingImpl extends AlertsTwoButtonsBinding implements com.brivelin.sixfoot.generated.callback.OnClickListener.Listener {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // custom_ll carries no expression, so it is listed here to give it slot 6 of the bindings
        // array; it becomes customContainer.
        sViewsWithIds.put(R.id.custom_ll, 6);
    }
    // bits of the bindings that still have to be evaluated
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    /**
     * A plain View whose visibility always follows the negative button's.
     */
    @NonNull
    public final android.view.View mboundView4;
    /**
     * Carries callback id 1 and is set on the negative button; mCallback5 carries id 2 for the
     * positive button, and each id picks a case in onItemClick.
     */
    @Nullable
    public final android.view.View.OnClickListener mCallback4;
    @Nullable
    public final android.view.View.OnClickListener mCallback5;

    public AlertsTwoButtonsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven array slots: indexes 0 to 5 for the root and the expression-bound views, and index
        // 6 for the custom frame.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public AlertsTwoButtonsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Array indexes fix each view's role: 6 is the frame, 3 the negative button, 5 the
        // positive button, 2 the subtitle and 1 the title, while 0 (the root) and 4 are assigned
        // below; 6 is also the number of observable slots, 0 through 5.
        super(bindingComponent, root, 6
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.negativeButton.setTag(null);
        this.positiveButton.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.subtitle.setTag(null);
        this.title.setTag(null);
        // Links this binding to its root so it can be found from that view later.
        setRootTag(root);
        // listeners
        mCallback4 = new com.brivelin.sixfoot.generated.callback.OnClickListener(this, 1);
        mCallback5 = new com.brivelin.sixfoot.generated.callback.OnClickListener(this, 2);
        // Runs after both listeners exist, so the first executeBindings can attach them and fill
        // every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 alone is enough, because every group mask in executeBindings includes it,
                // so all values are re-read and the listeners attached.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 39 is the id this binding also passes to notifyPropertyChanged for the model; any other
        // id returns false and changes nothing.
        if (39 == variableId) {
            setViewModel((com.brivelin.v2.common.dialog.IOSDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.brivelin.v2.common.dialog.IOSDialogViewModel ViewModel) {
        // Slot 5 now watches the new model, so a later whole-object notification marks it dirty
        // again; a null model drops the watch.
        updateRegistration(5, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20 is part of every value group mask, so replacing the model forces all five
            // values to be re-read.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration, and returning true asks the
        // framework to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onNegativeButtonVisibleChange((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onTitleChange((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onPositiveButtonTextChange((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onNegativeButtonTextChange((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onSubtitleChange((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onViewModelChange((com.brivelin.v2.common.dialog.IOSDialogViewModel) object, fieldId);
        }
        return false;
    }
    public final boolean onNegativeButtonVisibleChange(androidx.databinding.ObservableBoolean ViewModelNegativeButtonVisible, int fieldId) {
        // Only a change reported with field id 0 counts; any other id returns false and triggers
        // no rebind. Each handler below follows the same rule and sets only its own bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onTitleChange(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onPositiveButtonTextChange(androidx.databinding.ObservableField<java.lang.String> ViewModelPositiveButtonText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onNegativeButtonTextChange(androidx.databinding.ObservableField<java.lang.String> ViewModelNegativeButtonText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onSubtitleChange(androidx.databinding.ObservableField<java.lang.String> ViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onViewModelChange(com.brivelin.v2.common.dialog.IOSDialogViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives during
            // binding sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand for a missing model or field: null text, and false visibility,
        // which maps to GONE.
        int viewModelNegativeButtonVisibleViewVISIBLEViewGONE = 0;
        boolean viewModelNegativeButtonVisibleGet = false;
        java.lang.String viewModelTitleGet = null;
        com.brivelin.v2.common.dialog.IOSDialogViewModel viewModel = mViewModel;
        androidx.databinding.ObservableBoolean viewModelNegativeButtonVisible = null;
        java.lang.String viewModelPositiveButtonTextGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        java.lang.String viewModelNegativeButtonTextGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelPositiveButtonText = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelNegativeButtonText = null;
        java.lang.String viewModelSubtitleGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelSubtitle = null;

        // Skips every read when none of the seven tracked bits (0x1 to 0x40) is set.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Each group mask is the value's own bit plus 0x20 and 0x40; here 0x61 is 0x1, 0x20
            // and 0x40 combined, so visibility is re-read when its field changes, when the model
            // is replaced or on full invalidation.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.negativeButtonVisible
                        viewModelNegativeButtonVisible = viewModel.getNegativeButtonVisible();
                    }
                    // Points slot 0 at the field just read and replaces any field from an earlier
                    // model; a null field clears the slot.
                    updateRegistration(0, viewModelNegativeButtonVisible);


                    if (viewModelNegativeButtonVisible != null) {
                        // read viewModel.negativeButtonVisible.get()
                        viewModelNegativeButtonVisibleGet = viewModelNegativeButtonVisible.get();
                    }
                // Records the branch taken, 0x100 when visible and 0x80 when hidden, in the local
                // copy only.
                if((dirtyFlags & 0x61L) != 0) {
                    if(viewModelNegativeButtonVisibleGet) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read viewModel.negativeButtonVisible.get() ? VISIBLE : GONE
                    viewModelNegativeButtonVisibleViewVISIBLEViewGONE = ((viewModelNegativeButtonVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x62 is the title bit 0x2 plus 0x20 and 0x40, so the title is re-read on its own
            // change, on a new model or on full invalidation.
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.getTitle();
                    }
                    updateRegistration(1, viewModelTitle);


                    if (viewModelTitle != null) {
                        // read viewModel.title.get()
                        viewModelTitleGet = viewModelTitle.get();
                    }
            }
            // Positive text (0x64), negative text (0x68) and subtitle (0x70) repeat the same
            // pattern and register their fields in slots 2, 3 and 4.
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.positiveButtonText
                        viewModelPositiveButtonText = viewModel.getPositiveButtonText();
                    }
                    updateRegistration(2, viewModelPositiveButtonText);


                    if (viewModelPositiveButtonText != null) {
                        // read viewModel.positiveButtonText.get()
                        viewModelPositiveButtonTextGet = viewModelPositiveButtonText.get();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.negativeButtonText
                        viewModelNegativeButtonText = viewModel.getNegativeButtonText();
                    }
                    updateRegistration(3, viewModelNegativeButtonText);


                    if (viewModelNegativeButtonText != null) {
                        // read viewModel.negativeButtonText.get()
                        viewModelNegativeButtonTextGet = viewModelNegativeButtonText.get();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.subtitle
                        viewModelSubtitle = viewModel.getSubtitle();
                    }
                    updateRegistration(4, viewModelSubtitle);


                    if (viewModelSubtitle != null) {
                        // read viewModel.subtitle.get()
                        viewModelSubtitleGet = viewModelSubtitle.get();
                    }
            }
        }
        // Listeners are set only on full invalidation, since mCallback4 and mCallback5 never
        // change.
        if ((dirtyFlags & 0x40L) != 0) {

            this.negativeButton.setOnClickListener(mCallback4);
            this.positiveButton.setOnClickListener(mCallback5);
        }
        // Text is applied only for groups whose bits were set, so an unchanged title is not
        // written again when only the subtitle changes.
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.negativeButton, viewModelNegativeButtonTextGet);
        }
        // For example, negativeButtonVisible true gives VISIBLE, while false or a null model hides
        // both the negative button and mboundView4 with GONE.
        if ((dirtyFlags & 0x61L) != 0) {

            this.negativeButton.setVisibility(viewModelNegativeButtonVisibleViewVISIBLEViewGONE);
            this.mboundView4.setVisibility(viewModelNegativeButtonVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.positiveButton, viewModelPositiveButtonTextGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, viewModelSubtitleGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, viewModelTitleGet);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int callbackId, android.view.View viewClicked) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.brivelin.v2.common.dialog.IOSDialogViewModel viewModel1 = null;



        // The model is read at click time, so a model set after binding still receives clicks, and
        // with no model the click is ignored; callback 1 is the negative button and 2 the
        // positive.
        switch(callbackId) {
            case 1: {
                // viewModel
                viewModel1 = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel1) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel1.onNegativeButtonClick();
                }
                break;
            }
            case 2: {
                // viewModel
                viewModel1 = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel1) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel1.onPositiveButtonClick();
                }
                break;
            }
        }
    }
}
