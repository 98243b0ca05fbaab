/*
 * Receives the team member review response for TravelDetailNewActivity, stores the member data on
 * the activity and has it display the members. The loading dialog is dismissed in onFinish as well
 * as after a successful display.
 */
package com.brivelin.sixfoot.activity.travel;

import com.brivelin.sixfoot.http.response.ResponseTeamMemberExamine;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class TeamExamineObserver extends SixfootObservable {

    final TravelDetailNewActivity activity;

    TeamExamineObserver(TravelDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        handleExamine((ResponseTeamMemberExamine) o);
    }

    @Override
    public void onFinish() {
        activity.dismissLoadingDialog();
    }

    public void handleExamine(ResponseTeamMemberExamine responseTeamMemberExamine) {
        // Null responses leave teamMembers unchanged, and onFinish still dismisses the dialog.
        if (responseTeamMemberExamine == null || responseTeamMemberExamine.data == null) {
            return;
        }
        // The data is stored before showTeamMembers runs, so the display code can read it from the
        // activity.
        activity.teamMembers = responseTeamMemberExamine.data;
        activity.showTeamMembers(responseTeamMemberExamine);
        activity.dismissLoadingDialog();
    }
}
