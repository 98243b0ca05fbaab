/*
 * Models a request outcome as one of four cases: a successful BaseMaxResponse, an IResponseError,
 * a modal loading state or a page loading state. The success and error cases each carry an
 * optional tip type. The companion factories build each case. Error and both loading cases extend
 * ResultState<Nothing>, so through covariance they fit a ResultState of any response type.
 */
package com.brivelin.sixfootMax.base.net.response

/**
 *
 * Desc   : 接口返回状态封装类
 *
 */
sealed class ResultState<out T : BaseMaxResponse<*>> {
    data class Success<out T : BaseMaxResponse<*>>(val data: T, val tipType: String?) :
        ResultState<T>()

    data class Error(val error: IResponseError, val tipType: String?) :
        ResultState<Nothing>()

    // 模态加载状态
    data class ModalLoading(val msg: String?) : ResultState<Nothing>()

    // 页面加载状态
    data class StateLoading(val msg: String?) : ResultState<Nothing>()

    companion object {
        const val MODAL_LOADING_TYPE = "type_modal_loading"
        const val STATE_LOADING_TYPE = "type_state_loading"
        fun error(error: IResponseError, tipType: String?): ResultState<Nothing> {
            return Error(error, tipType)
        }

        fun modalLoading(msg: String? = null): ResultState<Nothing> {
            return ModalLoading(msg)
        }

        fun stateLoading(msg: String? = null): ResultState<Nothing> {
            return StateLoading(msg)
        }

        fun <T : BaseMaxResponse<*>> success(result: T, tipType: String?): ResultState<T> {
            return Success(result, tipType)
        }
    }

}
