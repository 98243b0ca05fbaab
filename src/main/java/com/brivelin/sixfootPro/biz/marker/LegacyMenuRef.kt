/*
 * Wraps OfflineAreaViewModel.legacyMenu as a one-argument function object that forwards a Long
 * record id to that method.
 */
package com.brivelin.sixfootPro.biz.marker

import kotlin.jvm.internal.FunctionReferenceImpl

private class LegacyMenuRef(
    private val viewModel: OfflineAreaViewModel
) : FunctionReferenceImpl(1, viewModel, OfflineAreaViewModel::class.java, "legacyMenu", "legacyMenu(J)V", 0), Function1<Long, Unit> {
    override fun invoke(recordId: Long) = viewModel.legacyMenu(recordId)
}
