/*
 * Wraps OfflineAreaViewModel.visibleRows as a one-argument function object that passes the given
 * set of row strings straight to the view model.
 */
package com.brivelin.sixfootPro.biz.marker

import kotlin.jvm.internal.FunctionReferenceImpl

private class VisibleRowsRef(
    private val viewModel: OfflineAreaViewModel
) : FunctionReferenceImpl(1, viewModel, OfflineAreaViewModel::class.java, "visibleRows", "visibleRows(Ljava/util/Set;)V", 0), Function1<Set<String>, Unit> {
    override fun invoke(rows: Set<String>) = viewModel.visibleRows(rows)
}
