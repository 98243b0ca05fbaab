/*
 * Ends loading when the marker list fails and stores the error's message, falling back to a
 * default text when the error has none.
 */
package com.brivelin.sixfootPro.biz.marker

import kotlinx.coroutines.flow.update

/** 列表订阅失败时结束加载并写入错误信息，没有信息时用默认提示。 */
internal class MarkerListErrorHandler(private val model: MarkerViewModel) {
    suspend fun handle(error: Throwable) = model.mutableState.update { it.copy(isLoading = false, errorMessage = error.message ?: "标记读取失败") }
}
