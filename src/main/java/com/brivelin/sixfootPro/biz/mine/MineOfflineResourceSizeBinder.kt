/*
 * Links a fragment's view lifecycle to a view model that computes offline resource size, and
 * passes each new state label to a listener. bind reads state and change events only while the
 * view is at least STARTED, and cancels any refresh when the view drops below it. startCalculation
 * and cancelCalculation reach the same fragment-scoped view model through the shared factory.
 */
package com.brivelin.sixfootPro.biz.mine

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.brivelin.sixfootPro.biz.mine.data.OfflineResourceSizeRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

object MineOfflineResourceSizeBinder {

    private val factory: ViewModelProvider.Factory =
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The factory builds only this view model type; any other class fails require with
                // IllegalArgumentException.
                require(modelClass == MineOfflineResourceSizeViewModel::class.java)
                val repository = OfflineResourceSizeRepository.get()
                return MineOfflineResourceSizeViewModel(
                    readBytes = repository::read,
                    changes = repository.observeChanges()
                ) as T
            }
        }

    @JvmStatic
    fun bind(fragment: Fragment, listener: MineOfflineResourceSizeListener): Job {
        val viewModel = obtainViewModel(fragment)
        // Needs a created view, and the returned job ends with the view's lifecycle.
        val lifecycleOwner = fragment.viewLifecycleOwner
        return lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                try {
                    // Changes are read in a child coroutine because the state collection below
                    // suspends this block; both stop together.
                    launch {
                        viewModel.collectChanges()
                    }
                    viewModel.state.collect { state ->
                        listener.onResourceSizeUpdated(state.label)
                    }
                } finally {
                    // Stop any running calculation once the view drops below STARTED.
                    viewModel.cancelRefresh()
                }
            }
        }
    }

    @JvmStatic
    fun cancelCalculation(fragment: Fragment) {
        obtainViewModel(fragment).cancelRefresh()
    }

    @JvmStatic
    fun startCalculation(fragment: Fragment) {
        obtainViewModel(fragment).refresh()
    }

    private fun obtainViewModel(fragment: Fragment): MineOfflineResourceSizeViewModel {
        // The fragment's ViewModelStore returns one instance per class, so every entry point
        // shares its state.
        return ViewModelProvider(fragment, factory)[MineOfflineResourceSizeViewModel::class.java]
    }
}
