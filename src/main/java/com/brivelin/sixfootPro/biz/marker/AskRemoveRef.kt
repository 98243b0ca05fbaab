/*
 * Wraps OfflineAreaViewModel.askRemove as a one-argument function object, passing the nullable
 * package id straight through to that method.
 */
package com.brivelin.sixfootPro.biz.marker

import kotlin.jvm.internal.FunctionReferenceImpl

private class AskRemoveRef(
    private val viewModel: OfflineAreaViewModel
) : FunctionReferenceImpl(1, viewModel, OfflineAreaViewModel::class.java, "askRemove", "askRemove(Ljava/lang/String;)V", 0), Function1<String?, Unit> {
    override fun invoke(packageId: String?) = viewModel.askRemove(packageId)
}
