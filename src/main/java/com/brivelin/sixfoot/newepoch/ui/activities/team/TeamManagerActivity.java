/*
 * Edits an existing team's name, description, expiry date and location-visibility flag, or
 * dissolves the team, using the team record and member list passed in the launching intent.
 * onCreate reads the intent extras, then builds the progress bar, the selectable date list and a
 * ListView whose header holds the edit fields and whose footer holds the dissolve button. Save
 * posts a form to the team's edit endpoint and dissolve posts to its dismiss endpoint, both
 * through HttpTask under tags that onDestroy cancels.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.team;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivelin.common.BaseActivity;
import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.module.dto.TeamInfoDto;
import com.brivelin.sixfoot.module.dto.TeamMemeberManagerDto;
import com.brivelin.sixfoot.module.network.HttpTask;
import com.brivelin.sixfoot.module.network.JsonUTF8Request;
import com.brivelin.sixfoot.newepoch.ui.activities.MainActivity;
import com.brivelin.sixfoot.newepoch.ui.adapters.TeamMemberAdapter;
import com.brivelin.sixfoot.newepoch.ui.widgets.CustomProgressBar;
import com.brivelin.sixfoot.newepoch.ui.widgets.DateDialog;
import com.brivelin.sixfoot.newepoch.utils.FrgSender;
import com.umeng.analytics.MobclickAgent;
import com.util.Log;
import com.util.UtilTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 队伍管理
 * 
 */
