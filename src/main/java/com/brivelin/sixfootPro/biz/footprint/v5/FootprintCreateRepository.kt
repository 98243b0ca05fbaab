/*
 * Creates a footprint on a trip: the command is validated and mapped first, and only a successful
 * mapping reaches the remote source, which by default is the Retrofit one.
 */
package com.brivelin.sixfootPro.biz.footprint.v5

import com.brivelin.core.network.NetworkError
import com.brivelin.core.network.NetworkResult

class FootprintCreateRepository(
    private val remote: FootprintCreateRemoteDataSource = RetrofitFootprintCreateRemoteDataSource()
) {
    suspend fun createReceipt(command: FootprintCreateCommand): NetworkResult<FootprintCreateReceipt> {
        val request = when (val mapped = FootprintCreateRequestMapper.map(command)) {
            is NetworkResult.Success -> mapped.data
            is NetworkResult.Failure -> return mapped
        }

        return when (val result = remote.create(command.tripId, request)) {
            is NetworkResult.Success -> if (result.data.id > 0L) {
                NetworkResult.Success(result.data.toReceipt(request))
            } else {
                NetworkResult.Failure(NetworkError.Parse("脚印上传响应缺少有效 ID"))
            }
            is NetworkResult.Failure -> result
        }
    }
}
