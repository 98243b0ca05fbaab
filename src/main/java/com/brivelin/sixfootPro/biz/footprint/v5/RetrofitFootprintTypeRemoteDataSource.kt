/*
 * Fetches the footprint type categories and converts the Retrofit response into a NetworkResult.
 * fetchCategories checks the HTTP status, then the envelope code, then its data, in the same order
 * as the create data source, and maps thrown exceptions through NetworkErrorMapper. For error
 * statuses, extractMessage supplies the message.
 */
package com.brivelin.sixfootPro.biz.footprint.v5

import com.google.gson.Gson
import com.brivelin.core.network.NetworkError
import com.brivelin.core.network.NetworkErrorMapper
import com.brivelin.core.network.NetworkResult
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import kotlin.coroutines.cancellation.CancellationException

/**
 * V5 足迹类型远程数据源实现。
 *
 * 使用 NetworkClientFactory 创建 FootprintV5Api 并执行足迹类型查询调用：
 * - 401 → Unauthorized
 * - HTTP 非 2xx → Http
 * - code != 1 → Business(code, message)
 * - 网络异常 → NetworkErrorMapper 映射
 */
class RetrofitFootprintTypeRemoteDataSource(
    private val apiProvider: () -> FootprintV5Api = {
        SixfootNetworkBridge.buildConfig()
            .createService(FootprintV5Api::class.java)
    },
    private val gson: Gson = Gson()
) : FootprintTypeRemoteDataSource {

    override suspend fun fetchCategories(): NetworkResult<List<FootprintTypeCategoryDto>> {
        return try {
            // A fresh API instance is requested from apiProvider on each fetch.
            val resp = apiProvider().getFootprintTypes()
            if (!resp.isSuccessful) {
                val msg = resp.errorBody()?.string()?.let { extractMessage(it) } ?: resp.message()
                return if (resp.code() == 401) {
                    NetworkResult.Failure(NetworkError.Unauthorized(message = msg))
                } else {
                    NetworkResult.Failure(NetworkError.Http(resp.code(), msg))
                }
            }
            // A 2xx reply without a body is a Parse failure, not an empty success.
            val body = resp.body() ?: return NetworkResult.Failure(NetworkError.Parse("响应为空"))
            if (body.code != 1) {
                NetworkResult.Failure(NetworkError.Business(body.code, message = body.message))
            } else {
                // Code 1 with null data is still a failure, so Success always carries a list.
                body.data?.let { NetworkResult.Success(it) }
                    ?: NetworkResult.Failure(NetworkError.Parse("响应数据为空"))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            NetworkResult.Failure(NetworkErrorMapper.map(e))
        }
    }

    private fun extractMessage(body: String?): String? {
        return runCatching {
            // runCatching turns any Gson error into null, and takeIf turns an empty message into
            // null, so the caller uses the status text instead.
            gson.fromJson(body, FootprintV5Envelope::class.java).message.takeIf { !it.isNullOrEmpty() }
        }.getOrNull()
    }
}
