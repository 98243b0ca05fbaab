/*
 * Handles a successful team-search response. The isShowing flag captured at request time marks a
 * new search, whose reply first clears the old results, while a next-page reply appends to them.
 * With a true success flag and a non-empty data array, it parses the teams into the activity's
 * shared list and lets updateLoadState advance or stop paging. An empty array ends paging when
 * results already exist, or shows the no-data toast when none do. JSON or parsing errors show the
 * network-failure toast and end the pull-up refresh if rows are listed.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.team;

import com.android.volley.Response;
import com.brivelin.common.General;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.module.dto.TeamInfoDto;
import com.util.JsonAPI;
import com.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TeamFindSearchActivity$2 implements Response.Listener<JSONObject>
{
    final TeamFindSearchActivity activity;
    /**
     * True for a search started by the button, and false for a scroll-triggered next page.
     */
    private final boolean isShowing;

    TeamFindSearchActivity$2(TeamFindSearchActivity activity, boolean isShowing)
    {
        this.activity = activity;
        this.isShowing = isShowing;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        Log.d(TeamFindSearchActivity.logTag, "---------------SIZEJSO-----1------");
        if(activity.progressBar != null && activity.progressBar.isShowing())
            activity.progressBar.dismiss();
        // The old results are cleared here, when the reply arrives, rather than when the button is
        // pressed, so they stay on screen until then.
        if(isShowing)
        {
            Log.d(TeamFindSearchActivity.logTag, "---------------SIZEJSO-----2------");
            activity.teams.clear();
            activity.adapter.notifyDataSetChanged();
        }
        Log.d(TeamFindSearchActivity.logTag, "---------------SIZEJSO-----3------" + activity.teams.size());
        try
        {
            // The cast expects success to hold a boolean, and a missing key throws JSONException
            // into the outer catch.
            if (response != null && (Boolean) response.get("success"))
            {
                Log.d(TeamFindSearchActivity.logTag, "---------------SIZEJSO-----4------" + response.toString());
                JSONArray arr = response.getJSONArray("data");
                Log.d(TeamFindSearchActivity.logTag, "---------------SIZEJSO-----5------" + arr.length() + "--------------dddd----" + arr);
                try
                {
                    // Example: a page of 5 calls updateLoadState(5), which moves startPosition on
                    // by 5. A page of 2 calls updateLoadState(2), which turns off loading more.
                    if (arr != null && arr.length() > 0)
                    {
                        Log.d(TeamFindSearchActivity.logTag, "---------------SIZEJSO-----6------");
                        activity.teams.addAll((ArrayList<TeamInfoDto>) JsonAPI.fromJsonArray(TeamInfoDto.class, arr));
                        Log.d(TeamFindSearchActivity.logTag, "---------------SIZEJSO-----7------");
                        activity.adapter.notifyDataSetChanged();
                        Log.d(TeamFindSearchActivity.logTag, "---------------SIZEJSO-----8------");
                        ArrayList<TeamInfoDto> teams = (ArrayList<TeamInfoDto>) JsonAPI.fromJsonArray(TeamInfoDto.class, arr);
                        Log.d(TeamFindSearchActivity.logTag, "---------------SIZEJSO-----------" + teams.size());
                        activity.updateLoadState(teams.size());
                    }
                    else
                    {
                        Log.d(TeamFindSearchActivity.logTag, "---------------SIZEJSO-----9------");
                        // An empty page after earlier pages means the previous page was exactly
                        // full, so updateLoadState(0) marks the end. With no results at all, the
                        // no-data toast is shown instead.
                        if (activity.teams.size() > 0)
                        {
                            activity.updateLoadState(0);
                            Log.d(TeamFindSearchActivity.logTag, "---------------SIZEJSO-----9--9----");
                        }
                        else
                        {
                            Log.d(TeamFindSearchActivity.logTag, "---------------SIZEJSO-----10------");
                            General.showToast(activity, activity.getString(R.string.team_search_team_no_data_text));
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.d(TeamFindSearchActivity.logTag, "---------------SIZEJSO-----11------");
                    // The pull-up refresh is completed only when results are listed.
                    if (activity.teams.size() > 0)
                        activity.pullListView.onPullUpRefreshComplete();
                    Log.d(TeamFindSearchActivity.logTag, "---------------SIZEJSO-----12------");
                    General.showToast(activity, activity.getString(R.string.common_net_failed_text));
                    e.printStackTrace();
                }
            }
        }
        catch(JSONException e)
        {
            if(activity.teams.size() > 0)
                activity.pullListView.onPullUpRefreshComplete();
            General.showToast(activity, activity.getString(R.string.common_net_failed_text));
            e.printStackTrace();
        }
    }
}
