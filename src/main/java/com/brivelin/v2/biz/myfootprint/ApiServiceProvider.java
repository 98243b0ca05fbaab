/*
 * Supplies the shared APIService client as a zero-argument function: invoke forwards to
 * createApiService, which returns APIService.ApiClient.getInstance(), so a lazy delegate can
 * produce it on demand.
 */
package com.brivelin.v2.biz.myfootprint;

import com.brivelin.v2.APIService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class ApiServiceProvider extends Lambda implements Function0 {
    public static final ApiServiceProvider INSTANCE = new ApiServiceProvider();

    ApiServiceProvider() {
        // Declares the function's arity as zero.
        super(0);
    }

    @NotNull
    public final APIService createApiService() {
        return APIService.ApiClient.getInstance();
    }

    @Override
    public Object invoke() {
        return this.createApiService();
    }
}
