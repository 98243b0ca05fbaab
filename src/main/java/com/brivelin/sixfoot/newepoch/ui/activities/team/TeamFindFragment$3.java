/*
 * Handles a failed nearby-team request. It hides the progress dialog and stops both refresh
 * animations so the list can be pulled again. It shows the network-failure toast only while the
 * fragment is still attached to an activity, and it leaves the list contents and offset unchanged.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.team;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivelin.common.General;
import com.brivelin.sixfoot.R;
import com.util.Log;

class TeamFindFragment$3 implements Response.ErrorListener
{
	final TeamFindFragment fragment;

	TeamFindFragment$3(TeamFindFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError volleyerror)
	{
		if (fragment.progressBar != null && fragment.progressBar.isShowing())
		{
			fragment.progressBar.dismiss();
		}
		Log.e("LOG", "---------3" + volleyerror);
		fragment.pullListView.onPullDownRefreshComplete();
		fragment.pullListView.onPullUpRefreshComplete();
		if (fragment.getActivity() != null)
		{
			General.showToast(fragment.getActivity(), fragment.getActivity().getString(R.string.common_net_failed_text));
		}
	}
}
