/*
 * When removing a member succeeds, deletes the captured ResponseTeamMemberBean from the activity's
 * members list and reloads addedAdapter with it. The bean is fixed per request, so each removal
 * needs its own observer.
 */
package com.brivelin.sixfoot.activity.travel;

import com.brivelin.sixfoot.beans.travel.ResponseTeamMemberBean;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

class TeamMemberRemoveObserver extends SixfootObservable<ResponseBase<String>> {
    private final TeammateForAdminActivity activity;
    private final ResponseTeamMemberBean bean;

    TeamMemberRemoveObserver(TeammateForAdminActivity activity, ResponseTeamMemberBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    public void onSuccess(ResponseBase<String> ts)
    {
        handleResult(ts);
    }

    public void handleResult(ResponseBase<String> ts)
    {
        // remove(Object) matches by equals and changes nothing if the bean is no longer in the
        // list.
        activity.members.remove(bean);
        activity.addedAdapter.setData(activity.members);
    }

    @Override
    public void onFinish()
    {
    }
}
