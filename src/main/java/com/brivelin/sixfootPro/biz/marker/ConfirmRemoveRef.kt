/*
 * Wraps OfflineAreaViewModel.confirmRemove as a no-argument function object, so the bound view
 * model's method can be handed over as a callback.
 */
package com.brivelin.sixfootPro.biz.marker

import kotlin.jvm.internal.FunctionReferenceImpl

private class ConfirmRemoveRef(
    private val viewModel: OfflineAreaViewModel
) : FunctionReferenceImpl(0, viewModel, OfflineAreaViewModel::class.java, "confirmRemove", "confirmRemove()V", 0), Function0<Unit> {
    override fun invoke() = viewModel.confirmRemove()
}
