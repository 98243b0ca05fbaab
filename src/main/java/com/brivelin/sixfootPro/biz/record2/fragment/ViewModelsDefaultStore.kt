/*
 * Resolves the owner Lazy on each call and returns that owner's viewModelStore to the viewModels()
 * delegate.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** Generated default `viewModels()` body: the owner's store. */
internal class ViewModelsDefaultStore(private val owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = owner.value.viewModelStore
}
