/*
 * Wraps OfflineAreaViewModel.resume as a one-argument function object that forwards the resource
 * id string to that method.
 */
package com.brivelin.sixfootPro.biz.marker

import kotlin.jvm.internal.FunctionReferenceImpl

private class ResumeRef(
    private val viewModel: OfflineAreaViewModel
) : FunctionReferenceImpl(1, viewModel, OfflineAreaViewModel::class.java, "resume", "resume(Ljava/lang/String;)V", 0), Function1<String, Unit> {
    override fun invoke(resourceId: String) = viewModel.resume(resourceId)
}
