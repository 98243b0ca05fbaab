/*
 * Shows teams near the user's last known location in a pull-to-refresh list, five per page, and
 * opens the team search screen from its search button. onCreateView injects the views, and
 * onActivityCreated builds the list, adapter and progress dialog before loading the first page.
 * loadTeams sends a GET request whose success and error listeners write back into the
 * package-visible fields teams, startPosition and hasMore. Those fields are the paging state
 * shared with the listener classes. Requests carry a tag so onDestroy can cancel any that are
 * still pending.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.brivelin.common.General;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.module.dto.TeamInfoDto;
import com.brivelin.sixfoot.module.network.HttpTask;
import com.brivelin.sixfoot.module.network.JsonUTF8Request;
import com.brivelin.sixfoot.newepoch.ui.adapters.TeamFindAdapter;
import com.brivelin.sixfoot.newepoch.ui.widgets.CustomProgressBar;
import com.brivelin.sixfoot.newepoch.ui.widgets.PullToRefreshListView;
import com.brivelin.sixfoot.newepoch.utils.locationabout.LastLocationFinder;
import com.umeng.analytics.MobclickAgent;
import com.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.velrolor.osm.util.GeoPoint;

public class TeamFindFragment extends Fragment implements View.OnClickListener
{

	PullToRefreshListView pullListView;
	Button searchButton;
	TeamFindAdapter adapter;
	CustomProgressBar progressBar;
	private ListView listView;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Backing list owned by this fragment and handed to the adapter by reference. The response
	 * listener changes it in place and then notifies the adapter.
	 */
	ArrayList<TeamInfoDto> teams = new ArrayList<TeamInfoDto>();
	/**
	 * Offset sent as start_position. It grows by 5 after each full page and is reset to 0 by a
	 * pull-down refresh.
	 */
	int startPosition = 0;
	/**
	 * Cleared when a page returns fewer than 5 teams, and while it is false loadTeams sends no
	 * request.
	 */
	boolean hasMore = true;
	public static final String logTag = Log.makeTag(TeamFindFragment.class, true);
	private String formatTime(long t)
	{
		// A zero timestamp gives an empty label instead of a formatted date.
		return (0L == t ? "" : dateFormat.format(new Date(t)));
	}

	/**
	 * Called with the size of the page just received, after that page has been added to teams.
	 * Example: pages of 5 and then 3 first move startPosition from 0 to 5, and then the 3 turns
	 * off further loading. If the list is still empty overall, only the no-team toast is shown and
	 * the pull-down is completed.
	 */
	void updateLoadState(int size)
	{
		if (teams.size() == 0)
		{
			General.showToast(getActivity(), getActivity().getResources().getString(R.string.team_search_no_team_text));
			pullListView.onPullDownRefreshComplete();
		}
		else
		{
			// a page holds 5 teams; a shorter page means there is no more data
			if (size < 5)
			{
				pullListView.setHasMoreData(false);
				hasMore = false;
			}
			else
			{
				pullListView.onPullUpRefreshComplete();
				startPosition += 5;
			}
			pullListView.onPullDownRefreshComplete();
		}
	}

	private void requestNearbyTeams(GeoPoint p)
	{
		// The query carries the point's two values and the current startPosition, which selects
		// the page to fetch.
		String url = "https://www.trailapp.example/client2/nearby_team/?lat=" + p.d() + "&lng=" + p.c()
			+ "&start_position=" + startPosition;
		JsonUTF8Request gsonRequest = new JsonUTF8Request(Request.Method.GET, url, null, new TeamFindFragment$2(this),
			new TeamFindFragment$3(this));
		// 将请求加入全局队列中
		HttpTask.getInstance(getActivity()).addToRequestQueue(gsonRequest, "nearby_team");
	}

	private void bindClickListeners()
	{
		searchButton.setOnClickListener(this);
	}

	private void setupListView()
	{
		pullListView.setPullLoadEnabled(true);
		pullListView.setScrollLoadEnabled(true);
		pullListView.setPullLoadEnabled(false);
		// The listener drives both pull-down, which restarts at offset 0, and scroll loading,
		// which fetches the next page.
		pullListView.setOnRefreshListener(new TeamFindFragment$1(this));
		updateRefreshTime();
		// The adapter gets the same teams instance, so in-place changes followed by
		// notifyDataSetChanged update the rows.
		adapter = new TeamFindAdapter(getActivity(), teams, null);
		listView = pullListView.getRefreshableView();
		listView.setCacheColorHint(0);
		listView.setAdapter(adapter);
	}

	private void updateRefreshTime()
	{
		String label = formatTime(System.currentTimeMillis());
		pullListView.setLastUpdatedLabel(label);
	}

	private void createProgressBar()
	{
		progressBar = new CustomProgressBar(getActivity());
	}

	void dismissProgress()
	{
		if (null != progressBar)
		{
			progressBar.dismiss();
		}
	}

	/**
	 * With isShowing true, the progress dialog appears only if it exists and the fragment is not
	 * paused. No request is sent once hasMore is false or while the fragment has no activity.
	 */
	public void loadTeams(boolean isShowing)
	{
		if (hasMore)
		{
			if (isShowing && progressBar != null && !paused)
			{
				progressBar.show();
			}
			Log.d(logTag, "----------Size--"+startPosition);
			if (getActivity() != null)
			{
				LastLocationFinder locationfinder = new LastLocationFinder(getActivity());
				// fall back to a fixed default position when no last location is known
				requestNearbyTeams(locationfinder.getLastLocation() == null ? new GeoPoint(39985599, 116399357)
					: locationfinder.getLastLocation());
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Log.d(logTag, "onActivityCreated");
		setupListView();
		bindClickListeners();
		createProgressBar();
		paused = false;
		// The views, adapter and progress dialog must exist before the first load, because the
		// response listeners use all three.
		loadTeams(true);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		Log.d(logTag, "onAttach");
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
			case R.id.team_find_search_btn:// 查找按钮
				MobclickAgent.onEvent(getActivity(), "searchTeam");
				intent = new Intent(getActivity(), TeamFindSearchActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(logTag, "onCreate");
		paused = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d(logTag, "onCreateView");
		View view = inflater.inflate(R.layout.team_find_main, container, false);
		ButterKnife.inject(this,view);
		return view;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.d(logTag, "onDestroy");
		dismissProgress();
		// Drops any nearby-team requests still queued so they do not reach this fragment after it
		// is destroyed.
		HttpTask.getInstance(getActivity()).cancelAll("nearby_team");
	}

	/**
	 * Set in onPause and cleared in onCreate, onActivityCreated and onResume. loadTeams reads it
	 * before showing the progress dialog.
	 */
	boolean paused = false;

	@Override
	public void onPause()
	{
		super.onPause();
		Log.d(logTag, "onPause");
		if (getActivity() != null)
		{
			MobclickAgent.onPageEnd(getActivity().getString(R.string.team_title_find_team_text));
		}
		paused = true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.d(logTag, "onResume");
		if (getActivity() != null)
		{
			MobclickAgent.onPageStart(getActivity().getString(R.string.team_title_find_team_text));
		}
		paused = false;
	}
}
