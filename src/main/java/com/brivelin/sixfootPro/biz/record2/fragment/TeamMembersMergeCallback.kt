/*
 * Handles the team-member HTTP response when member locations are already at hand. On success it
 * stores the member list and team id on the fragment, merges the members with the given locations
 * through mergeTeamUsers, and passes the result to loadTeamPeoplePosition. A network failure, an
 * HTTP error, an unsuccessful API flag, null data or an empty member list all end in
 * loadTeamPeoplePosition with an empty list instead.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.beans.TeamUserBean

import com.brivelin.v2.entity.TeamInfoV4
import com.brivelin.v2.entity.TeamMemberLocationInfoV4
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 团队成员列表的 HTTP 回调（合并位置路径）：成功后将成员与已有位置信息合并。
 */
class TeamMembersMergeCallback(
    private val teamId: Int,
    private val fragment: RecordAMapFragmentV2,
    private val locations: List<TeamMemberLocationInfoV4>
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
        // The request logging is wrapped so that an exception while reading the request cannot
        // stop the response from being handled.
        try {
            val req = call.request()
            com.brivelin.sixfoot.lib.utils.LogX.d("RecordAMapFragmentV2", "TEAM_V4_HTTP_RES [members] teamId=$teamId path=${req.url.encodedPath} code=${response.code()} isSuccessful=${response.isSuccessful}")
        } catch (_: Exception) {}
        val body = response.body()
        // The API call counts as successful if any one of ret, success or status == 0 holds. For
        // example, ret=false, success=false, status=0 still passes.
        val apiSuccess = body != null && (body.ret || body.success || body.status == 0)
        if (response.isSuccessful && apiSuccess && body?.data != null) {
            val teamUserList = body!!.data.items
            // teamItems and the team id are set before the empty check, so an empty member list
            // still updates them.
            fragment.teamItems = teamUserList
            fragment.setTeamId(teamId)
            com.brivelin.sixfoot.lib.utils.LogX.d("RecordAMapFragmentV2", "loadTeamPeoplePosition members onSuccess (merge path): teamId=$teamId count=${teamUserList.size} ret=${body.ret}, success=${body.success}, status=${body.status}, msg=${body.msg}, message=${body.message}")
            if (teamUserList.isEmpty()) {
                // Clears the team markers and ends the loading state.
                fragment.loadTeamPeoplePosition(emptyList<TeamUserBean>())
                return
            }
            val mapList = fragment.mergeTeamUsers(teamUserList, locations)
            fragment.loadTeamPeoplePosition(mapList)
        } else {
            // Clears the team markers and ends the loading state.
            fragment.loadTeamPeoplePosition(emptyList<TeamUserBean>())
        }
    }
}
