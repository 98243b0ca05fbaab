/*
 * Supplies the APIService instance as a zero-argument Kotlin function, so a lazy property can
 * fetch it from APIService.Companion.getInstance() on first use.
 */
package com.brivelin.v2.biz.myfootprint;

import com.brivelin.v2.APIService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class ApiServiceFactory extends Lambda implements Function0 {
    public static final ApiServiceFactory INSTANCE = new ApiServiceFactory();

    ApiServiceFactory() {
        super(0);
    }

    @NotNull
    public final APIService invoke() {
        return APIService.Companion.getInstance();
    }
}
