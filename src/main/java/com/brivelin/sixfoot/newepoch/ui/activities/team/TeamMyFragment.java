/*
 * Shows the user's team: it fetches team data from the server and shows either a no-team panel or
 * team details, with an embedded map that can plot teammates' positions. Lifecycle order matters:
 * onCreate builds the location finder, POI manager and loading bar; onCreateView injects the
 * views; onActivityCreated disables the manager button, binds clicks, starts loadMyTeam and builds
 * the map. A successful my_team response sets teamInfo, isLeader and teamId through showTeamInfo.
 * For a leader, that then calls loadTeamMates, whose result goes to showMyTeam to build
 * managedMembers and enable the manager button. openTeamManager starts the manager screen with
 * request code 123, and onActivityResult reloads the team when it returns.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.team;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.overlays.PoiOverlay;
import com.brivelin.sixfoot.maps.tileprovider.TileSource;
import com.brivelin.sixfoot.maps.view.IMoveListener;
import com.brivelin.sixfoot.maps.view.MapView;
import com.brivelin.sixfoot.maps.view.TileViewOverlay;
import com.brivelin.sixfoot.module.dto.TeamApplyDto;
import com.brivelin.sixfoot.module.dto.TeamInfoDto;
import com.brivelin.sixfoot.module.dto.TeamMemberDto;
import com.brivelin.sixfoot.module.dto.TeamMemeberManagerDto;
import com.brivelin.sixfoot.module.dto.TeamMyTeamDto;
import com.brivelin.sixfoot.module.network.HttpTask;
import com.brivelin.sixfoot.module.network.JsonUTF8Request;
import com.brivelin.sixfoot.newepoch.ui.widgets.CustomProgressBar;
import com.brivelin.sixfoot.newepoch.utils.locationabout.LastLocationFinder;
import com.umeng.analytics.MobclickAgent;
import com.util.JsonAPI;
import com.util.Log;
import com.util.UtilTime;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户所在队伍
 * 
 */
public class TeamMyFragment extends Fragment implements View.OnClickListener{
	public static final String logTag = Log.makeTag(TeamMyFragment.class, true);

	/**
	 * These view fields are filled by ButterKnife in onCreateView and are null before that call.
	 */
	TextView leaderText;
	FrameLayout mapViewContainer;
	Button managerButton;
	RelativeLayout noTeamLayout;
	TextView foundTimeText;
	ScrollView scrollView;
	Button mapUpdateButton;
	Button findTeamButton;
	TextView teamNameText;
	TextView validityTimeText;
	Button foundTeamButton;
	TextView teamDescriptionText;
	RelativeLayout myTeamLayout;
	TextView memberCountText;
	
	/**
	 * Read once in onActivityCreated, before initMapView centers the map on it.
	 */
	private Location currentLocation;
	private LastLocationFinder lastLocationFinder;
	/**
	 * Taken from the top-level "is_leader" value of the my_team response; it chooses both the
	 * manager button's text and what openTeamManager does.
	 */
	boolean isLeader = false;
	/**
	 * Stays 0 until showTeamInfo stores the loaded team's id; quitTeam and loadTeamMates build
	 * their URLs from it.
	 */
	private int teamId = 0;
	private Context  appContext;
	CustomProgressBar loadingBar;
	private TileSource tileSource;
	MapView mapView;
	PoiManager poiManager;
	PoiOverlay poiOverlay;
	/**
	 * Rebuilt by showMyTeam from the mates response, then passed to the manager screen as the
	 * "membermanager" extra.
	 */
	private ArrayList<TeamMemeberManagerDto> managedMembers ;
	/**
	 * Set only when a my_team response's "data" parses; openTeamManager reads its teamid.
	 */
	TeamInfoDto  teamInfo;
	
