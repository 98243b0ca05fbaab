/*
 * Wraps OfflineAreaViewModel.saveName as a no-argument function object bound to the given view
 * model.
 */
package com.brivelin.sixfootPro.biz.marker

import kotlin.jvm.internal.FunctionReferenceImpl

private class SaveNameRef(
    private val viewModel: OfflineAreaViewModel
) : FunctionReferenceImpl(0, viewModel, OfflineAreaViewModel::class.java, "saveName", "saveName()V", 0), Function0<Unit> {
    override fun invoke() = viewModel.saveName()
}
