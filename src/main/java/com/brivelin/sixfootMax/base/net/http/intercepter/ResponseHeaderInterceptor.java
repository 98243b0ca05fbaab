/*
 * Proceeds with the request and rebuilds the response when its body is textual. The whole body is
 * read into a String and wrapped in a new in-memory body on a copy of the response. Responses with
 * no body, no content type or a non-textual subtype come back untouched and unread. IOExceptions
 * propagate, while any other exception is printed and the original response is returned.
 */
package com.brivelin.sixfootMax.base.net.http.intercepter;

import androidx.annotation.NonNull;

import com.ads.base.utils.Trace;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 拦截响应，只对文本类响应体重新包装
 */
@SuppressWarnings("unused")
public class ResponseHeaderInterceptor implements Interceptor {

    /**
     * 读取文本类响应体并重新包装为新的Response
     *
     * @param original 原始响应
     * @return 包装后的响应，非文本类或出错时返回原始响应
     * @throws IOException 读取响应体失败时抛出
     */
    public final Response     decorateResponse(Response original) throws IOException {

        try {

            // Building a copy of the response gives access to the same body object without
            // changing the original.
            ResponseBody originalResponseBody   =   original.newBuilder()
                                                            .build()
                                                            .body();

            if (originalResponseBody == null) {
                return original;
            }

            MediaType mediaType                 =   originalResponseBody.contentType();

            // Without a content type the body cannot be classed as textual, so it is left as is.
            if(mediaType == null) {
                return original;
            }

            if (isTextual(mediaType)) {
                // string() reads the entire body into memory and closes the original source, so
                // only the rebuilt response may be read after this point.
                originalResponseBody            =   ResponseBody.create(mediaType, originalResponseBody.string());

                return original.newBuilder()
                        .body(originalResponseBody)
                        .build();
            } else {
                // Non-textual bodies are neither read nor buffered, so large downloads still
                // stream to the caller.
                Trace.log("data : ", "maybe [file part] , too large too print , ignored!");
                return original;
            }
        } catch (IOException e) {
            // IOExceptions are rethrown so that OkHttp reports the call as failed instead of
            // silently returning the original response.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return original;
    }

    public final boolean isTextual(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        // Only the subtype is compared. For example, application/json matches on json, while
        // image/png has subtype png and does not match.
        return "text".equals(mediaType.subtype())
                || "json".equals(mediaType.subtype())
                || "xml".equals(mediaType.subtype())
                || "html".equals(mediaType.subtype())
                || "webviewhtml".equals(mediaType.subtype())
                || "x-www-form-urlencoded".equals(mediaType.subtype());
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // Every response on the chain goes through decorateResponse.
        return  this.decorateResponse(chain.proceed(chain.request()));
    }

}
