/*
 * Retrofit declaration of four lifeline group calls: one GET keyed by group_id and three POSTs,
 * each carrying a request object as its body. Each call returns an Rx Single that emits one parsed
 * response or an error.
 */
package com.brivelin.sixfoot.lib.net.request;

import com.brivelin.sixfoot.lib.net.response.lifeline.GetLifelineOnlineResponse;
import com.brivelin.sixfoot.lib.net.response.lifeline.InitLifelineGroupRequest;
import com.brivelin.sixfoot.lib.net.response.lifeline.InitLifelineGroupResponse;
import com.brivelin.sixfoot.lib.net.response.lifeline.InitLifelineGroupUserRequest;
import com.brivelin.sixfoot.lib.net.response.lifeline.InitLifelineGroupUserResponse;
import com.brivelin.sixfoot.lib.net.response.lifeline.PushLifelineMsgRequest;
import com.brivelin.sixfoot.lib.net.response.lifeline.PushLifelineMsgResponse;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The safety lifeline's group API (v4/api/teamx/lifeline/...), one call for each LifeLineFunc
 * wrapper, at the paths its comments give.
 */
public interface ILifeLineService {

    /**
     * The leading slash makes the path absolute, so Retrofit resolves it against the base URL's
     * host and drops any path the base URL has.
     */
    @GET("/v4/api/teamx/lifeline/online")
    Single<GetLifelineOnlineResponse> getLifelineOnline(@Query("group_id") String groupId);

    /**
     * The body is serialized by the converter installed on the Retrofit instance; this interface
     * does not fix the format.
     */
    @POST("/v4/api/teamx/lifeline/init_group")
    Single<InitLifelineGroupResponse> initLifelineGroup(@Body InitLifelineGroupRequest request);

    @POST("/v4/api/teamx/lifeline/init_group_user")
    Single<InitLifelineGroupUserResponse> initLifelineGroupUser(@Body InitLifelineGroupUserRequest request);

    @POST("/v4/api/teamx/lifeline/push_msg")
    Single<PushLifelineMsgResponse> pushLifelineMsg(@Body PushLifelineMsgRequest request);
}
