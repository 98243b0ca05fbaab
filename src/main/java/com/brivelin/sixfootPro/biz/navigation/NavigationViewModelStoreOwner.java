/*
 * Provides a single process-wide ViewModelStore through a singleton ViewModelStoreOwner, so
 * ViewModels requested through it outlive any single screen until clear is called. The store is
 * static, so every instance of the owner returns the same store.
 */
package com.brivelin.sixfootPro.biz.navigation;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 0)
public final class NavigationViewModelStoreOwner implements ViewModelStoreOwner {
    public static final int $stable = 8;
    @NotNull
    public static final NavigationViewModelStoreOwner instance;
    @NotNull
    public static final ViewModelStore viewModelStore;

    @Override
    @NotNull
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    /**
     * ViewModelStore.clear calls onCleared on each ViewModel it holds and then empties the store.
     * Later requests through this owner get new ViewModels.
     */
    public final void clear() {
        this.getViewModelStore().clear();
    }

    static {
        NavigationViewModelStoreOwner owner = new NavigationViewModelStoreOwner();
        instance = owner;
        viewModelStore = new ViewModelStore();
    }
}
