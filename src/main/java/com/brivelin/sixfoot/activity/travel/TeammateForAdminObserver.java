/*
 * Passes the admin member-review response to onMembersLoaded when the response and its data are
 * non-null, then hides the loading dialog. onFinish hides the dialog too, so the dialog is also
 * dismissed there when the response is null.
 */
package com.brivelin.sixfoot.activity.travel;

import com.brivelin.sixfoot.http.response.ResponseAllTeamMemberExamine;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class TeammateForAdminObserver extends SixfootObservable<ResponseAllTeamMemberExamine> {
    final TeammateForAdminActivity activity;
    TeammateForAdminObserver(TeammateForAdminActivity teammateForAdminActivity) {
        activity = teammateForAdminActivity;
    }

    public void onSuccess(ResponseAllTeamMemberExamine responseTravelListBean)
    {
        handleExamine(responseTravelListBean);
    }

    public void handleExamine(ResponseAllTeamMemberExamine responseTravelListBean) {
        if(responseTravelListBean != null && responseTravelListBean.data != null)
        {
            activity.onMembersLoaded(responseTravelListBean);
            // The dialog is dismissed only after the members are loaded, and the call is repeated
            // in onFinish.
            activity.dismissLoadingDialog();
        }
    }
    @Override
    public void onFinish()
    {
        activity.dismissLoadingDialog();
    }
}
