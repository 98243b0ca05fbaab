/*
 * Retrofit interface with one GET call that takes a coroutine Continuation and delivers a
 * ResponseBase wrapping VipInfoBean.
 */
package com.brivelin.v3.detail.track3d;

import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.net.response.VipInfoBean;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;

public interface Track3DVipService {

    @GET("api/v3/wallet/antiad/info/")
    @Nullable
    Object getVipInfo(@NotNull Continuation<? super ResponseBase<VipInfoBean>> completion);
}
