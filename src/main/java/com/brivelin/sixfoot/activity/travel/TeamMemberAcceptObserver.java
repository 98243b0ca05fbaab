/*
 * When accepting a pending member succeeds, moves that member from the activity's waitingMembers
 * list to its members list and pushes each updated list to its adapter. The member comes from the
 * bean captured at construction, so every request needs its own observer instance.
 */
package com.brivelin.sixfoot.activity.travel;

import com.brivelin.sixfoot.beans.travel.ResponseTeamMemberAccessOrRefuseBean;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

class TeamMemberAcceptObserver extends SixfootObservable<ResponseBase<String>> {
    private final TeammateForAdminActivity activity;
    private final ResponseTeamMemberAccessOrRefuseBean bean;

    TeamMemberAcceptObserver(TeammateForAdminActivity activity, ResponseTeamMemberAccessOrRefuseBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    public void onSuccess(ResponseBase<String> ts)
    {
        handleResult(ts);
    }

    public void handleResult(ResponseBase<String> ts)
    {
        // remove(Object) matches by equals; the add below runs even if nothing was removed.
        activity.waitingMembers.remove(bean.mResponseTeamMemberBean);
        activity.waitingAdapter.setData(activity.waitingMembers);
        activity.members.add(bean.mResponseTeamMemberBean);
        activity.addedAdapter.setData(activity.members);
    }

    @Override
    public void onFinish()
    {
    }
}
