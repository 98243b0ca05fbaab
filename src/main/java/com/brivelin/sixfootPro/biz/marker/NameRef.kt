/*
 * Wraps OfflineAreaViewModel.name as a one-argument function object that passes the given name
 * string to that method.
 */
package com.brivelin.sixfootPro.biz.marker

import kotlin.jvm.internal.FunctionReferenceImpl

private class NameRef(
    private val viewModel: OfflineAreaViewModel
) : FunctionReferenceImpl(1, viewModel, OfflineAreaViewModel::class.java, "name", "name(Ljava/lang/String;)V", 0), Function1<String, Unit> {
    override fun invoke(name: String) = viewModel.name(name)
}