public class TeamManagerActivity extends BaseActivity implements
		View.OnClickListener {
	final static String TAG = Log.makeLogTag(TeamManagerActivity.class, true);
	TextView saveView;
	TextView backView;
	ListView listView;

	private EditText nameEdit, descriptionEdit;
	private ToggleButton myLbsCheckBox;
	TextView dateView;
	private Button dissolveButton;

	private TeamInfoDto teamInfo;// 通过intent获得的队伍信息
	/**
	 * Stays 0 when the intent carries no team_info_dto; it is used in both request paths and
	 * passed to the member adapter.
	 */
	private int teamId = 0;
	private ArrayList<TeamMemeberManagerDto> members = null;
	private String teamName = null, teamDescription = null;
	/**
	 * Mirrors the location toggle; the save response handler reads it at response time to store
	 * the preference.
	 */
	boolean showLocation = true;

	/**
	 * Filled only when teamInfo exists; a null or empty list makes the date field show a toast
	 * instead of the picker.
	 */
	List<String> dateList;
	CustomProgressBar progressBar;

	/**
	 * Field initializers run at construction, so this callback and checkedListener exist before
	 * onCreate wires them; position indexes straight into dateList, the same list the picker's
	 * adapter is built from.
	 */
	DateDialog.Dialogcallback dateCallback = new DateDialog.Dialogcallback() {

		@Override
		public void onSelected(int position) {
			dateView.setText(dateList.get(position));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_manager_main_layout);
		ButterKnife.inject(this);

		// Either extra may be absent; then members or teamInfo stays null, teamId stays 0 and the
		// header fields keep their layout defaults.
		if (getIntent() != null) {
			members = (ArrayList<TeamMemeberManagerDto>) getIntent()
					.getSerializableExtra("membermanager");
			teamInfo = (TeamInfoDto) getIntent()
					.getSerializableExtra("team_info_dto");
			if (teamInfo != null && !("").equals(teamInfo)) {
				teamId = teamInfo.teamid;
			}
		}
		// setupListView must come after the intent read because the header copies its values from
		// teamInfo.
		setClickListeners();
		initProgressBar();
		initDateList();
		setupListView();
	}

	private void setClickListeners() {
		backView.setOnClickListener(this);
		saveView.setOnClickListener(this);
	}

	/**
	 * 本函数执行创建队伍/修改队伍
	 * 
	 * @param name
	 *            队伍名字FORM表单参数
	 * @param desc
	 *            队伍描述FORM表单参数
	 * @param expireAt
	 *            活动时间FORM表单参数
	 * @param showLoc
	 *            我的定位FORM表单参数
	 * @param url
	 *            请求的URL地址，判断是创建还是修改
	 * 
	 */
	private void createTeam(String name, String desc, String expireAt,
			String showLoc, String url) {
		if (progressBar != null)
			progressBar.show();

		// Values go into a HashMap, so the order of fields in the encoded body is not fixed.
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("description", desc);
		params.put("expire_at", expireAt);
		params.put("show_location", showLoc);

		List<BasicNameValuePair> p = new ArrayList<BasicNameValuePair>();
		if (params != null && !params.isEmpty()) {
			for (String key : params.keySet()) {
				p.add(new BasicNameValuePair(key, params.get(key)));
			}
		}
		// Builds a form-urlencoded body, e.g. name "My Team" and show_location "0" become
		// name=My+Team and show_location=0, joined with & in map order.
		String getCreat_team = URLEncodedUtils.format(p, "UTF-8");

		JsonUTF8Request customjsonob = new JsonUTF8Request(Method.POST, url,
				getCreat_team, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (progressBar != null)
							progressBar.dismiss();
						if (null != response) {
							try {
								if (response.getBoolean("success")) {
									// Uses the same convention the header reads back: an empty
									// string means visible, "0" means hidden.
									if (showLocation) {
										// 我的位置--点亮
										MySharedPreferences.setTeamLocation(
												getApplicationContext(), "");
									} else {
										// 我的位置--灭灯
										MySharedPreferences.setTeamLocation(
												getApplicationContext(), "0");
									}
									General.showToast(
											TeamManagerActivity.this,
											getString(R.string.team_manager_team_amend_succeed_text));
									((SixfootApp) getApplication())
											.notifyFragment(FrgSender.SECOND_FLOOR.MINE_TEAM);
									// The screen closes only on success; a rejected save shows the
									// server's msg_txt and leaves the form open for another try.
									finish();
								} else {
									String msgTxt = response
											.getString("msg_txt");
									General.showToast(TeamManagerActivity.this,
											msgTxt);
								}
							} catch (JSONException e) {
								// A response without success, or a failed one without msg_txt,
								// ends up here and is reported as a network failure.
								e.printStackTrace();
								General.showToast(
										TeamManagerActivity.this,
										getString(R.string.common_net_failed_text));
							}
							Log.i(TAG, "------------------" + response.toString());
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (progressBar != null)
							progressBar.dismiss();
						General.showToast(TeamManagerActivity.this,
								getString(R.string.common_net_failed_text));
					}
				});
		// The create_team tag lets onDestroy cancel this request together with the screen.
		HttpTask.getInstance(getApplicationContext()).addToRequestQueue(
				customjsonob, "create_team");

	}


	/**
	 * 封装头布局
	 * 
	 * <ul>
	 * <li>队伍名称</li>
	 * <li>队伍描述</li>
	 * <li>显示我的定位</li>
	 * <li>活动时间</li>
	 * <ul>
	 */
	private View createHeaderView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.team_manager_head_view, null);

		nameEdit = (EditText) view.findViewById(R.id.team_manager_name);
		descriptionEdit = (EditText) view
				.findViewById(R.id.team_manager_description);
		myLbsCheckBox = (ToggleButton) view
				.findViewById(R.id.team_manager_checkbox_my_lbs);
		dateView = (TextView) view.findViewById(R.id.team_manager_date);
		if (teamInfo != null) {
			nameEdit.setText(teamInfo.teamname);
			descriptionEdit.setText(teamInfo.description);
			dateView.setText(UtilTime.toDateString(teamInfo.expire_at));
		}
		// 全局设置中的显示我的定位
		if (!"".equals(MySharedPreferences.getTeamLocation(TeamManagerActivity.this))) {
			myLbsCheckBox.setChecked(false);
		} else {
			myLbsCheckBox.setChecked(true);
		}
		// The listener is attached after setChecked, so this initial state does not reach
		// showLocation; submitTeam reads the toggle directly instead.
		myLbsCheckBox.setOnCheckedChangeListener(checkedListener);
		dateView.setOnClickListener(this);
		return view;
	}

	/**
	 * 封装底部布局
	 * 
	 * <ul>
	 * <li>队伍解散按钮</li>
	 * <ul>
	 */
	private View createFooterView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.team_manager_foot_view, null);

		dissolveButton = (Button) view
				.findViewById(R.id.team_manager_team_dissolution_btn);
		dissolveButton.setOnClickListener(this);
		return view;
	}

	private void initDateList() {
		// The picker's choices are derived from the team's current expiry date through UtilTime.
		if (teamInfo != null) {
			dateList = UtilTime.getWeekDatesFrom(UtilTime
					.toDateString(teamInfo.expire_at));
		}
	}

	private void setupListView() {
		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		listView.addHeaderView(createHeaderView());
		listView.addFooterView(createFooterView());
		TeamMemberAdapter adapter = new TeamMemberAdapter(this, members, teamId);
		listView.setAdapter(adapter);
	}

	private void submitTeam() {
		// 执行修改逻辑
		String url = "http://www.teamhost.example/client2/team/" + teamId
				+ "/edit/";
		// Only the name is trimmed, so a name of only spaces counts as empty, while the
		// description is sent as typed.
		teamName = (nameEdit.getText().toString()).trim();
		teamDescription = descriptionEdit.getText().toString();
		if (!("").equals(teamName)) {
			// show_location is sent from the current toggle state, in the stored preference format.
			showLocation = myLbsCheckBox.isChecked();
			createTeam(teamName, teamDescription, dateView.getText().toString(),
					showLocation ? "" : "0", url);
		} else {
			General.showToast(this,
					getString(R.string.team_new_team_name_no_empty_text));
		}
	}

	/*
	 * 解散请求
	 */
	final void dismissTeam() {
		// Posts with no body; the team id in the path alone selects the team to dissolve.
		if (progressBar != null)
			progressBar.show();

		String url = "http://www.teamhost.example/client2/team/" + teamId
				+ "/dismiss/";
		JsonUTF8Request jsonob = new JsonUTF8Request(Method.POST, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (progressBar != null)
							progressBar.dismiss();
						Log.i(TAG, "---------------------" + response.toString());
						if (null != response) {
							try {
								Log.i(TAG, "---------------------" + response.get("success"));
								// Only a true success triggers the toast, the fragment refresh and
								// navigation.
								if ((Boolean) response.get("success")) {
									// 我的位置--灭灯
									MySharedPreferences.setTeamLocation(
											getApplicationContext(), "");
									General.showToast(
											TeamManagerActivity.this,
											getString(R.string.team_manager_team_dismiss_succeed_text));
									((SixfootApp) getApplication())
											.notifyFragment(FrgSender.SECOND_FLOOR.FIND_TEAM);
									// MainActivity is started without finishing this screen.
									Intent intent = new Intent(
											TeamManagerActivity.this,
											MainActivity.class);
									startActivity(intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								General.showToast(
										TeamManagerActivity.this,
										getString(R.string.common_net_failed_text));
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (progressBar != null)
							progressBar.dismiss();
						General.showToast(TeamManagerActivity.this,
								getString(R.string.common_net_failed_text));
					}
				});
		HttpTask.getInstance(this).addToRequestQueue(jsonob,
				"dismiss_team");
	}

	private void initProgressBar() {
		progressBar = new CustomProgressBar(this);
	}

	protected void showDismissDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the user must press confirm or quit; only the positive button leads
		// to dismissTeam, while quit just closes the dialog.
		builder.setCancelable(false)
		.setMessage(getString(R.string.team_manager_team_dismiss_team_text))
		.setPositiveButton(getString(R.string.common_ok),
				new DialogInterface.OnClickListener() {
			public void onClick(
					DialogInterface dialog,
					int which) {
				dismissTeam();
			}
		})
		.setNegativeButton(
				getString(R.string.common_quit),
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
					}
				});
		builder.create().show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The analytics event fires on every tap, before the user confirms or cancels.
		case R.id.team_manager_team_dissolution_btn:
			MobclickAgent.onEvent(this, "quitTeam");
			showDismissDialog();
			break;
		case R.id.team_manager_date:
			if (dateList != null && dateList.size() > 0) {
				DateDialog dialog = new DateDialog(this);
				dialog.setAdapter(new ArrayAdapter<String>(this,
						android.R.layout.simple_expandable_list_item_1,
						dateList));
				dialog.setCallback(dateCallback);
				dialog.show();
			} else {
				General.showToast(this,
						getString(R.string.common_no_date_text));
			}
			break;
		case R.id.team_manager_back:
			// Back reports RESULT_OK whether or not anything was saved, the same as the hardware
			// back key in onKeyDown.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.team_manager_save:
			submitTeam();
			break;

		default:
			break;
		}
	}

	/*
	 * 监听“保持我的定位可见”按钮逻辑
	 */
	CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only updates the field; nothing is sent until Save.
			showLocation = isChecked;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels by the same tags used when queueing, so pending save or dismiss requests are
		// dropped when the screen is destroyed.
		HttpTask.getInstance(getApplicationContext()).cancelAll(
				"create_team");
		HttpTask.getInstance(getApplicationContext()).cancelAll(
				"dismiss_team");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下返回键时设置返回结果
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The result is set before the default handling finishes the activity, so the caller
			// receives it; other keys go straight to the default.
			setResult(RESULT_OK);
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);

	}
	@Override
	public void onPause() {
		super.onPause();
		// Uses the same page name as onResume so the analytics page start and end pair up.
		MobclickAgent.onPageEnd(getString(R.string.team_new_team_title_leader_text));
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getString(R.string.team_new_team_title_leader_text));
	}
}
