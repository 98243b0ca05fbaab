/*
 * Wraps OfflineAreaViewModel.rename as a no-argument function object bound to the given view
 * model.
 */
package com.brivelin.sixfootPro.biz.marker

import kotlin.jvm.internal.FunctionReferenceImpl

private class RenameRef(
    private val viewModel: OfflineAreaViewModel
) : FunctionReferenceImpl(0, viewModel, OfflineAreaViewModel::class.java, "rename", "rename()V", 0), Function0<Unit> {
    override fun invoke() = viewModel.rename()
}
