/*
 * Wraps OfflineAreaViewModel.open as a one-argument function object that forwards the package id
 * string to that method.
 */
package com.brivelin.sixfootPro.biz.marker

import kotlin.jvm.internal.FunctionReferenceImpl

private class OpenPackageRef(
    private val viewModel: OfflineAreaViewModel
) : FunctionReferenceImpl(1, viewModel, OfflineAreaViewModel::class.java, "open", "open(Ljava/lang/String;)V", 0), Function1<String, Unit> {
    override fun invoke(packageId: String) = viewModel.open(packageId)
}
