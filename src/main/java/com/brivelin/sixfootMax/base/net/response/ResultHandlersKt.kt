package com.brivelin.sixfootMax.base.net.response

import com.brivelin.sixfootMax.base.fragment.BaseMaxFragment

/**
 * The usual handling of a request's state in a fragment: loading shows the loading message,
 * an error is handed to handleNetError, a success with data goes to onSuccess.
 */
fun <T> BaseMaxFragment<*>.handleFragmentResultDefault(
    resultState: ResultState<BaseMaxResponse<T>>,
    onSuccess: (T) -> Unit,
) {
    when (resultState) {
        is ResultState.ModalLoading -> showLoadingMessage(resultState.msg)
        is ResultState.StateLoading -> showLoadingMessage(resultState.msg)
        is ResultState.Success -> {
            hideLoading()
            resultState.data.getSuccessData()?.let(onSuccess)
        }
        is ResultState.Error -> {
            hideLoading()
            handleNetError(resultState.error)
        }
    }
}
