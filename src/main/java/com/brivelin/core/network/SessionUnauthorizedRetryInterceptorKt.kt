/*
 * Tags a request builder so SessionUnauthorizedRetryInterceptor can retry it anonymously after a
 * 401, but only if it is a GET.
 */
@file:JvmName("SessionUnauthorizedRetryInterceptorKt")

package com.brivelin.core.network

import okhttp3.Request

fun Request.Builder.withRetryOnUnauthorized(): Request.Builder = apply {
    tag(
        type = AnonymousRetryOnSessionUnauthorized::class.java,
        tag = AnonymousRetryOnSessionUnauthorized.INSTANCE,
    )
}
