/*
 * Refresh listener for the search list. A pull-down does nothing, since the activity turns pull
 * refresh off, and a pull-up or scroll load asks for the next page of the current keyword without
 * the progress dialog.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.team;

import android.widget.ListView;

import com.brivelin.sixfoot.newepoch.ui.widgets.PullToRefreshBase;
import com.util.Log;

class TeamFindSearchActivity$1 implements PullToRefreshBase.OnRefreshListener<ListView>
{
    final TeamFindSearchActivity activity;

    TeamFindSearchActivity$1(TeamFindSearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pulltorefreshbase)
    {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pulltorefreshbase)
    {
        Log.d(TeamFindSearchActivity.logTag, "---------------SIZE-----------" + activity.startPosition);
        // Passing false keeps the existing results, because the response handler clears teams only
        // when isShowing is true.
        activity.searchTeams(false);
    }
}
