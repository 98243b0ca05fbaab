package com.brivelin.sixfoot.lib.net.request;

import com.brivelin.sixfoot.lib.net.response.ResponseIsLogin;

import io.reactivex.Observable;

import retrofit2.http.GET;

/**
 * login 相关接口
 */
public interface IServiceLogin {

    /**
     * 判断是否登录的接口
     */
    @GET("/client2/is_login/")
    Observable<ResponseIsLogin> getIsLogIn();

}
