/*
 * Sends a create-footprint request and turns the Retrofit response into a NetworkResult. create
 * hands the call to execute, which checks the HTTP status first, then the envelope code, then its
 * data, and maps thrown exceptions through NetworkErrorMapper. On an error status, extractMessage
 * reads the message out of the error body with the injected Gson.
 */
package com.brivelin.sixfootPro.biz.footprint.v5

import com.google.gson.Gson
import com.brivelin.core.network.NetworkError
import com.brivelin.core.network.NetworkErrorMapper
import com.brivelin.core.network.NetworkResult
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import retrofit2.Response
import kotlin.coroutines.cancellation.CancellationException

/**
 * V5 创建足迹远程数据源实现。
 *
 * 使用 NetworkClientFactory 创建 FootprintV5Api 并执行创建调用：
 * - 401 → Unauthorized
 * - HTTP 非 2xx → Http
 * - code != 1 → Business(code, message)
 * - 网络异常 → NetworkErrorMapper 映射
 */
class RetrofitFootprintCreateRemoteDataSource(
    private val apiProvider: () -> FootprintV5Api = {
        SixfootNetworkBridge.buildConfig()
            .createService(FootprintV5Api::class.java)
    },
    private val gson: Gson = Gson()
) : FootprintCreateRemoteDataSource {

    override suspend fun create(
        userId: Long,
        dto: FootprintCreateV5RequestDto
    ): NetworkResult<FootprintCreateV5ResponseDto> = execute {
        // apiProvider runs on every call, so with the default provider a new service is built each
        // time.
        apiProvider().createFootprint(userId, dto)
    }

    private suspend fun <T> execute(
        call: suspend () -> Response<FootprintV5Envelope<T>>
    ): NetworkResult<T> {
        return try {
            val resp = call()
            if (!resp.isSuccessful) {
                // Falls back to the HTTP status text when there is no error body, or when its
                // message cannot be parsed or is empty.
                val msg = resp.errorBody()?.string()?.let { extractMessage(it) } ?: resp.message()
                return if (resp.code() == 401) {
                    NetworkResult.Failure(NetworkError.Unauthorized(message = msg))
                } else {
                    NetworkResult.Failure(NetworkError.Http(resp.code(), msg))
                }
            }
            val body = resp.body() ?: return NetworkResult.Failure(NetworkError.Parse("响应为空"))
            // Only code 1 counts as success, so a 200 reply with code 0 becomes Business(0,
            // message).
            if (body.code != 1) {
                NetworkResult.Failure(NetworkError.Business(body.code, message = body.message))
            } else {
                body.data?.let { NetworkResult.Success(it) }
                    ?: NetworkResult.Failure(NetworkError.Parse("响应数据为空"))
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not swallowed by the generic catch below.
            throw e
        } catch (e: Exception) {
            NetworkResult.Failure(NetworkErrorMapper.map(e))
        }
    }

    private fun extractMessage(body: String?): String? {
        return runCatching {
            gson.fromJson(body, FootprintV5Envelope::class.java).message.takeIf { !it.isNullOrEmpty() }
        }.getOrNull()
    }
}
