/*
 * Refresh listener for the fragment's list. A pull-down restarts paging from the first page, and a
 * pull-up or scroll load asks for the next page from the current offset.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.team;

import android.widget.ListView;

import com.brivelin.sixfoot.newepoch.ui.widgets.PullToRefreshBase;

class TeamFindFragment$1 implements PullToRefreshBase.OnRefreshListener<ListView>
{
    final TeamFindFragment fragment;

    TeamFindFragment$1(TeamFindFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pulltorefreshbase)
    {
        // Both resets are needed because loadTeams sends nothing while hasMore is false, and the
        // response handler clears old rows only when startPosition is 0.
        fragment.startPosition = 0;
        fragment.hasMore = true;
        fragment.loadTeams(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pulltorefreshbase)
    {
        fragment.loadTeams(false);
    }
}
