/*
 * Searches teams by a typed keyword and lists the matches five per page, with more loaded on
 * scroll. onCreate binds the views and creates the progress dialog and list. The search button
 * resets the offset to 0, sends the first request with isShowing true and hides the keyboard.
 * Scroll loads call searchTeams(false) through the refresh listener, and the response listeners
 * write into the package-visible teams and startPosition fields and call updateLoadState. Requests
 * carry the team_search tag and are cancelled in onDestroy.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.team;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.volley.Request;
import com.brivelin.common.BaseActivity;
import com.brivelin.common.General;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.module.dto.TeamInfoDto;
import com.brivelin.sixfoot.module.network.HttpTask;
import com.brivelin.sixfoot.module.network.JsonUTF8Request;
import com.brivelin.sixfoot.newepoch.ui.adapters.TeamFindAdapter;
import com.brivelin.sixfoot.newepoch.ui.widgets.CustomProgressBar;
import com.brivelin.sixfoot.newepoch.ui.widgets.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TeamFindSearchActivity extends BaseActivity implements View.OnClickListener
{
	private ImageButton searchButton;
	private EditText keywordEdit;
	PullToRefreshListView pullListView;
	TeamFindAdapter adapter;
	CustomProgressBar progressBar;
	private ListView listView;
	/**
	 * Offset of the next page, sent as start_position. The search button resets it, and it rises
	 * by 5 after each full page.
	 */
	int startPosition = 0;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * List shared with the adapter by reference, which the response listeners change in place.
	 */
	ArrayList<TeamInfoDto> teams = new ArrayList<TeamInfoDto>();

	private String formatTime(long t)
	{
		return (0L == t ? "" : dateFormat.format(new Date(t)));
	}

	/**
	 * Unlike the fragment, there is no hasMore flag here, so paging stops only through
	 * setHasMoreData(false). Example: pages of 5, 5 and 1 raise startPosition to 10 and then stop
	 * loading.
	 */
	void updateLoadState(int size)
	{
		// a page holds 5 teams; a shorter page means there is no more data
		if (size < 5)
		{
			pullListView.setHasMoreData(false);
		}
		else
		{
			startPosition += 5;
			pullListView.onPullUpRefreshComplete();
		}
	}

	private void bindViews()
	{
		searchButton = (ImageButton) findViewById(R.id.team_find_search_btn);
		keywordEdit = (EditText) findViewById(R.id.team_find_search_edit);
		pullListView = (PullToRefreshListView) findViewById(R.id.team_find_pullToRefreshListView);
	}

	private void bindClickListeners()
	{
		searchButton.setOnClickListener(this);
	}

	private void setupListView()
	{
		// Only scroll loading stays enabled, because the pull-down and pull-up gestures are both
		// turned off.
		pullListView.setPullRefreshEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		pullListView.setPullLoadEnabled(false);
		listView = pullListView.getRefreshableView();
		listView.setCacheColorHint(0);
		pullListView.setOnRefreshListener(new TeamFindSearchActivity$1(this));
		updateRefreshTime();
		adapter = new TeamFindAdapter(this, teams, null);
		listView.setAdapter(adapter);
	}

	private void updateRefreshTime()
	{
		String label = formatTime(System.currentTimeMillis());
		pullListView.setLastUpdatedLabel(label);
	}

	private void createProgressBar()
	{
		progressBar = new CustomProgressBar(this);
	}

	/**
	 * A blank or whitespace-only keyword sends nothing and shows a hint toast. The trimmed keyword
	 * is URL-encoded as UTF-8 so spaces and non-ASCII text survive in the query.
	 */
	public void searchTeams(final boolean isShowing)
	{
		if (!"".equals(keywordEdit.getText().toString().trim()))
		{
			if (isShowing && progressBar != null)
			{
				progressBar.show();

			}
			String name = null;
			try
			{
				name = URLEncoder.encode(keywordEdit.getText().toString().trim(), "UTF-8");
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
			}
			// startPosition is read at this point, so the button handler must reset it before
			// calling.
			String url = "http://www.trailapp.example/client2/search_team/?keyword=" + name + "&start_position=" + startPosition;
			JsonUTF8Request gsonRequest = new JsonUTF8Request(Request.Method.GET, url, null,
				new TeamFindSearchActivity$2(this, isShowing), new TeamFindSearchActivity$3(this, isShowing));
			// The team_search tag lets onDestroy cancel any request still in flight.
			HttpTask.getInstance(getApplicationContext()).addToRequestQueue(gsonRequest, "team_search");
		}
		else
		{
			General.showToast(getApplicationContext(), getString(R.string.team_search_team_tips_text));
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.team_find_search_btn:// 点击按钮
				// Resetting first makes the request fetch the first page. Passing isShowing true
				// shows the dialog and makes the reply replace the old results.
				startPosition = 0;
				searchTeams(true);
				InputMethodManager search = (InputMethodManager) getApplicationContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden only when the input method reports itself active.
				if (search.isActive())
				{
					search.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_find_search_main_layout);
		bindViews();
		createProgressBar();
		setupListView();
		bindClickListeners();
	}

	@Override
	protected void onDestroy()
	{
		// Cancels any search still queued under the team_search tag before the activity is torn
		// down.
		HttpTask.getInstance(getApplicationContext()).cancelAll("team_search");
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.team_search_title_text));
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(getString(R.string.team_search_title_text));
	}

	static final String logTag = Log.makeTag(TeamFindSearchActivity.class, true);
}
