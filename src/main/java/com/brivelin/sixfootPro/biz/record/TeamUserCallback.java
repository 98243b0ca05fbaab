/*
 * Takes the team member list returned by an API call and hands it to the fragment's position
 * overlay; onFailure and onFinish do nothing, so a failed call leaves the overlay unchanged.
 */
package com.brivelin.sixfootPro.biz.record;

import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfootPro.beans.TeamUserBean;
import com.brivelin.v2.ApiCallback;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;

class TeamUserCallback extends ApiCallback<ResponseDataT<List<TeamUserBean>>> {
    final RecordMapFragment fragment;

    TeamUserCallback(RecordMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ResponseDataT<List<TeamUserBean>> data) {
        handleTeamUsers(data);
    }

    public void handleTeamUsers(ResponseDataT<List<TeamUserBean>> data) {
        // The overlay may not exist yet when the response arrives; in that case the list is
        // dropped, not kept for later.
        if (fragment.myPositionOverlay != null) {
            fragment.myPositionOverlay.setTeamUsers(data.getData());
        }
    }

    @Override
    public void onFailure(@NotNull Call<ResponseDataT<List<TeamUserBean>>> call, @Nullable Throwable t) {

    }

    @Override
    public void onFinish() {

    }

}
