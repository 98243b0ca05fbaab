/*
 * Declares the Retrofit endpoints for linking a user's account to an external platform: checking
 * bind state for a code, user and platform, fetching a user's link info, and deauthorizing a
 * platform. Each call returns an RxJava Observable of the parsed response. Callers get an
 * implementation through the Companion singleton's create().
 */
package com.brivelin.sixfoot.equipment.network;

import com.brivelin.sixfoot.beans.BindStateResponse;
import com.brivelin.sixfoot.beans.GetUserLinkResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IEquipmentService {

    /**
     * Lets callers reach the singleton as IEquipmentService.COMPANION.create().
     */
    @NotNull
    Companion COMPANION = Companion.INSTANCE;

    /**
     * 获取绑定状态
     *
     * @param code     绑定 code
     * @param user_id  用户Sixfoot ID
     * @param platform 绑定平台
     */
    @GET("/v4/api/link/bind_state")
    @NotNull
    Observable<BindStateResponse> bindState(@Query("code") @NotNull String code,
                                            @Query("user_id") @NotNull String user_id,
                                            @Query("platform") @NotNull String platform);

    /**
     * 拿获用户绑定信息
     *
     * @param user_id 用户Sixfoot ID
     */
    @GET("/v4/api/link/get_user_link")
    @NotNull
    Observable<GetUserLinkResponse> getUserLink(@Query("user_id") @NotNull String user_id);

    /**
     * 解绑
     *
     * @param user_id  用户Sixfoot ID
     * @param platform 绑定平台
     */
    @GET("/v4/api/link/deauthorize")
    @NotNull
    Observable<BindStateResponse> deauthorize(@Query("user_id") @NotNull String user_id,
                                              @Query("platform") @NotNull String platform);


    /**
     * Holds no state; its single INSTANCE exists only to host create().
     */
    final class Companion {
        public static final Companion INSTANCE = new Companion();

        @NotNull
        public final IEquipmentService create() {
            // Passes this interface's class so the factory can produce an implementation from the
            // @GET and @Query annotations above.
            return com.brivelin.sixfoot.lib.net.SixfootFactory.getService(IEquipmentService.class);
        }
    }
}
