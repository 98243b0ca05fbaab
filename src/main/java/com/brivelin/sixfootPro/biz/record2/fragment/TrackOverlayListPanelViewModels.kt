/*
 * Resolves what the panel fragment needs to build view models: the owner, its store, the creation
 * extras and the factory. The owner is passed as a Lazy and each helper reads it through value.
 * Extras come from an explicit producer first, then from the owner's defaults, and otherwise are
 * empty. The factory prefers the owner's default and falls back to the fragment's own.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.Lazy

private fun TrackOverlayListPanelFragment.viewModelOwnerOf(): Fragment = this

private fun Fragment.viewModelStoreOwnerOf(ownerProducer: () -> ViewModelStoreOwner): ViewModelStoreOwner {
    return ownerProducer()
}

private fun Fragment.viewModelStoreOf(owner: Lazy<ViewModelStoreOwner>): ViewModelStore {
    return owner.value.viewModelStore
}

private fun Fragment.viewModelCreationExtrasOf(
    extrasProducer: (() -> CreationExtras)?,
    owner: Lazy<ViewModelStoreOwner>
): CreationExtras {
    val extras = extrasProducer?.invoke()
    if (extras != null) {
        return extras
    }
    // Reached only when no producer was given or it returned null; an owner without default extras
    // yields CreationExtras.Empty.
    val storeOwner = owner.value
    val storeExtras = (storeOwner as? HasDefaultViewModelProviderFactory)
        ?.defaultViewModelCreationExtras
    return storeExtras ?: CreationExtras.Empty
}

private fun Fragment.viewModelFactoryOf(
    owner: Lazy<ViewModelStoreOwner>
): ViewModelProvider.Factory {
    // An owner that does not implement HasDefaultViewModelProviderFactory falls back to this
    // fragment's own default factory.
    return (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        ?: defaultViewModelProviderFactory
}
