package com.brivelin.sixfootMax.base.net

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brivelin.sixfootMax.base.net.response.BaseMaxResponse
import com.brivelin.sixfootMax.base.net.response.BaseMaxResponseError
import com.brivelin.sixfootMax.base.net.response.ResultState
import com.brivelin.sixfootMax.base.viewmodel.BaseMaxViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs block in the view model's scope and posts its outcome to resultState: Success for an
 * answer with code 200, else Error (the server's code and message, or the exception's message).
 * A requestType of ResultState.MODAL_LOADING_TYPE / STATE_LOADING_TYPE first posts that loading
 * state; the type is handed on as the result's tip type.
 */
fun <T : BaseMaxResponse<*>> requestWithKey(
    viewModel: BaseMaxViewModel,
    resultState: MutableLiveData<ResultState<T>>,
    requestType: String?,
    block: suspend () -> T,
): Job {
    when (requestType) {
        ResultState.MODAL_LOADING_TYPE -> resultState.value = ResultState.modalLoading()
        ResultState.STATE_LOADING_TYPE -> resultState.value = ResultState.stateLoading()
    }
    return viewModel.viewModelScope.launch {
        try {
            val response = block()
            resultState.value = if (response.isSuccess()) {
                ResultState.success(response, requestType)
            } else {
                ResultState.error(BaseMaxResponseError().apply {
                    errorCode = response.code ?: 0
                    message = response.msg
                }, requestType)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            resultState.value = ResultState.error(BaseMaxResponseError().apply { description = e.message }, requestType)
        }
    }
}

/** A request without a loading state or tip type. */
fun <T : BaseMaxResponse<*>> requestOrdinary(
    viewModel: BaseMaxViewModel,
    resultState: MutableLiveData<ResultState<T>>,
    block: suspend () -> T,
): Job = requestWithKey(viewModel, resultState, null, block)

fun <T : BaseMaxResponse<*>> request(
    viewModel: BaseMaxViewModel,
    resultState: MutableLiveData<ResultState<T>>,
    block: suspend () -> T,
): Job = requestOrdinary(viewModel, resultState, block)
