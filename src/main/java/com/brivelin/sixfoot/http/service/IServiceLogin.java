package com.brivelin.sixfoot.http.service;

import com.brivelin.sixfoot.http.response.NewResponseBase;
import com.brivelin.sixfoot.http.response.ResponseAuthToken;
import com.brivelin.sixfoot.http.response.ResponseGetUserInfo;
import com.brivelin.sixfoot.http.response.ResponseIsLogin;
import com.brivelin.sixfoot.http.response.ResponsePhoneNumberRegister;
import com.brivelin.sixfoot.http.response.ResponseSig;
import com.brivelin.sixfoot.http.response.ResponseUserStatistical;
import com.brivelin.sixfoot.http.response.ResponseVerifyCode;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 登录注册接口
 */

public interface IServiceLogin {
    /**
     * 退出登录
     */
    @FormUrlEncoded
    @POST("client2/account/logout/")
    Observable<String> doLogout(@Field("time") long time);

    /**
     * 注销账号
     */
    @FormUrlEncoded
    @POST("api/v3/user/me/delete/")
    Observable<String> doDestroy(@Field("time") long time);

    /**
     * 获取当前用户信息
     */
    @POST("client2/user/")
    Observable<ResponseGetUserInfo> getUserInfoBySessionId();

    /**
     * 获取用户统计信息
     */
    @GET("api/v3/user/stat/")
    Observable<ResponseUserStatistical> getUserStatistical();

    /**
     * 获取sessionId的有效性
     */
    @GET("client2/is_login/")
    Observable<ResponseIsLogin> getIsLogIn();

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("client2/register/")
    Observable<ResponseBase> doRegister(@Field("email") String email,
                                        @Field("nickname") String nickname,
                                        @Field("password1") String password1,
                                        @Field("password2") String password2);

    /**
     * 手机号码获取token
     */
    @FormUrlEncoded
    @POST("client2/phone_number/auth_token/ ")
    Observable<ResponseAuthToken> authToken(@Field("region") String region, @Field("phone_number") String number,
                                            @Field("code_id") String codeID,
                                            @Field("code") String code, @Field("auth_type") String auth_type);

    /**
     * 手机一键注册
     */
    @FormUrlEncoded
    @POST("client2/phone_number/register/ ")
    Observable<ResponsePhoneNumberRegister> phoneNumberRegister(@Field("region") String region, @Field("phone_number") String number,
                                                                @Field("code_id") String codeID,
                                                                @Field("code") String code);

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("client2/account/reset_password/")
    Observable<ResponseAuthToken> resetPassword(@Field("token") String token, @Field("password") String password,
                                                @Field("password2") String password2);

    /**
     * 更新用户信息
     */
    @FormUrlEncoded
    @POST("client2/account/update_profile/")
    Observable<ResponseBase> updateProfile(@Field("nickname") String nickname, @Field("gender") String gender,
                                           @Field("birthday") String birthday);

    /**
     * 设置密码
     */
    @FormUrlEncoded
    @POST("client2/create_account/")
    Observable<NewResponseBase> createAccount(@Field("password") String password, @Field("password2") String password2);

    /**
     * 绑定手机号
     */
    @FormUrlEncoded
    @POST("client2/phone_number/bind/")
    Observable<ResponseAuthToken> bindPhoneNumber(@Field("region") String region, @Field("phone_number") String number,
                                                  @Field("code_id") String codeID,
                                                  @Field("code") String code);

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("verification_code/sms/send2/")
    Observable<ResponseVerifyCode> sendVerifyCode(@Field("source") String source, @Field("region") String region,
                                                  @Field("phone_number") String number, @Field("level") String level,
                                                  @Field("token") String geetestToken);

    /**
     * 获取im的sig
     */
    @GET("api/v3/user/sig/gen/")
    Observable<ResponseSig> sig();

    /**
     * 获取token
     */
    @GET("api/v3/token/gen/")
    Observable<ResponseAuthToken> getToken();

    /**
     * 验证Token
     */
    @FormUrlEncoded
    @POST("api/v3/token/verify/ ")
    Observable<ResponseAuthToken> verifyToken(@Field("time") long time);
}
