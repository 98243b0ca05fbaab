/*
 * When refusing a pending member succeeds, removes that member from waitingMembers and reloads the
 * waiting adapter. Unlike the accept path, the member is not added to members, and onFinish does
 * nothing.
 */
package com.brivelin.sixfoot.activity.travel;

import com.brivelin.sixfoot.beans.travel.ResponseTeamMemberAccessOrRefuseBean;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

class TeamMemberRefuseObserver extends SixfootObservable<ResponseBase<String>> {
    private final TeammateForAdminActivity activity;
    private final ResponseTeamMemberAccessOrRefuseBean bean;

    TeamMemberRefuseObserver(TeammateForAdminActivity activity, ResponseTeamMemberAccessOrRefuseBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    public void onSuccess(ResponseBase<String> ts)
    {
        handleResult(ts);
    }

    public void handleResult(ResponseBase<String> ts)
    {
        // List.remove drops only the first equal entry, so a duplicated member would still show
        // once.
        activity.waitingMembers.remove(bean.mResponseTeamMemberBean);
        activity.waitingAdapter.setData(activity.waitingMembers);
    }

    @Override
    public void onFinish()
    {
    }
}
