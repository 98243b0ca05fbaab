/*
 * Extension functions that write request outcomes into a MutableLiveData<ResultState> and turn
 * each ResultState back into UI work on an activity or fragment. The post* functions are the
 * producer side: they wrap HTTP and other failures as BaseMaxResponseError and set the value
 * directly. The handle* functions are the observer side: they branch on the state subtype and on
 * its tipType string. That tipType is the string passed here as errorMessage or successMessage, so
 * the values "type_modal_loading" and "type_state_loading" decide whether a dialog is closed and
 * whether errors are displayed.
 */
package com.brivelin.sixfootMax.base.net.response

import androidx.lifecycle.MutableLiveData

import com.brivelin.sixfootMax.base.activity.BaseMaxActivity
import com.brivelin.sixfootMax.base.fragment.BaseMaxFragment
import com.brivelin.sixfootMax.utils.JsonHelper

import retrofit2.HttpException

/**
 * 异常转换异常处理
 * @receiver MutableLiveData<ResultState<T>>
 * @param error Throwable
 * @param errorMessage String
 * @param Idescription String
 */
fun <T : BaseMaxResponse<*>> MutableLiveData<ResultState<T>>.postException(
    error: Throwable?,
    errorMessage: String?,
    Idescription: String?,
) {
    // Any error that is not an HttpException, including a null error, takes the else branch below
    // and gets only a description, with errorCode left unset here.
    if (error is HttpException) {
        //HTTP错误
        error.response()?.errorBody()?.let {
            //获取接口返回的错误信息
            val jString =
                JsonHelper.fromJson(
                    it.string(),
                    BaseMaxResponseError::class.java
                )
            // If the body parses, the server's own error object is posted with its errorCode
            // replaced by the HTTP status, and Idescription is not applied. The return skips the
            // fallback below. string() reads the OkHttp body, which can be consumed only once.
            if (jString != null) {
                jString.errorCode = error.code()
                value = ResultState.error(jString, tipType = errorMessage)
                return
            }
        }

        // Reached when there is no error body or JsonHelper produced no object from it. For
        // example, a 404 with an unparsable body posts errorCode 404 with description
        // Idescription.
        value = ResultState.error(
            BaseMaxResponseError().apply {
                errorCode = error.code()
                description = Idescription
            },
            tipType = errorMessage
        )
    } else {
        //非HTTP错误
        value = ResultState.error(
            error = BaseMaxResponseError().apply { description = Idescription },
            tipType = errorMessage
        )
    }
}

/**
 * 空数据状态
 * @receiver MutableLiveData<ResultState<T>>
 * @param reason String
 */
fun <T : BaseMaxResponse<*>> MutableLiveData<ResultState<T>>.postEmpty(
    reason: String? = null,
) {
    // Like the other post* functions, this assigns value instead of calling postValue, so it must
    // run on the main thread, where MutableLiveData.setValue requires it.
    value = ResultState.isEmpty(reason = reason)
}

/**
 * 加载数据状态
 * @receiver MutableLiveData<ResultState<T>>
 * @param loadingMessage String
 */
fun <T : BaseMaxResponse<*>> MutableLiveData<ResultState<T>>.postLoading(
    loadingMessage: String? = null,
) {
    value = ResultState.isLoading(
        tipString = loadingMessage
    )
}

/**
 * 数据加载成功
 * @receiver MutableLiveData<ResultState<T>>
 * @param result T
 */
fun <T : BaseMaxResponse<out Any>> MutableLiveData<ResultState<T>>.postSuccess(
    result: T,
    successMessage: String? = null,
) {

    // The bound here is BaseMaxResponse<out Any>, narrower than the star projection the other
    // post* functions use, so a response with a nullable payload type does not fit. Passing
    // "type_modal_loading" as successMessage makes the handlers close the dialog on success.
    value = ResultState.success(
        result = result, tipType = successMessage
    )
}

/**
 * 请求结果处理
 */
