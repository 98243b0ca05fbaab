/*
 * Process-wide ViewModelStoreOwner backed by one static ViewModelStore, so ViewModels obtained
 * through it outlive any single screen until clearViewModelStore is called.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 0)
public final class CustomViewModelStoreOwner implements ViewModelStoreOwner {
    public static final int $stable = 8;
    @NotNull
    public static final CustomViewModelStoreOwner INSTANCE = new CustomViewModelStoreOwner();
    /**
     * One static store shared by every caller. getViewModelStore always returns this same
     * instance.
     */
    @NotNull
    public static final ViewModelStore viewModelStore = new ViewModelStore();

    /**
     * ViewModelStore.clear calls onCleared on each held ViewModel and empties the store. Later
     * lookups through this owner create new instances in the same store.
     */
    public final void clearViewModelStore() {
        getViewModelStore().clear();
    }

    @Override
    @NotNull
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }
}
