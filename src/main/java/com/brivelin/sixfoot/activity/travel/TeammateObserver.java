/*
 * Loads the team member list into TeammateActivity: on a non-null response with data it clears
 * teammates, hands the response to onTeammatesLoaded and hides the loading dialog. onFinish also
 * hides the dialog.
 */
package com.brivelin.sixfoot.activity.travel;

import com.brivelin.sixfoot.http.response.ResponseTeamMemberExamine;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class TeammateObserver extends SixfootObservable<ResponseTeamMemberExamine> {
    final TeammateActivity activity;
    TeammateObserver(TeammateActivity teammateActivity) {
        activity = teammateActivity;
    }

    public void onSuccess(ResponseTeamMemberExamine responseTravelListBean)
    {
        handleExamine(responseTravelListBean);
    }

    public void handleExamine(ResponseTeamMemberExamine responseTravelListBean) {
        if(responseTravelListBean != null && responseTravelListBean.data != null)
        {
            // Clearing before onTeammatesLoaded leaves only this response's entries if that method
            // adds to the list; a null response leaves the old list untouched.
            activity.teammates.clear();
            activity.onTeammatesLoaded(responseTravelListBean);
            activity.dismissLoadingDialog();
        }
    }
    @Override
    public void onFinish()
    {
        activity.dismissLoadingDialog();
    }
}