fun <T : BaseMaxResponse<D>, D> BaseMaxActivity<*>.handleActivityResult(
    resultState: ResultState<T>,
    onSuccess: (data: D) -> Unit,
) {
    // Unlike the StateFull variant, onSuccess here receives the unwrapped payload D, and the
    // caller gets no error or loading hook.
    when (resultState) {
        is ResultState.StateLoading -> {
            //这里不做处理
        }
        is ResultState.ModalLoading -> {
            // Only ModalLoading shows a dialog; a StateLoading state shows no progress from this
            // handler.
            showLoading(resultState.msg)
        }
        is ResultState.Success -> {
            //这里根据需求，判断如果是弹窗显示的话，就需要隐藏弹窗
            if (resultState.tipType == "type_modal_loading") {
                //关闭弹窗
                releaseResources()
            }
            // onSuccess receives the payload, not the response. A null data or null payload
            // means no callback runs and nothing is shown.
            resultState.data?.let { resultResponse ->
                resultResponse.getPayload()?.let { onSuccess(it) }
            }
        }
        is ResultState.Error -> {
            // Both branches pass the same showNetError action to handleNetErrors; the modal branch
            // differs only by releasing the dialog first. Whether and when the action runs is
            // decided inside handleNetErrors.
            when (resultState.tipType) {
                //关闭弹窗，显示错误弹窗
                "type_modal_loading" -> {
                    //关闭弹窗
                    releaseResources()
                    //根据错误码判断
                    this.handleNetErrors(
                        responseError = resultState.errorValue,
                        onErrorAction = { this.showNetError(resultState.errorValue) }
                    )
                }

                //其他加载，显示对应的错误提示
                else -> {
                    //根据错误码判断
                    this.handleNetErrors(
                        responseError = resultState.errorValue,
                        onErrorAction = { this.showNetError(resultState.errorValue) }
                    )
                }
            }
        }
    }
}

/**
 * 同时处理页面初加载和页面刷新
 */
fun <T : BaseMaxResponse<*>> BaseMaxActivity<*>.handleActivityStateFull(
    resultState: ResultState<T>,
    onSuccess: (data: T) -> Unit,
    behindShowError: ((IResponseError, isLoadState: Boolean) -> Unit)? = null,
    onLoading: (() -> Unit)? = null,
) {
    // onSuccess receives the whole response T rather than its payload, and callers get optional
    // loading and post-error hooks.
    when (resultState) {
        is ResultState.StateLoading -> onLoading?.let { it() }
        is ResultState.ModalLoading -> {
            showLoading(resultState.msg)
            // ModalLoading both shows the dialog and fires onLoading, while StateLoading fires
            // only onLoading.
            onLoading?.let { it() }
        }
        is ResultState.Success -> {
            //这里根据需求，判断如果是弹窗显示的话，就需要隐藏弹窗
            if (resultState.tipType == "type_modal_loading") {
                //关闭弹窗
                releaseResources()
            }
            onSuccess(resultState.data)
        }
        is ResultState.Error -> {
            //定义一个默认错误状态，错误回调执行后置为 false
            var isLoadState: Boolean = true
            // isLoadState ends up false only if handleNetErrors invokes the action before it
            // returns. An action run later leaves true in the value passed to behindShowError.
            when (resultState.tipType) {
                //关闭弹窗
                "type_modal_loading" -> {
                    //关闭弹窗
                    releaseResources()
                    //根据错误码判断
                    this.handleNetErrors(
                        responseError = resultState.errorValue,
                        onErrorAction = {
                            isLoadState = false
                            this.showNetError(resultState.errorValue)
                        }
                    )
                }
                "type_state_loading" -> {
                    // For "type_state_loading" the action only clears the flag and shows nothing,
                    // leaving any display to behindShowError. For example, if handleNetErrors runs
                    // the action, behindShowError gets (error, false) and showNetError is never
                    // called.
                    this.handleNetErrors(
                        responseError = resultState.errorValue,
                        onErrorAction = {
                            //不对页面进行修改
                            isLoadState = false
                        }
                    )
                }
                else -> {
                    //根据错误码判断
                    this.handleNetErrors(
                        responseError = resultState.errorValue,
                        onErrorAction = {
                            isLoadState = false
                            this.showNetError(resultState.errorValue)
                        }
                    )
                }
            }
            // Runs for every Error whatever its tipType, after the handleNetErrors call has
            // returned.
            behindShowError?.let { it(resultState.errorValue, isLoadState) }
        }
    }
}

/**
 * 请求结果处理
 * 扩展
 */
