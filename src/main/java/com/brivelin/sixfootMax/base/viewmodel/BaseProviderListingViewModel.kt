/*
 * Chooses how a listing request is run. Only the exact string "ORDINARY" goes to requestOrdinary.
 * Any other value, including null, goes to requestWithKey, which also receives the type. Both
 * routes report into the given ResultState live data.
 */
package com.brivelin.sixfootMax.base.viewmodel

import androidx.lifecycle.MutableLiveData
import com.brivelin.sixfootMax.base.net.requestOrdinary
import com.brivelin.sixfootMax.base.net.requestWithKey
import com.brivelin.sixfootMax.base.net.response.BaseMaxResponse
import com.brivelin.sixfootMax.base.net.response.ResultState

abstract class BaseProviderListingViewModel : BaseProviderViewModel() {
    fun <T : BaseMaxResponse<*>> requestWithState(
        requestType: String?,
        resultState: MutableLiveData<ResultState<T>>,
        block: suspend () -> T,
    ) {
        if (requestType == "ORDINARY") {
            requestOrdinary(this, resultState, block)
        } else {
            requestWithKey(this, resultState, requestType, block)
        }
    }
}
