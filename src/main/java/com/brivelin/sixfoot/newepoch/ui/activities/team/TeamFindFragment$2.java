/*
 * Handles a successful nearby-team response for the fragment and first dismisses the progress
 * dialog. When the JSON success flag is true, it parses the data array into TeamInfoDto objects
 * and appends them to the fragment's shared teams list, clearing the list first when the request
 * was for offset 0. It then lets updateLoadState advance or stop paging. A false flag, a missing
 * key or a parse failure ends both refresh animations and shows the network-failure toast instead.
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

class TeamFindFragment$2 implements Response.Listener<JSONObject>
{
	final TeamFindFragment fragment;

	TeamFindFragment$2(TeamFindFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onResponse(JSONObject response)
	{
		Log.d("LOG", "---------------------" + response.toString());
		if (fragment.progressBar != null && fragment.progressBar.isShowing())
		{
			fragment.progressBar.dismiss();
		}
		if (response != null)
		{
			try
			{
				Log.d("LOG", "---------------------" + response.get("success"));
				// The cast expects success to hold a boolean, and a missing key throws
				// JSONException into the outer catch.
				if ((Boolean) response.get("success"))
				{
					JSONArray arr = response.getJSONArray("data");
					try
					{
						// Offset 0 means a first load or a pull-down refresh, so earlier results
						// are dropped instead of appended to.
						if (fragment.startPosition == 0)
						{
							fragment.teams.clear();
						}
						fragment.teams.addAll((ArrayList<TeamInfoDto>) JsonAPI.fromJsonArray(TeamInfoDto.class, arr));
						fragment.adapter.notifyDataSetChanged();
						// The array is parsed again to count this page alone. That count, not the
						// list total, tells updateLoadState whether more pages exist.
						ArrayList<TeamInfoDto> teams = (ArrayList<TeamInfoDto>) JsonAPI.fromJsonArray(TeamInfoDto.class, arr);
						Log.d("kb", "size-------:" + teams.size());
						fragment.updateLoadState(teams.size());
					}
					catch (Exception e)
					{
						fragment.pullListView.onPullDownRefreshComplete();
						fragment.pullListView.onPullUpRefreshComplete();
						General.showToast(fragment.getActivity(), fragment.getActivity().getString(R.string.common_net_failed_text));
						Log.e("LOG", "---------1" + e);
						e.printStackTrace();
					}
				}
				else
				{
					fragment.pullListView.onPullDownRefreshComplete();
					fragment.pullListView.onPullUpRefreshComplete();
					General.showToast(fragment.getActivity(), fragment.getActivity().getString(R.string.common_net_failed_text));
				}
			}
			catch (JSONException e1)
			{
				Log.e("LOG", "---------2" + e1);
				fragment.pullListView.onPullDownRefreshComplete();
				fragment.pullListView.onPullUpRefreshComplete();
				General.showToast(fragment.getActivity(), fragment.getActivity().getString(R.string.common_net_failed_text));
				e1.printStackTrace();
			}
		}
	}
}
