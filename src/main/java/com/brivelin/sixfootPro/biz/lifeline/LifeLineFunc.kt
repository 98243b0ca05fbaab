/*
 * Wraps the lifeline calls of ILifeLineService behind four entry points. Each one checks one
 * required string argument, traces the request, then returns the service's Single unchanged. On an
 * empty argument the method traces an error and returns Single.error with an
 * IllegalArgumentException, so the subscriber's error path runs and the service is never called.
 * Every call fetches the service anew through one private helper, and the object keeps no state of
 * its own. No scheduler, retry or response check is added here, so threading and error handling
 * are left to whoever subscribes.
 */
package com.brivelin.sixfootPro.biz.lifeline

import com.ads.base.utils.Trace
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.lib.net.request.ILifeLineService
import com.brivelin.sixfoot.lib.net.response.lifeline.GetLifelineOnlineResponse
import com.brivelin.sixfoot.lib.net.response.lifeline.InitLifelineGroupRequest
import com.brivelin.sixfoot.lib.net.response.lifeline.InitLifelineGroupResponse
import com.brivelin.sixfoot.lib.net.response.lifeline.InitLifelineGroupUserRequest
import com.brivelin.sixfoot.lib.net.response.lifeline.InitLifelineGroupUserResponse
import com.brivelin.sixfoot.lib.net.response.lifeline.PollingData
import com.brivelin.sixfoot.lib.net.response.lifeline.PushLifelineMsgRequest
import com.brivelin.sixfoot.lib.net.response.lifeline.PushLifelineMsgResponse
import io.reactivex.Single

/**
 * 生命线功能前端调用包装类
 * 提供生命线相关的 API 调用方法
 */
object LifeLineFunc {
    private const val TAG = "LifeLineFunc"

    /**
     * 获取生命线服务
     * @return ILifeLineService 实例
     */
    private fun getLifeLineService(): ILifeLineService {
        // The service is looked up on every request rather than kept in a field, so this object
        // holds no reference to it.
        return SixfootFactory.getService(ILifeLineService::class.java)
    }

    /**
     * 查询生命线在线人数
     *
     * API: GET /v4/api/teamx/lifeline/online
     *
     * @param groupId 群组ID
     * @return Single<GetLifelineOnlineResponse> 在线人数查询的响应
     */
    fun queryOnlineCount(groupId: String): Single<GetLifelineOnlineResponse> {
        // Only emptiness is checked, so a blank value such as " " passes and is sent as is.
        if (groupId.isEmpty()) {
            Trace.error(TAG, "❌ groupId 不能为空")
            return Single.error(IllegalArgumentException("groupId 不能为空"))
        }

        Trace.info(TAG, "========== 查询生命线在线人数 ==========")
        // This URL is text built only for the trace and is joined straight onto
        // SixfootRetrofit.domain. It is not read from the request the service builds, so it is
        // only accurate while it matches the service's path.
        Trace.info(TAG, "请求URL: ${SixfootRetrofit.domain}v4/api/teamx/lifeline/online?group_id=$groupId")
        Trace.info(TAG, "请求方法: GET")

        return getLifeLineService().getLifelineOnline(groupId)
    }

    /**
     * 初始化生命线群组
     *
     * API: POST /v4/api/teamx/lifeline/init_group
     *
     * @param userId 用户ID（必填）
     * @param validHour 有效时长（小时），默认24
     * @param isLowBattery 低电量求助，默认1
     * @param isDeviationTrack 偏离轨迹提醒，默认1
     * @param isActive 是否开启，默认1
     * @param pollCycle 推送间隔（分钟），默认1.0
     * @return Single<InitLifelineGroupResponse> 初始化群组的响应
     */
    fun initGroup(
        userId: String,
        validHour: Int = 24,
        isLowBattery: Int = 1,
        isDeviationTrack: Int = 1,
        isActive: Int = 1,
        pollCycle: Double = 1.0
    ): Single<InitLifelineGroupResponse> {
        // Only userId is checked. The settings reach the server as given.
        if (userId.isEmpty()) {
            Trace.error(TAG, "❌ userId 不能为空")
            return Single.error(IllegalArgumentException("userId 不能为空"))
        }

        // Defaults apply per argument. For example, initGroup("u1") sends validHour 24, the three
        // flags as 1 and pollCycle 1.0, while initGroup("u1", validHour = 0) sends 0 unchanged.
        val request = InitLifelineGroupRequest(
            userId = userId,
            validHour = validHour,
            isLowBattery = isLowBattery,
            isDeviationTrack = isDeviationTrack,
            isActive = isActive,
            pollCycle = pollCycle
        )

        Trace.info(TAG, "========== 初始化生命线群组 ==========")
        Trace.info(TAG, "请求URL: ${SixfootRetrofit.domain}v4/api/teamx/lifeline/init_group")
        Trace.info(TAG, "请求方法: POST")
        // Unlike pushMessage, this method writes the whole request object to the trace, not just
        // one field.
        Trace.info(TAG, "请求体: $request")

        return getLifeLineService().initLifelineGroup(request)
    }

    /**
     * 初始化生命线群组用户
     *
     * API: POST /v4/api/teamx/lifeline/init_group_user
     *
     * @param groupId 群组ID
     * @return Single<InitLifelineGroupUserResponse> 初始化群组用户的响应
     */
    fun initGroupUser(groupId: String): Single<InitLifelineGroupUserResponse> {
        if (groupId.isEmpty()) {
            Trace.error(TAG, "❌ groupId 不能为空")
            return Single.error(IllegalArgumentException("groupId 不能为空"))
        }

        // Only groupId goes into this body; this method passes no user argument.
        val request = InitLifelineGroupUserRequest(groupId = groupId)

        Trace.info(TAG, "========== 初始化生命线群组用户 ==========")
        Trace.info(TAG, "请求URL: ${SixfootRetrofit.domain}v4/api/teamx/lifeline/init_group_user")
        Trace.info(TAG, "请求方法: POST")
        Trace.info(TAG, "请求体: $request")

        return getLifeLineService().initLifelineGroupUser(request)
    }

    /**
     * 推送生命线消息
     *
     * API: POST /v4/api/teamx/lifeline/push_msg
     *
     * @param sender 发送者
     * @param msgBody 消息体
     * @return Single<PushLifelineMsgResponse> 响应
     */
    fun pushMessage(
        sender: String,
        msgBody: PollingData
    ): Single<PushLifelineMsgResponse> {
        // msgBody is neither checked nor traced; only sender is validated and written to the trace
        // below.
        if (sender.isEmpty()) {
            Trace.error(TAG, "❌ sender 不能为空")
            return Single.error(IllegalArgumentException("sender 不能为空"))
        }

        val request = PushLifelineMsgRequest(
            sender = sender,
            msgBody = msgBody
        )

        Trace.info(TAG, "========== 推送生命线消息 ==========")
        Trace.info(TAG, "请求URL: ${SixfootRetrofit.domain}v4/api/teamx/lifeline/push_msg")
        Trace.info(TAG, "请求方法: POST")
        Trace.info(TAG, "sender: $sender")

        return getLifeLineService().pushLifelineMsg(request)
    }
}
