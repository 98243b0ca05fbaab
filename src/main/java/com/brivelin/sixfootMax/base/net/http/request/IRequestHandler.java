/*
 * Contract for rewriting a Request before it proceeds down an OkHttp interceptor chain, and the
 * Response that comes back.
 */
package com.brivelin.sixfootMax.base.net.http.request;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public interface IRequestHandler {
    //处理请求前统一对Request的处理
    Request handleRequest(Request original, Interceptor.Chain chain);

    //处理请求后的统一对Response的处理
    Response handleResponse(Response original, Interceptor.Chain chain);
}