fun <T : BaseMaxResponse<D>, D> BaseMaxFragment<*>.handleFragmentResult(
    resultState: ResultState<T>,
    onSuccess: (data: D) -> Unit,
    behindHandleError: ((IResponseError) -> Unit)? = null,
) {
    // Fragment counterpart of handleActivityResult with different UI calls. ModalLoading shows a
    // toast instead of a dialog, and the success and error paths call hideLoading instead of
    // releaseResources.
    when (resultState) {
        is ResultState.StateLoading -> {
            //这里不做处理
        }
        is ResultState.ModalLoading -> {
            showToast(resultState.msg)
        }
        is ResultState.Success -> {
            //这里根据需求，判断如果是弹窗显示的话，就需要隐藏弹窗
            if (resultState.tipType == "type_modal_loading") {
                //关闭弹窗
                hideLoading()
            }
            resultState.data?.let { resultResponse ->
                resultResponse.getPayload()?.let { onSuccess(it) }
            }
        }
        is ResultState.Error -> {
            // Both branches hand handleNetError to disposeNetErrors as the display action; only
            // the modal branch hides the loading first.
            when (resultState.tipType) {
                //关闭弹窗，显示错误弹窗
                "type_modal_loading" -> {
                    //关闭弹窗
                    hideLoading()
                    //根据错误码判断
                    this.disposeNetErrors(
                        responseError = resultState.errorValue,
                        behindErrorDisplay = { this.handleNetError(resultState.errorValue) }
                    )
                }

                else -> {
                    //根据错误码判断
                    this.disposeNetErrors(
                        responseError = resultState.errorValue,
                        behindErrorDisplay = { this.handleNetError(resultState.errorValue) }
                    )
                }
            }
            // Unlike the activity version, an optional caller hook runs after every error, whether
            // or not disposeNetErrors ran its display action.
            behindHandleError?.let { it(resultState.errorValue) }
        }
    }
}

/**
 * 请求结果处理
 * 扩展
 */
fun <T : BaseMaxResponse<*>> BaseMaxFragment<*>.handleFragmentStateFull(
    resultState: ResultState<T>,
    onSuccess: (data: T) -> Unit,
    behindHandleError: ((IResponseError, isLoadState: Boolean) -> Unit)? = null,
    onLoading: (() -> Unit)? = null,
) {
    // Mirrors handleActivityStateFull, using showToast, hideLoading and disposeNetErrors instead;
    // onSuccess again gets the whole response T.
    when (resultState) {
        is ResultState.StateLoading -> onLoading?.let { it() }
        is ResultState.ModalLoading -> {
            showToast(resultState.msg)
            onLoading?.let { it() }
        }
        is ResultState.Success -> {
            //这里根据需求，判断如果是弹窗显示的话，就需要隐藏弹窗
            if (resultState.tipType == "type_modal_loading") {
                //关闭弹窗
                hideLoading()
            }
            onSuccess(resultState.data)
        }
        is ResultState.Error -> {
            //定义一个默认错误状态，错误回调执行后置为 false
            var isLoadState: Boolean = true
            when (resultState.tipType) {
                //关闭弹窗
                "type_modal_loading" -> {
                    //关闭弹窗
                    hideLoading()
                    //根据错误码判断
                    this.disposeNetErrors(
                        responseError = resultState.errorValue,
                        behindErrorDisplay = {
                            isLoadState = false
                            this.handleNetError(resultState.errorValue)
                        }
                    )
                }
                "type_state_loading" -> {
                    // This case only records that the display action ran, so behindHandleError
                    // sees false and nothing is shown by this handler.
                    this.disposeNetErrors(
                        responseError = resultState.errorValue,
                        behindErrorDisplay = {
                            //不对页面做任何变化
                            isLoadState = false
                        }
                    )
                }
                else -> {
                    //根据错误码判断
                    this.disposeNetErrors(
                        responseError = resultState.errorValue,
                        behindErrorDisplay = {
                            isLoadState = false
                            this.handleNetError(resultState.errorValue)
                        }
                    )
                }
            }
            // isLoadState is still true here unless disposeNetErrors ran behindErrorDisplay before
            // returning.
            behindHandleError?.let { it(resultState.errorValue, isLoadState) }
        }
    }
}
