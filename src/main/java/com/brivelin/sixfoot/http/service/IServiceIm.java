package com.brivelin.sixfoot.http.service;

import com.brivelin.sixfoot.beans.message.RemindBean;
import com.brivelin.sixfoot.beans.message.RemindNoticeBean;
import com.brivelin.sixfoot.http.response.NewResponseBase;
import com.brivelin.sixfoot.http.response.ResponseGeTuiRegist;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 消息接口
 */

public interface IServiceIm {
    /**
     * 获取未读消息总数
     */
    @GET("api/v3/notice/")
    Observable<RemindBean> getRemind();

    /**
     * 获取某个分类的通知
     *
     * @param type 要获取通知的类别
     */
    @GET("api/v3/notice/type/{type_id}/")
    Observable<RemindNoticeBean> getNoticeWithType(@Path("type_id") int type, @Query("page_num") int num, @Query("page_size") int size);

    /**
     * 设置某个分类的通知为已读
     *
     * @param type 设置通知的类别
     */
    @GET("api/v3/notice/type/{type_id}/read/")
    Observable<NewResponseBase> setRead(@Path("type_id") int type);

    /**
     * 设置单条通知为已读
     *
     * @param notice 通知id
     */
    @GET("api/v3/notice/{notice_id}/read/")
    Observable<NewResponseBase> setNoticeRead(@Path("notice_id") int notice);
    /**
     * 客户端上传新的个推clientid到服务器
     */
    @FormUrlEncoded
    @POST("api/v3/user/register/jpush/")
    Observable<ResponseGeTuiRegist> registerGeTuiToServer(@Field("data") String json);

}
