/*
 * Handles a failed team-search request. When the progress dialog exists, it is hidden, and for a
 * new search the old results are cleared. The pull-up refresh is ended if rows remain, and the
 * network-failure toast is always shown.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.team;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivelin.common.General;
import com.brivelin.sixfoot.R;

class TeamFindSearchActivity$3 implements Response.ErrorListener
{
    final TeamFindSearchActivity activity;
    private final boolean isShowing;

    TeamFindSearchActivity$3(TeamFindSearchActivity activity, boolean isShowing)
    {
        this.activity = activity;
        this.isShowing = isShowing;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror)
    {
        if(activity.progressBar != null)
        {
            if(activity.progressBar != null && activity.progressBar.isShowing())
                activity.progressBar.dismiss();
            if(isShowing)
            {
                activity.teams.clear();
                activity.adapter.notifyDataSetChanged();
            }
        }
        if(activity.teams.size() > 0)
            activity.pullListView.onPullUpRefreshComplete();
        General.showToast(activity, activity.getString(R.string.common_net_failed_text));
    }
}
