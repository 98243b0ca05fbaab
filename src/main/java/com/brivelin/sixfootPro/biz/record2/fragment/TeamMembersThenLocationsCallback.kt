/*
 * Handles the team-member HTTP response as the first of two steps. On success it stores the member
 * list and team id on the fragment, logs every member's fields, and then passes the team id and
 * members to enqueueTeamMemberLocations. A network error, a non-2xx status, null data, or an API
 * result where none of ret, success or status == 0 holds all end in loadTeamPeoplePosition with an
 * empty list. An empty member list ends the same way, so in these cases enqueueTeamMemberLocations
 * is never called.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.beans.TeamUserBean

import com.brivelin.v2.entity.TeamInfoV4
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 团队成员列表的 HTTP 回调：成功后打印成员明细，再按成员列表加载位置。
 */
class TeamMembersThenLocationsCallback(
    private val teamId: Int,
    private val fragment: RecordAMapFragmentV2
) : Callback<com.brivelin.sixfoot.http.response.ResponseDataT<TeamInfoV4>> {

    override fun onFailure(call: Call<com.brivelin.sixfoot.http.response.ResponseDataT<TeamInfoV4>>, t: Throwable) {
        com.brivelin.sixfoot.lib.utils.LogX.e("RecordAMapFragmentV2", "TEAM_V4_HTTP_FAIL [members] teamId=$teamId msg=${t.message} throwable=$t")
        // Clears the team markers and ends the loading state.
        fragment.loadTeamPeoplePosition(emptyList<TeamUserBean>())
    }

    override fun onResponse(
        call: Call<com.brivelin.sixfoot.http.response.ResponseDataT<TeamInfoV4>>,
        response: Response<com.brivelin.sixfoot.http.response.ResponseDataT<TeamInfoV4>>
    ) {
        // A failure while reading the request for the log line is swallowed, so it cannot block
        // handling of the response.
        try {
            val req = call.request()
            com.brivelin.sixfoot.lib.utils.LogX.d("RecordAMapFragmentV2", "TEAM_V4_HTTP_RES [members] teamId=$teamId path=${req.url.encodedPath} code=${response.code()} isSuccessful=${response.isSuccessful}")
        } catch (_: Exception) {}
        val body = response.body()
        val apiSuccess = body != null && (body.ret || body.success || body.status == 0)
        if (response.isSuccessful && apiSuccess && body?.data != null) {
            // The !! cannot fail, because the condition above already checked that body and
            // body.data are non-null.
            val teamUserList = body!!.data.items
            fragment.teamItems = teamUserList
            fragment.setTeamId(teamId)
            com.brivelin.sixfoot.lib.utils.LogX.d("RecordAMapFragmentV2", "loadTeamPeoplePosition members onSuccess: teamId=$teamId count=${teamUserList.size} ret=${body.ret}, success=${body.success}, status=${body.status}, msg=${body.msg}, message=${body.message}")
            if (teamUserList.isEmpty()) {
                // Clears the team markers and ends the loading state.
                fragment.loadTeamPeoplePosition(emptyList<TeamUserBean>())
                return
            }
            // The log builds one line per member, indexed from 0, for example "[0] user_id=…,
            // is_leader=…", with each line ending in a newline.
            val sb = StringBuilder()
            teamUserList.forEachIndexed { idx, u -> sb.append("[").append(idx).append("] user_id=").append(u.user_id).append(", nickname=").append(u.nickname).append(", user_icon=").append(u.user_icon).append(", show_location=").append(u.show_location).append(", is_leader=").append(u.is_leader).append("\n") }
            com.brivelin.sixfoot.lib.utils.LogX.d("RecordAMapFragmentV2", "loadTeamPeoplePosition members full:\n$sb")
            // Only a successful response with a non-empty member list reaches this call.
            fragment.enqueueTeamMemberLocations(teamId, teamUserList)
        } else {
            // HTTP error, API failure or null data all disable traffic and clear the overlay, as
            // onFailure does.
            // Clears the team markers and ends the loading state.
            fragment.loadTeamPeoplePosition(emptyList<TeamUserBean>())
        }
    }
}
