/*
 * Shows a form for creating a team and posts it to the server. onCreate builds the progress
 * dialog, finds the views, binds the listeners and fills the date label with the first entry of
 * the week-date list; tapping the label opens a picker over that same list. Save checks the name,
 * then createTeam sends name, description, chosen date and the stored location flag as a
 * URL-encoded POST body. On success it reports the device location through reportLocation, asks
 * the app to switch to the mine-team floor and closes; a pending create request is cancelled by
 * its tag in onDestroy.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.team;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivelin.common.BaseActivity;
import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.module.network.HttpTask;
import com.brivelin.sixfoot.module.network.JsonUTF8Request;
import com.brivelin.sixfoot.newepoch.ui.widgets.CustomProgressBar;
import com.brivelin.sixfoot.newepoch.ui.widgets.DateDialog;
import com.brivelin.sixfoot.newepoch.utils.FrgSender;
import com.brivelin.sixfoot.newepoch.utils.locationabout.LastLocationFinder;
import com.umeng.analytics.MobclickAgent;
import com.util.Log;
import com.util.UtilTime;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velrolor.osm.util.GeoPoint;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class TeamNewActivity extends BaseActivity implements View.OnClickListener {
	final static String logTag = Log.makeLogTag(TeamNewActivity.class, true);
	private EditText teamNameEdit;
	private EditText teamDescriptionEdit;
	private TextView backButton;
	private TextView saveButton;
	private ToggleButton lbsCheckBox;
	TextView dateText;
	List<String> dateList;
	CustomProgressBar progressBar;

	/**
	 * Builds the request body from four form values and queues a POST to getTeamUrl; the result
	 * arrives later through the two listeners below, and each of them hides the progress dialog
	 * again.
	 */
	private void createTeam(String name, String description, String dateText,
			String lbsCheckBox, String getTeamUrl) {
		if (progressBar != null) {
			progressBar.show();
		}
		Map<String, String> bodyParams = new HashMap<String, String>();

		// create team params
		bodyParams.put("name", name);
		bodyParams.put("description", description);
		bodyParams.put("expire_at", dateText);
		bodyParams.put("show_location", lbsCheckBox);

		// The map is flattened to name/value pairs so URLEncodedUtils can turn it into a
		// form-style body such as name=...&description=...; a HashMap gives the keys no fixed
		// order.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (bodyParams != null && !bodyParams.isEmpty()) {
			for (String key : bodyParams.keySet()) {
				params.add(new BasicNameValuePair(key, bodyParams.get(key)));
			}
		}

		String json = URLEncodedUtils.format(params, "UTF-8");

		Response.Listener<JSONObject> l = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (progressBar != null) {
					progressBar.dismiss();
				}
				if (response != null) {
					try {
						// A reply counts as success only when its success field is true; otherwise
						// msg_txt holds the server text shown to the user. If a field is missing,
						// JSONException is thrown and the generic failure toast is shown.
						if (response.getBoolean("success")) {
							// The location report uses the application context because finish()
							// follows right after on this activity.
							reportLocation(getApplicationContext());
							General.showToast(getApplicationContext(),
									getString(R.string.team_new_team_succeed_text));

							// go to my team list
							((SixfootApp) TeamNewActivity.this.getApplication())
									.sendSecondFloor(FrgSender.SECOND_FLOOR.MINE_TEAM);
							finish();
						} else {
							String msg = response.getString("msg_txt");
							General.showToast(getApplicationContext(), msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						General.showToast(getApplicationContext(),
								getString(R.string.team_new_team_failed_text));
					}
					Log.d(logTag, "------------------" + response.toString());
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressBar != null) {
					progressBar.dismiss();
				}
				General.showToast(getApplicationContext(),
						getString(R.string.team_new_team_failed_text));
			}

		};

		JsonUTF8Request request = new JsonUTF8Request(Request.Method.POST, getTeamUrl,
				json, l, errorListener);

		// go go request
		HttpTask.getInstance(getApplicationContext()).addToRequestQueue(
				request, "create_team");
	}

	private void initViews() {
		teamNameEdit = (EditText) findViewById(R.id.team_new_team_name_edit);
		teamDescriptionEdit = (EditText) findViewById(R.id.team_new_team_description_edit);
		backButton = (TextView) findViewById(R.id.team_new_back);
		saveButton = (TextView) findViewById(R.id.team_new_save);
		lbsCheckBox = (ToggleButton) findViewById(R.id.team_new_checkbox_my_lbs);
		dateText = (TextView) findViewById(R.id.team_new_date);

		// The stored location flag sets the toggle: an empty value means checked and any other
		// value means unchecked. The listener is only attached later in bindListeners, so setting
		// the toggle here writes nothing back to preferences.
		if (!"".equals(MySharedPreferences.getTeamLocation(this))) {
			lbsCheckBox.setChecked(false);
		} else {
			lbsCheckBox.setChecked(true);
		}

		dateList = UtilTime.getWeekDates();
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		dateText.setOnClickListener(this);
		lbsCheckBox.setOnCheckedChangeListener(lbsCheckedListener);
	}

	/**
	 * Static, so it can be called without a TeamNewActivity instance. It posts the last known
	 * position with a fixed ele of 0, logs a successful reply and ignores errors.
	 */
	public static void reportLocation(Context context) {
		LastLocationFinder finder = new LastLocationFinder(context);
		GeoPoint location;
		// With no last known location, a fixed default point is posted instead.
		if (finder.getLastLocationGeoPoint() == null) {
			location = new GeoPoint(39985599, 116399357);
		} else {
			location = finder.getLastLocationGeoPoint();
		}

		// init params to post
		Map<String, String> bodyParams = new HashMap<String, String>();
		bodyParams.put("lat", String.valueOf(location.d()));
		bodyParams.put("lng", String.valueOf(location.c()));
		bodyParams.put("ele", String.valueOf(0));

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (bodyParams != null && !bodyParams.isEmpty()) {
			for (String key : bodyParams.keySet()) {
				params.add(new BasicNameValuePair(key, bodyParams.get(key)));
			}
		}

		String json = URLEncodedUtils.format(params, "UTF-8");
		Response.Listener<JSONObject> l = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					Log.d(logTag, "--------------------------["
							+ response.toString());
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};

		JsonUTF8Request request = new JsonUTF8Request(Request.Method.POST,
				"https://www.teamapp.example/client2/report_location/", json, l,
				errorListener);

		HttpTask.getInstance(context).addToRequestQueue(request,
				"team_member_location");
	}

	/**
	 * Rejects a name that is empty after trimming; for example, three spaces show the no-empty
	 * toast and nothing is sent.
	 */
	private void submitTeam() {
		String teamName = this.teamNameEdit.getText().toString().trim();
		if ("".equals(teamName)) {
			General.showToast(this,
					getString(R.string.team_new_team_name_no_empty_text));
			return;
		}
		this.progressBar.show();
		// show_location comes from the stored preference, not from the toggle itself; the two stay
		// in step because the toggle listener writes the preference on every change.
		this.createTeam(
				teamNameEdit.getText().toString(),
				teamDescriptionEdit.getText().toString(),
				dateText.getText().toString(),
				MySharedPreferences.getTeamLocation(this)
				,
				"http://www.teamapp.example/client2/create_team/");
	}

	/**
	 * The picker reports an index into the same dateList its adapter shows, so the index maps
	 * straight to the date text.
	 */
	DateDialog.Dialogcallback dateCallback = new DateDialog.Dialogcallback() {
		@Override
		public void onItemSelected(int item) {
			dateText.setText(dateList.get(item));
		}
	};

	/**
	 * A null or empty week-date list leaves the label blank, and onClick then refuses to open the
	 * picker.
	 */
	private void setDefaultDate() {
		if (this.dateList != null && this.dateList.size() > 0) {
			this.dateText.setText(dateList.get(0));
		} else {
			this.dateText.setText("");
		}
	}

	/**
	 * Checked stores an empty string and unchecked stores 0, which is the same encoding initViews
	 * reads back.
	 */
	CompoundButton.OnCheckedChangeListener lbsCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				MySharedPreferences.setTeamLocation(getApplicationContext(), "");
			} else {
				MySharedPreferences.setTeamLocation(getApplicationContext(), "0");
			}
		}
	};

	private void initProgressBar() {
		progressBar = new CustomProgressBar(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_new_main_layout);
		// The progress bar must exist before any save. Views must be found before listeners are
		// bound or the default date is set, because both use the fields that initViews fills.
		this.initProgressBar();
		this.initViews();
		this.bindListeners();

		this.setDefaultDate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the create_team tag is cancelled; location reports queued under
		// team_member_location are left to finish.
		HttpTask.getInstance(this.getApplicationContext()).cancelAll(
				"create_team");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.team_new_back:
			finish();
			break;
		case R.id.team_new_save:
			submitTeam();
			break;
		case R.id.team_new_date:
			// A new picker and adapter are built on each tap, over the current dateList.
			if (this.dateList != null && dateList.size() > 0) {
				DateDialog dateDialog = new DateDialog(this);
				ArrayAdapter<String> dateArrayAdapter = new ArrayAdapter<String>(
						this, android.R.layout.simple_expandable_list_item_1,
						dateList);
				dateDialog.setAdapter(dateArrayAdapter);
				dateDialog.setDialogCallback(this.dateCallback);
				dateDialog.showDialog();
			} else {
				General.showToast(this, getString(R.string.common_no_date_text));
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		// onResume starts and onPause ends an analytics page named by the screen title string, so
		// both calls must use the same string.
		MobclickAgent
				.onPageEnd(getString(R.string.team_new_team_title_text));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent
				.onPageStart(getString(R.string.team_new_team_title_text));
	}
}
