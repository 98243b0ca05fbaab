/*
 * A second no-argument function object bound to OfflineAreaViewModel.rename, built the same way as
 * the first.
 */
package com.brivelin.sixfootPro.biz.marker

import kotlin.jvm.internal.FunctionReferenceImpl

private class RenameRefAlt(
    private val viewModel: OfflineAreaViewModel
) : FunctionReferenceImpl(0, viewModel, OfflineAreaViewModel::class.java, "rename", "rename()V", 0), Function0<Unit> {
    override fun invoke() = viewModel.rename()
}
