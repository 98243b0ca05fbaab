/*
 * Fetches a cached response for a request by looking up Cache's member function named get through
 * Kotlin reflection and calling it.
 */
package com.brivelin.sixfoot.lib.net.response

import kotlin.reflect.full.memberFunctions
import okhttp3.Cache
import okhttp3.Request
import okhttp3.Response

class KCache {
    //region Method:获取当前的缓存
    // 通过反射调用 Cache 的 get 方法
    fun getCachedResponse(cache: Cache, request: Request): Response? {
        var firstFunc = Cache::class.memberFunctions.find { it.name == "get" }
        // A missing function, or a result that is not a Response, gives null through the safe
        // cast.
        return firstFunc?.call(cache, request) as? Response
    }
    //endregion
}