	/**
	 * 显示队伍详细信息
	 */
	private void showTeamInfo(TeamInfoDto teamInfoDto) {
		if (teamInfoDto != null && !"".equals(teamInfoDto)) {
			this.teamNameText.setText(teamInfoDto.teamname);
			this.teamDescriptionText.setText(teamInfoDto.description);
			this.leaderText.setText(teamInfoDto.leadername);
			this.foundTimeText.setText(UtilTime.formatDate(teamInfoDto.create_at));
			// Appending "" turns the count into text, so setText shows the number rather than
			// treating a numeric value as a resource id.
			this.memberCountText.setText(teamInfoDto.member_count + "");
			// Stored before loadTeamMates runs below, because that request's URL is built from
			// teamId.
			this.teamId = teamInfoDto.teamid;
			this.validityTimeText.setText(UtilTime.formatDate(teamInfoDto.expire_at));
			// A leader's button gets the leader text but stays disabled until showMyTeam enables
			// it after the mates arrive. A member's button is enabled at once as an exit button.
			if (isLeader) {
				this.managerButton.setText(getString(R.string.team_new_team_title_leader_text));
				loadTeamMates();
			}else{
				this.managerButton.setEnabled(true);
				this.managerButton.setTextColor(Color.WHITE);
				this.managerButton.setBackgroundResource(R.drawable.six_public_buttn_bg);
				this.managerButton.setText(getString(R.string.team_new_team_exit_text));
			}
		}
	}
	/**
	 * 显示队伍
	 */
	private void showMyTeam(TeamMyTeamDto teamMyTeamDto) {
		// A fresh list on each call keeps repeated loads from piling up duplicate entries.
		managedMembers = new ArrayList<TeamMemeberManagerDto>();
		ArrayList<TeamApplyDto> applys = teamMyTeamDto.applications;
		ArrayList < TeamMemberDto > members = teamMyTeamDto.members;
		// Applications are added first with apply_status false, then members with true. For
		// example, 2 applications and 3 members give 5 entries, with the applications at indices 0
		// and 1.
		if(applys != null && applys.size()>0){
			for (int i = 0; i < applys.size(); i++) {
				TeamMemeberManagerDto manager = new TeamMemeberManagerDto();
				manager.apply_id = applys.get(i).apply_id;
				manager.status = applys.get(i).status;
				manager.userid=applys.get(i).user_id;
				manager.username=applys.get(i).username;
				manager.apply_status=false;
				managedMembers.add(manager);
			}
		}
		if(members != null && members.size() > 0 ){
			for(int j = 0; j < members.size();j++){
				TeamMemeberManagerDto manager = new TeamMemeberManagerDto();
				manager.ele=members.get(j).ele;
				manager.username=members.get(j).username;
				manager.userid=members.get(j).userid;
				manager.lat=members.get(j).lat;
				manager.lng=members.get(j).lng;
				manager.apply_status=true;
				managedMembers.add(manager);
			}
		}
		// Member positions are plotted only while the stored team-location setting is empty;
		// onClick applies the same test before refreshing positions.
		if("".equals(MySharedPreferences.getTeamLocation(getActivity()))){
			poiManager.setTeamMembers(members);
			poiOverlay.setShowTeamMembers(true);
			// The overlay is refreshed before the map is invalidated, so the redraw picks up the
			// new member list.
			poiOverlay.refresh();
			mapView.invalidate();
		}
		// Enabling here means a leader can open the manager only once managedMembers has been
		// built.
		managerButton.setEnabled(true);
		this.managerButton.setBackgroundResource(R.drawable.six_public_buttn_bg);
		this.managerButton.setTextColor(Color.WHITE);
	}	/**
	 * 绑定按钮事件
	 */
	private void bindClickListeners() {
		// All four buttons share this fragment's onClick, which switches on the view id.
		this.managerButton.setOnClickListener(this);
		this.findTeamButton.setOnClickListener(this);
		this.foundTeamButton.setOnClickListener(this);
		this.mapUpdateButton.setOnClickListener(this);
	}

	/**
	 * 打开队伍管理界面
	 */
	private void openTeamManager() {
		if (isLeader) {
			// A leader whose loaded team id is 0 gets no reaction to the click.
			if (teamInfo.teamid==0) {
				return;
			} else {
				MobclickAgent.onEvent(getActivity(), "SettingTeam");
				// Request code 123 is the one onActivityResult checks to reload the team.
				startActivityForResult(new Intent(getActivity(),TeamManagerActivity.class).putExtra("membermanager", managedMembers).putExtra("team_info_dto", teamInfo),123);
			}
		} else {
			MobclickAgent.onEvent(getActivity(), "quitTeam");
			showQuitDialog();
		}
	}

