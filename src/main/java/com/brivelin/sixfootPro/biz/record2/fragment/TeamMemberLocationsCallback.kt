/*
 * Handles the Retrofit result of a team's member-location request. After a network failure, or any
 * response it cannot use, it gives the fragment an empty member list. Otherwise it passes teamId,
 * teamItems, the location list and the whole body to onTeamMembersResponse. The response is logged
 * first, and any logging error is ignored.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.beans.TeamUserBean
import com.brivelin.v2.entity.TeamMemberLocationInfoV4

import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.v2.entity.TeamItemV4
import okhttp3.Request
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 组队 V4 成员位置请求回调。
 */
internal class TeamMemberLocationsCallback(
    private val teamId: Int,
    private val fragment: RecordAMapFragmentV2,
    private val teamItems: MutableList<TeamItemV4>,
) : Callback<ResponseDataT<List<TeamMemberLocationInfoV4>>> {

    override fun onFailure(call: Call<ResponseDataT<List<TeamMemberLocationInfoV4>>>, t: Throwable) {
        LogX.e(
            TAG,
            "TEAM_V4_HTTP_FAIL [locations] teamId=$teamId msg=${t.message} throwable=$t"
        )
        // A network failure clears the team positions by passing an empty list.
        fragment.loadTeamPeoplePosition(emptyList<TeamUserBean>())
    }

    override fun onResponse(call: Call<ResponseDataT<List<TeamMemberLocationInfoV4>>>, response: Response<ResponseDataT<List<TeamMemberLocationInfoV4>>>) {
        try {
            val request: Request = call.request()
            LogX.d(
                TAG,
                "TEAM_V4_HTTP_RES [locations] teamId=$teamId path=${request.url.encodedPath} code=${response.code()} isSuccessful=${response.isSuccessful}"
            )
        } catch (e: Exception) {
            // ignore logging issues
        }
        // The body is accepted if any one of ret, success or status == 0 holds; for example, ret
        // false, success false and status 0 still passes.
        val body = response.body() as ResponseDataT<*>?
        val isOk = body != null && (body.ret || body.success || body.status == 0)
        val ok = response.isSuccessful

        // An HTTP error, a rejected body or null data all lead to the empty list, and
        // onTeamMembersResponse is not called.
        if (!ok || !isOk || body?.data == null) {
            fragment.loadTeamPeoplePosition(emptyList<TeamUserBean>())
            return
        }

        // These casts are unchecked, so the element types of the list are not checked here.
        @Suppress("UNCHECKED_CAST")
        fragment.onTeamMembersResponse(
            teamId,
            teamItems,
            body.getData() as List<TeamMemberLocationInfoV4>,
            body as ResponseDataT<List<TeamMemberLocationInfoV4>>
        )
    }

    companion object {
        private val TAG = "RecordAMapFragmentV2"
    }
}
