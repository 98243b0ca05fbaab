/*
 * Hosts the team screen, where two tab buttons swap a find-team or my-team child fragment into
 * team_main_frame. A third control asks the server whether a new team may be created. Views are
 * bound in onCreateView, then onActivityCreated sets up listeners and the progress dialog and
 * shows the find tab. The selected tab is kept in currentFloor, stored in SixfootApp on pause and
 * read back on resume to rebuild that tab. The my-team tab and team creation both need a non-empty
 * stored session id, otherwise the login screen opens.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.module.network.HttpTask;
import com.brivelin.sixfoot.module.network.JsonUTF8Request;
import com.brivelin.sixfoot.newepoch.ui.activities.member.MemberLoginActivity;
import com.brivelin.sixfoot.newepoch.ui.widgets.CustomProgressBar;
import com.brivelin.sixfoot.newepoch.utils.FrgSender;
import com.umeng.analytics.MobclickAgent;
import com.util.Log;

public class TeamFragment extends Fragment implements View.OnClickListener{	
	public final static String TAG = Log.getTag(TeamFragment.class, true);
	@InjectView(R.id.team_main_find_btn)Button mFindBtn;
	@InjectView(R.id.team_main_my_btn)Button mMyBtn;
	@InjectView(R.id.team_main_new_btn)TextView mNewBtn;
	/**
	 * Tab last shown by showTab, null until a tab is shown and copied into the app in onPause.
	 */
	private FrgSender.SECOND_FLOOR currentFloor = null;
	/**
	 * Created once in onActivityCreated and dismissed by both request callbacks.
	 */
	CustomProgressBar progressBar; 
	private TeamFindFragment findFragment;
	private TeamMyFragment myFragment;
	/**显示找队伍和我的队伍**/
	
	private void showTab(int index){
		// Each call builds a new child fragment and replaces whatever is in team_main_frame, so
		// the previous tab's fragment is discarded. An index other than 0 or 1 commits an empty
		// transaction.
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		Log.debug(TAG, "--------------123-------------------------------"+transaction);

		switch(index){
		case 0:
			//tap中嵌套的fragment		
			currentFloor = FrgSender.SECOND_FLOOR.FIND_TEAM;			
			setTabButtons(0);
			findFragment = new TeamFindFragment();
			transaction.replace(R.id.team_main_frame, findFragment);
			Log.debug(TAG, "--------------1234------------------------------"+findFragment);
			break;
		case 1:		
			currentFloor = FrgSender.SECOND_FLOOR.MINE_TEAM;			
			setTabButtons(1);	
			Log.debug("LOG", "----------------my_team");
			// Kept so onActivityResult can forward results to the my-team child.
			myFragment = new TeamMyFragment();
			Log.debug("LOG", "----------------my_team");
			transaction.replace(R.id.team_main_frame, myFragment);
			break;
		}
		
		// A commit failure is printed and swallowed, after currentFloor and the tab buttons have
		// already been switched.
		try{
		transaction.commit();
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
	
	/**显示顶头的选择栏**/
	private void setTabButtons(int index) {
		// Background 0 clears the active tab's drawable while the other tab gets its side
		// background. The active button is made unclickable so tapping it again does nothing. The
		// new-team control shows only on the find tab.
		switch (index){
			case 0:
				mFindBtn.setClickable(false);
				mMyBtn.setClickable(true);
				mNewBtn.setVisibility(View.VISIBLE);
				mFindBtn.setBackgroundResource(0);
				mMyBtn.setBackgroundResource(R.drawable.six_public_title_button_right_bg);
				break;
			case 1:
				mMyBtn.setBackgroundResource(0);
				mFindBtn.setBackgroundResource(R.drawable.six_public_title_button_left_bg);
				mFindBtn.setClickable(true);
				mMyBtn.setClickable(false);
				mNewBtn.setVisibility(View.INVISIBLE);
				break;
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go only to the my-team child, and only after showTab(1) has created it.
		if(myFragment!=null)
			myFragment.onActivityResult(requestCode, resultCode, data);
	}
	/**设置点击事件**/
	private void bindClickListeners(){
		mNewBtn.setOnClickListener(this);
		mFindBtn.setOnClickListener(this);
		mMyBtn.setOnClickListener(this);
	}
	
	/**选择恢复页面**/
	private void restoreTabFromFloor(){
		Log.debug("LOG", "--------------------------second");
		// Reads the tab saved by onPause. A null floor makes the switch throw
		// NullPointerException, and values other than the two tabs leave the screen as is.
		FrgSender.SECOND_FLOOR floor = ((SixfootApp) getActivity().getApplication()).getSecondFloor();
		Log.debug("LOG", "----------------"+floor);
		
		((SixfootApp) getActivity().getApplication()).getThirdFloor();
		// A matching floor runs showTab again on every resume, replacing the child fragment even
		// when that tab is already shown.
		switch(floor){
		case FIND_TEAM:
			showTab(0);
			break;
		case MINE_TEAM:
			showTab(1);
			break;
		default:
			
		}
	}
	
	private void createTeam(){
		// Shown before queuing, and dismissed by TeamFragment$1 or $2 when the reply or error
		// arrives.
		if(progressBar!=null)
			progressBar.show();
		// The request is tagged create_team so onDestroyView can cancel it.
		JsonUTF8Request jsonRequest = new JsonUTF8Request(Request.Method.GET,   
				"http://www.teamapp.example/client2/create_team/",   
				null,   
				new TeamFragment$1(this),  
				new TeamFragment$2(this));   
		//加入队列执行
		HttpTask.getInstance(getActivity()).addToRequestQueue(jsonRequest, "create_team");	
	}
	/**创建进度条**/
	private void createProgressBar() {
		progressBar = new CustomProgressBar(getActivity());
	}
	/**消失进度条**/
	void dismissProgress(){
		if(progressBar!=null)
			progressBar.dismiss();
	}
	/**配置UI**/
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.debug(TAG, "onActivityCreated");
		// Listeners rely on views injected in onCreateView, which runs before onActivityCreated.
		bindClickListeners();
		createProgressBar();
		//初始化显示找队伍页
		showTab(0);
		Log.debug(TAG, "onActivityCreated");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.debug(TAG, "onAttach");
	}

	/**点击事件**/
	@Override
	public void onClick(View v){
		switch(v.getId()){		
		case R.id.team_main_find_btn:
			MobclickAgent.onEvent(getActivity(), "lookForTeam");
			showTab(0);
			break;
		case R.id.team_main_my_btn:
			MobclickAgent.onEvent(getActivity(), "myTeam");
			String sessionId = MySharedPreferences.getSessionId(getActivity().getApplicationContext());
			// An empty session id opens the login screen instead of switching tabs, so the current
			// tab is unchanged.
			if("".equals(sessionId)){
				Intent i = new Intent(getActivity(), MemberLoginActivity.class);
				startActivity(i);
			}else
				showTab(1);
			break;
		case R.id.team_main_new_btn:
			MobclickAgent.onEvent(getActivity(), "addTeam");
			String session_id = MySharedPreferences.getSessionId(getActivity().getApplicationContext());
			// Same login check as the my-team tab, so only a user with a session id triggers the
			// server request.
			if("".equals(session_id)){
				Intent i = new Intent(getActivity(), MemberLoginActivity.class);
				startActivity(i);
			}else
				createTeam();
			break;
		}	
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.debug(TAG, "onCreate");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.debug(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.team_main_layout, container, false);
		ButterKnife.inject(this, view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.debug(TAG, "destroy");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling by tag stops any pending create-team callbacks from reaching this fragment
		// after its view is gone.
		HttpTask.getInstance(getActivity()).cancelAll("create_team");
		Log.debug(TAG, "destroyView");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Storing currentFloor in the app lets onResume rebuild the same tab.
		dismissProgress();
		((SixfootApp) getActivity().getApplication()).setSecondFloor(currentFloor);
	}
	
	@Override
	public void onResume() {
		Log.debug(TAG, "onRESUME");
		super.onResume();
		// Runs after super, so the restored tab replaces the one shown in onActivityCreated.
		restoreTabFromFloor();
	}

}