	// click the find button of the TeamActivity fragment
	final void clickFindTeamButton() {
		// Finds the sibling fragment tagged "TeamActivity" and simulates a click on its find
		// button, so that fragment handles the switch to team search; if no fragment has that tag,
		// nothing happens.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		Fragment teamActivitiy = fm.findFragmentByTag("TeamActivity");
		if(teamActivitiy != null){
			final Button findBtn = (Button) teamActivitiy.getView().findViewById(R.id.team_main_find_btn);
			// The click is posted through runOnUiThread, which runs it immediately when already on
			// the UI thread.
			getActivity().runOnUiThread(new Runnable() {
			     public void run() {
			    	 findBtn.performClick();
			     }
			});
			
		}
	}
	/*
	 * 禁用队伍管理按钮
	 */
	private void disableManagerButton(){
		// The button keeps this disabled look until team data arrives and showTeamInfo or
		// showMyTeam enables it.
		managerButton.setEnabled(false);
		managerButton.setBackgroundResource(R.drawable.six_settings_item_bg);
		managerButton.setTextColor(getResources().getColor(R.color.public_button_no_click_text_color));
	}
	
	// quit the team
	final void quitTeam() {
		// POSTs to the quit endpoint of the current teamId.
		String url = "https://www.trailteam.example/client2/team/" + teamId + "/quit/";
		JsonUTF8Request request = new JsonUTF8Request(Request.Method.POST, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.debug(logTag, "---------------------"
								+ response.toString());
						if (response != null) {
							try {
								Log.debug(logTag, "---------------------"
										+ response.get("success"));
								// On success the user is told and sent to team search through the
								// sibling fragment's find button.
								if ((Boolean) response.get("success")) {
									Toast.makeText(SixfootApp.getInstance(),R.string.team_manager_team_quit_succeed_text,Toast.LENGTH_LONG).show();
									clickFindTeamButton();
								} else {
									General.showToast(
													SixfootApp.getInstance(),getActivity().getString(R.string.team_manager_team_quit_failed_text));
								}
							} catch (JSONException e) {
								// Reached when the response has no "success" key.
								General.showToast(SixfootApp.getInstance(),SixfootApp.getInstance().getString(R.string.common_net_failed_text));
								e.printStackTrace();
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						General.showToast(SixfootApp.getInstance(),
								SixfootApp.getInstance().getString(R.string.common_net_failed_text));
					}
				});
		// The tag labels the request in the queue; loadTeammateLocations queues under the same
		// "/quit/" tag.
		HttpTask.getInstance(SixfootApp.getInstance()).addToRequestQueue(request,
				"/quit/");
	}
    /*
     * 加载队友位置
     */
	private void loadTeammateLocations() {
		// Fetches teammates' current positions with a GET. On success it replaces the POI
		// manager's member list and redraws the map.
		JsonUTF8Request request = new JsonUTF8Request(
				Request.Method.GET,
				"https://www.trailteam.example/client2/teammate_location/",
				null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.debug(logTag, "---------------------" + response);
						if (response != null) {
							try {
								Log.debug(logTag, "---------------------"
										+ response.get("success"));
								if ((Boolean) response.get("success")) {
									JSONArray data = (JSONArray) response.get("data");
									try {
										// A "data" array that does not parse into TeamMemberDto
										// entries shows the no-location message instead.
										ArrayList<TeamMemberDto> teamMemberDto = (ArrayList<TeamMemberDto>) JsonAPI.fromJsonArray(TeamMemberDto.class, data);										
										poiManager.setTeamMembers(teamMemberDto);					
										poiOverlay.setShowTeamMembers(true);
										poiOverlay.refresh();
										mapView.invalidate();
									} catch (Exception e) {
										General.showToast(SixfootApp.getInstance(),getActivity().getString(R.string.team_my_team_no_location_text));
										e.printStackTrace();
									}
								}
							} catch (JSONException e) {
								General.showToast(SixfootApp.getInstance(),getActivity().getString(R.string.team_my_team_no_location_text));
								e.printStackTrace();
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any network error shows the same no-location message as a parse failure.
						General.showToast(getActivity(),getActivity().getString(R.string.team_my_team_no_location_text));
					}
				});
		HttpTask.getInstance(SixfootApp.getInstance()).addToRequestQueue(request,
				"/quit/");
	}
	/*
	 * 领队加载队员及入队申请
	 */
	private void loadTeamMates(){
		// Called only from showTeamInfo for a leader. It POSTs for the team's members and pending
		// applications and passes them to showMyTeam.
		String url = "https://www.trailteam.example/client2/team/" + teamId + "/mates/";
		JsonUTF8Request request = new JsonUTF8Request(Request.Method.POST, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.debug(logTag, "---------------------"+ response.toString());
						if (response != null) {
							try {
								Log.debug(logTag, "---------------------"+ response.get("success"));
								// Any failure in this chain, including a parse error, is only
								// logged, so the manager button stays disabled.
								if ((Boolean) response.get("success")) {
									JSONObject jsonObject = response.getJSONObject("data");
									TeamMyTeamDto teamMyTeamDto = null;
									try {
										teamMyTeamDto = JsonAPI.fromJson(
												TeamMyTeamDto.class, jsonObject);
										showMyTeam(teamMyTeamDto);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				}, new Response.ErrorListener() {
					// Network errors are ignored here, which also leaves the manager button
					// disabled.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		HttpTask.getInstance(getActivity()).addToRequestQueue(request,"/mates/");
	}
	/**
	 * While the map is dragged, stops the surrounding ScrollView from intercepting touch events,
	 * so the drag pans the map instead of scrolling the page.
	 */
	private class MoveListener implements IMoveListener {
		
		@Override
		public void onMove() {
			Log.debug(logTag, "-------------------------view------");
			TeamMyFragment.this.scrollView
			.requestDisallowInterceptTouchEvent(true);	
		}

		@Override
		public void onZoom() {	
		}
	}
	
	/*
	 * 初始化加载进度条
	 */
	private void initLoadingBar(){
		// Created once in onCreate; loadMyTeam shows it and both of that request's listeners
		// dismiss it.
		loadingBar = new CustomProgressBar(getActivity());
	}
	
	private void initMapView() {
		// The second MapView argument is 20 scaled by screen density, for example 40 at density
		// 2.0.
		float density = getResources().getDisplayMetrics().density;
		mapView = new MapView(getActivity(),
				(int) (density * 20.0F),
				 "yee");
		mapView.setId(R.id.main);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		mapViewContainer
				.addView(mapView, lp);
		// The tile source comes from the stored map name; onDestroy releases it.
		tileSource = new TileSource(getActivity(), MySharedPreferences.getMapName(getActivity()));
		mapView.setTileSource(tileSource);
		mapView.setMoveListener(new MoveListener());
		// The map starts at zoom 14, centered on the last known location.
		mapView.getController().setZoom(14);
		mapView.getController().setCenter(lastLocationFinder.toGeoPoint(getActivity(), currentLocation));
        // The overlay shares poiManager, so the member lists set on poiManager elsewhere are what
        // it draws.
        poiOverlay = new PoiOverlay(getActivity(), poiManager, null, 0L,mapView);
		if (poiOverlay != null) {
			mapView.getOverlays().add(poiOverlay);
			mapView.setPoiOVerlay(poiOverlay);
		}		
	}	
	
	public void loadMyTeam(){
        // Both panels are hidden while loading; the response decides which one becomes visible.
        this.noTeamLayout.setVisibility(View.GONE);
		this.myTeamLayout.setVisibility(View.GONE);
	    if (loadingBar != null) {
			loadingBar.show();
		}
		JsonUTF8Request request = new JsonUTF8Request(
				Request.Method.GET,
				"https://www.trailteam.example/client2/my_team/",
				null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.debug(logTag, "---------------------"
								+ response.toString());
						// The bar is dismissed in both the success and error listeners, so it does
						// not stay on screen.
						if (loadingBar != null) {
							loadingBar.dismiss();
						}
						if (response != null) {
							try {
								Log.debug(logTag, "---------------------"
										+ response.get("success"));
								if ((Boolean) response.get("success")) {						
									TeamInfoDto teamInfoDto = null;
									noTeamLayout.setVisibility(View.GONE);
									myTeamLayout.setVisibility(View.VISIBLE);
									JSONObject jsonObject = (JSONObject) response
											.get("data");
									if (jsonObject != null && !"".equals(String.valueOf(jsonObject))) {
										try {
											teamInfoDto = JsonAPI.fromJson(TeamInfoDto.class, jsonObject);
											teamInfo = teamInfoDto;
											// isLeader must be set before showTeamInfo, which
											// branches on it.
											isLeader = (Boolean) response.get("is_leader");
											showTeamInfo(teamInfoDto);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} else {
									// "authenticate_failed" shows the server's "msg_txt", and
									// "not_in_any_team" shows the no-team panel. Any other error
									// value leaves both panels hidden.
									String err = (String) response.get("err");
									if (err.equals("authenticate_failed")) {							
										General.showToast(getActivity(),
												 (String) response.get("msg_txt"));
									} else if (err.equals("not_in_any_team")) {
										noTeamLayout.setVisibility(View.VISIBLE);
										myTeamLayout.setVisibility(View.GONE);
									} 
								}
							} catch (JSONException e) {
								General.showToast(SixfootApp.getInstance(),
										SixfootApp.getInstance().getString(R.string.common_net_failed_text));
								e.printStackTrace();
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadingBar != null) {
							loadingBar.dismiss();
						}
						General.showToast(SixfootApp.getInstance(),
								SixfootApp.getInstance().getString(R.string.common_net_failed_text));
					}
				});
		HttpTask.getInstance(getActivity()).addToRequestQueue(request,
				"my_team");
	}
	
	/**
	 * The dialog cannot be cancelled, so the user must pick a button; only the positive one calls
	 * quitTeam.
	 */
	protected void showQuitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false)
				.setMessage(getString(R.string.team_manager_team_exit_team_text))
				.setPositiveButton(getString(R.string.common_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								quitTeam();
							}
						})
				.setNegativeButton(getString(R.string.common_quit),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {

							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		Log.debug(logTag, "onActivityCreated");
        // Read before initMapView, which centers the map on this location.
        this.currentLocation = lastLocationFinder.getLastBestLocation();
		// Disabling comes before loadMyTeam, so the button stays inactive until team data enables
		// it.
		disableManagerButton();
		bindClickListeners();
		loadMyTeam();
		initMapView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.debug(logTag, "--------sun-------"+requestCode);
		// Matches the request code used by openTeamManager; the team reloads whatever the
		// resultCode is.
		if(123 == requestCode){
		   loadMyTeam();
		}
	}	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.debug(logTag, "onAttach");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.team_my_map_update:
			     // Positions are reloaded only while the team-location setting is empty, the same
			     // condition showMyTeam uses for plotting.
			     if("".equals(MySharedPreferences.getTeamLocation(getActivity()))){
			    	 loadTeammateLocations();
			     }
				break;
		case R.id.team_my_manager:
			openTeamManager();
			break;
		case R.id.team_find_team_btn:
			MobclickAgent.onEvent(getActivity(), "myTeam-lookfor");
			clickFindTeamButton();
			break;
		case R.id.team_found_my_team_btn:
			MobclickAgent.onEvent(getActivity(), "myTeam-add");
			startActivity(new Intent(getActivity(), TeamNewActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context, not the activity, is handed to LastLocationFinder.
		appContext = getActivity().getApplicationContext();
		lastLocationFinder = new LastLocationFinder(appContext);
		poiManager = new PoiManager(getActivity());
		initLoadingBar();
		Log.debug(logTag, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.debug(logTag, "onCreateView");
		View rootView = inflater.inflate(R.layout.team_my_main, container,
				false);
		// Fills the view fields that onActivityCreated and the later callbacks use.
		ButterKnife.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onDestroy() {		
		super.onDestroy();
		// Releases each overlay and then the tile source; mapView was created in
		// onActivityCreated.
		for (TileViewOverlay tileView : mapView.getOverlays()) {
			tileView.release();
		}
		tileSource.release();
		tileSource = null;
		mapView.setMoveListener(null);
		// Closes the POI manager's database through closeDatabase and then through the handle from
		// getDatabase.
		poiManager.closeDatabase();
		poiManager.getDatabase().close();					
	}

	@Override
	public void onPause() {
		super.onPause();
		if(getActivity() != null){
			// Ends the analytics page started in onResume under the same title string.
			MobclickAgent.onPageEnd(getActivity().getString(R.string.team_title_my_team_text));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null) {
			MobclickAgent.onPageStart(getActivity().getString(R.string.team_title_my_team_text));
		}
	}	
}
