/*
 * Adds network access to the base view model: apiService2 and both counts are read again from
 * shared configuration on every access.
 */
package com.brivelin.sixfootMax.base.viewmodel

import com.brivelin.sixfootMax.base.net.http.HttpParameter
import com.brivelin.sixfootMax.base.net.http.config.MaxApiService
import com.brivelin.sixfootMax.base.net.http.config.SixfootConfiguration

open class BaseProviderViewModel : BaseMaxViewModel() {
    val apiService2: MaxApiService
        get() = SixfootConfiguration.getHttpApiService()

    /**
     * Subclasses may override this; the cast throws if the stored parameter is not an Int.
     */
    open val collectRequestQuantity: Int
        get() = HttpParameter.COLLECT_REQUEST_QUANTITY.getValue() as Int
    open val requestRetryCount: Int
        get() = HttpParameter.REQUEST_RETRY_COUNT.getValue() as Int
}
