/*
 * Hosts four bottom tabs (record, team, find and mine) in one container and routes activity
 * results and the back key. Checking a radio button in rgMainBottomNav makes onCheckedChanged
 * build a fresh fragment for that tab, replace the container's content and record currentTab.
 * onPause stores currentTab in the application object, and onResumeFragments checks the matching
 * radio button again, which rebuilds that tab's fragment. onActivityResult forwards results by
 * request code to the fragment references it holds. Exiting with the back key needs two presses
 * within 2000 ms.
 */
package com.brivelin.sixfoot.newepoch.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.newepoch.serv.PollingUtils;
import com.brivelin.sixfoot.newepoch.ui.activities.member.MemberFragment;
import com.brivelin.sixfoot.newepoch.ui.activities.team.TeamFragment;
import com.brivelin.sixfoot.newepoch.ui.baseview.BaseFragmentActivity;
import com.brivelin.sixfoot.newepoch.ui.find.FindModuleFragment;
import com.brivelin.sixfoot.newepoch.ui.record.RecodeModuleFragment;
import com.brivelin.sixfoot.newepoch.utils.FrgSender.MAIN_ACTIVITY;
import com.brivelin.sixfoot.newepoch.utils.SmallDataStore;
import com.brivelin.sixfoot.utils.LogAbout;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * These four references are replaced on each check of their tab, so only the newest instance
	 * is kept. Each stays null until its tab is first shown.
	 */
	private RecodeModuleFragment recodeFragment;
	private MemberFragment memberFragment;
	private TeamFragment teamFragment;
	private FindModuleFragment findFragment;
	RadioGroup rgMainBottomNav;

	private FragmentManager fragmentManager;
	/**
	 * Null until a tab is first checked; onKeyDown switches on it.
	 */
	private MAIN_ACTIVITY currentTab;
	/**
	 * Time of the last warning toast. Starting at 0 makes the first press always show the toast.
	 */
	private long lastBackPressTime = 0;

	private boolean isLocationTabFlag = false;

	/**
	 * Handles only back key-down events and returns false for everything else, so onKeyDown falls
	 * through to super. Example: after a toast at t=10000, a press at 11500 differs by 1500 ≤
	 * 2000, so it stops location polling, saves the exit state and ends the process. A press at
	 * 12500 differs by 2500, so it shows the toast again and resets the timer.
	 */
	private boolean handleBackKey(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				General.showToast(getApplicationContext(), "别按了，再按就离开我啦...");
				lastBackPressTime = System.currentTimeMillis();
				return true;
			}
			PollingUtils.stopUploadLoc(this);
			SmallDataStore.saveExitState(true, SixfootApp.getContext());
			finish();
			System.exit(0);
			return true;
		}
		return false;
	}

	/**
	 * Reads the tab stored by onPause. Checking its radio button fires onCheckedChanged, which
	 * builds that tab's fragment.
	 */
	private void syncTabSelection() {
		MAIN_ACTIVITY main_act = ((SixfootApp) getApplication()).getCurrentTab();
		((SixfootApp) getApplication()).getFromFragment();
		switch (main_act) {
		case RECORD:
			rgMainBottomNav.check(R.id.rbRecodeModuleMain);
			break;
		case TEAM:
			rgMainBottomNav.check(R.id.rbTeamModuleMain);
			break;
		case FIND:
			rgMainBottomNav.check(R.id.rbFindModuleMain);
			break;
		case MINE:
			rgMainBottomNav.check(R.id.rbMineModuleMain);
			break;
		default:
			break;
		}
	}

	/**
	 * fragmentManager must be set before the listener is bound, because onCheckedChanged begins
	 * its transaction on it.
	 */
	void initFragmentManager() {
		fragmentManager = super.getSupportFragmentManager();
		bindTabListener();
	}

	void bindTabListener() {
		rgMainBottomNav.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogAbout.logDebug("MainActivity", " MainActivity -------------->onActivityResult");
		if (data != null) {
			switch (requestCode) {
			case 13:
				if (recodeFragment != null) {
					recodeFragment.onActivityResult(requestCode, resultCode, data);
				}
				// 不 break，继续交给 teamFragment 处理
			case 123:
				if (teamFragment != null) {
					teamFragment.onActivityResult(requestCode, resultCode, data);
				}
				break;
			// 786 reaches only the fragment of the current tab, mine or record; on the team and
			// find tabs it is dropped.
			case 786:
				if (currentTab == MAIN_ACTIVITY.MINE) {
					if (memberFragment != null) {
						memberFragment.onActivityResult(requestCode, resultCode, data);
					}
				}
				if (currentTab == MAIN_ACTIVITY.RECORD) {
					if (recodeFragment != null) {
						recodeFragment.onActivityResult(requestCode, resultCode, data);
					}
				}
				break;
			case 1337:
				if (recodeFragment != null) {
					recodeFragment.onActivityResult(requestCode, resultCode, data);
				}
				break;
			case 1991:
				if (recodeFragment != null) {
					recodeFragment.onActivityResult(requestCode, resultCode, data);
				}
				break;
			case 1992:
				if (recodeFragment != null) {
					recodeFragment.onActivityResult(requestCode, resultCode, data);
				}
				break;
			default:

				break;
			}
		} else {
			// Without data, only 786 is forwarded, and only while the mine tab is shown.
			switch (requestCode) {
			case 786:
				if (currentTab == MAIN_ACTIVITY.MINE) {
					if (memberFragment != null) {
						memberFragment.onActivityResult(requestCode, resultCode, data);
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every check builds a new fragment, even for the same tab. The old reference is dropped
		// first, and System.gc() only requests a collection. replace removes whatever fragment
		// containerMain holds.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		switch (checkedId) {
		case R.id.rbRecodeModuleMain:
			MobclickAgent.onEvent(MainActivity.this, "TAB-Record");
			currentTab = MAIN_ACTIVITY.RECORD;
			if (recodeFragment != null) {
				recodeFragment = null;
				System.gc();
			}
			recodeFragment = new RecodeModuleFragment();
			ft.replace(R.id.containerMain, recodeFragment, "RecodeModuleFragment");
			break;
		case R.id.rbTeamModuleMain:
			MobclickAgent.onEvent(MainActivity.this, "TAB-Team");
			currentTab = MAIN_ACTIVITY.TEAM;
			if (teamFragment != null) {
				teamFragment = null;
				System.gc();
			}
			teamFragment = new TeamFragment();
			ft.replace(R.id.containerMain, teamFragment, "TeamActivity");
			break;
		case R.id.rbFindModuleMain:
			MobclickAgent.onEvent(MainActivity.this, "TAB-Square");
			currentTab = MAIN_ACTIVITY.FIND;
			if (findFragment != null) {
				findFragment = null;
				System.gc();
			}
			findFragment = new FindModuleFragment();
			ft.replace(R.id.containerMain, findFragment, "FindModuleFragment");
			break;
		case R.id.rbMineModuleMain:
			MobclickAgent.onEvent(MainActivity.this, "TAB-myCentre");
			currentTab = MAIN_ACTIVITY.MINE;
			if (memberFragment != null) {
				memberFragment = null;
				System.gc();
			}
			memberFragment = new MemberFragment();
			// Unlike the other tabs, the mine fragment is added without a tag.
			ft.replace(R.id.containerMain, memberFragment);
			break;
		default:
			break;
		}

		// A single commit serves every case; an unmatched id commits an empty transaction.
		ft.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogAbout.logDebug("MainActivity", "MainActivity-------------->oncreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		ButterKnife.inject(this);
		// Uses rgMainBottomNav, so it must follow inject.
		initFragmentManager();
		isLocationTabFlag = MySharedPreferences.isGpsTrack(this);
	}

	@Override
	protected void onDestroy() {
		LogAbout.logDebug("MainActivity", "MainActivity-------------->onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// All four tabs send the key to handleBackKey; when it isn't consumed, super handles it.
		switch (currentTab) {
		case RECORD:
			if (handleBackKey(keyCode, event))
				return true;
			break;
		case TEAM:
			if (handleBackKey(keyCode, event))
				return true;
			break;
		case FIND:
			if (handleBackKey(keyCode, event))
				return true;
			break;
		case MINE:
			if (handleBackKey(keyCode, event))
				return true;
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only the record fragment frees memory, and its reference may still be held while another
		// tab is shown.
		if (recodeFragment != null) {
			recodeFragment.releaseTiles();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		LogAbout.logDebug("MainActivity", "MainActivity-------------->onNewIntent");
		super.onNewIntent(intent);
		// Runs on every new intent, whichever tab is shown.
		if (memberFragment != null) {
			memberFragment.handleCropResult(intent);
		}
		// An intent without the flag leaves the application's rewrite state as it was; this code
		// only ever sets it to true.
		if (intent.getBooleanExtra("isRewrite", false)) {
			SixfootApp.setRewrite(true);
			LogAbout.logInfo("MainActivity", "isRewrite");
		} else {
			LogAbout.logInfo("MainActivity", "不是续写行程");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		LogAbout.logDebug("MainActivity", " MainActivity -------------->onPause");
		((SixfootApp) getApplication()).setCurrentTab(currentTab);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		LogAbout.logDebug("MainActivity", "MainActivity-------------->onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 统计
		 */
		MobclickAgent.onResume(this);
		LogAbout.logDebug("MainActivity", " MainActivity -------------->onResume");
	}

	@Override
	protected void onResumeFragments() {
		LogAbout.logDebug("MainActivity", "MainActivity-------------->onResumeFragments");
		super.onResumeFragments();
		// Runs after the fragments have resumed, so the restored tab check builds its fragment on
		// a ready manager.
		syncTabSelection();
	}

	@Override
	protected void onStart() {
		LogAbout.logDebug("MainActivity", " MainActivity -------------->onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		LogAbout.logDebug("MainActivity", "MainActivity-------------->onStop");
		super.onStop();
	}

}
