/*
 * A second no-argument function object bound to OfflineAreaViewModel.confirmRemove, built the same
 * way; invoking it calls that method on the stored view model.
 */
package com.brivelin.sixfootPro.biz.marker

import kotlin.jvm.internal.FunctionReferenceImpl

private class ConfirmRemoveRefAlt(
    private val viewModel: OfflineAreaViewModel
) : FunctionReferenceImpl(0, viewModel, OfflineAreaViewModel::class.java, "confirmRemove", "confirmRemove()V", 0), Function0<Unit> {
    override fun invoke() = viewModel.confirmRemove()
}
