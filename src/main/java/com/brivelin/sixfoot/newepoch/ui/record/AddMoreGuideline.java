/*
 * Screen with three switchable panels (nearby, own tracks, collection) that share one container
 * and are driven by a radio group. onCheckedChanged passes the checked button id to showFragment,
 * which opens one transaction, hides every fragment created so far, then adds the chosen one on
 * first use or shows it again. Fragments are tagged "around", "track" and "collect", so onCreate
 * can pick them back up by tag after recreation instead of adding duplicates. The cancel button
 * only finishes the activity.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.newepoch.ui.baseview.BaseFragmentActivity;
import com.brivelin.sixfoot.newepoch.ui.communal.MyCollectFragment;
import com.brivelin.sixfoot.newepoch.ui.communal.MyTrackFragment;
import com.brivelin.sixfoot.newepoch.ui.find.AroundOfFindFragment;
import com.brivelin.sixfoot.utils.LogAbout;
import com.umeng.analytics.MobclickAgent;

public class AddMoreGuideline extends BaseFragmentActivity
		implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{

	/**
	 * Set in onCreate; showFragment needs it, so no tab change may reach showFragment before
	 * onCreate has run.
	 */
	private FragmentManager fragmentManager = null;
    /** 活动是否在前台运行 */
    boolean resumed = false;

    /** 我的轨迹列表 */
	private MyTrackFragment trackFragment = null;

    /** 取消添加参考线按钮 */
	Button cancelButton;
    /** 切换附近、收藏和我的轨迹的单选组 */
	RadioGroup moreGuidelineGroup;

	private MyCollectFragment collectFragment = null;

	private AroundOfFindFragment aroundFragment = null;	

	/**
	 * @param id radio button id, 按钮id
	 */
	private void showFragment(int id)
	{
		// One transaction does both the hiding and the showing, so the change is committed as a
		// single step. An id that matches no tab still hides everything and commits.
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		hideFragments(fragmentTransaction);
		switch (id)
		{
			case R.id.btnAroundMoreGuideline:
			{
				MobclickAgent.onEvent(this, "addReferLine-nearby");
				// Each fragment is added only the first time its tab is chosen; later switches
				// reuse the same instance with show(), keeping its state.
				if (aroundFragment == null)
				{
					//添加找周边
					aroundFragment = new AroundOfFindFragment();
					fragmentTransaction
                            .add(R.id.containerAddMoreGuideline, aroundFragment, "around");
				}
				else
				{
					fragmentTransaction.show(aroundFragment);
				}
			}; break;
			case R.id.btnTrackOfMineMoreGuideline:
			{
                //add minetrack, 添加我的轨迹
                MobclickAgent.onEvent(this, "addReferLine-own");
				if (trackFragment == null)
				{
					LogAbout.logDebug("AddMoreGuideline", "create my track");
					trackFragment = new MyTrackFragment();
					fragmentTransaction
					.add(R.id.containerAddMoreGuideline, trackFragment, "track");
				}
				else
				{
					fragmentTransaction.show(trackFragment);
				}
			};break;
			case R.id.btnCollectOfMineMoreGuideline:
			{
                //add collect, 添加我的收藏
                MobclickAgent.onEvent(this, "addReferLine-collect");
				if (collectFragment == null)
				{
					LogAbout.logDebug("AddMoreGuideline", "创建我的收藏");
					collectFragment = new MyCollectFragment();
					fragmentTransaction
					.add(R.id.containerAddMoreGuideline, collectFragment, "collect");
				}
				else
				{
					fragmentTransaction.show(collectFragment);
				}
			};break;
			default:break;
		}
		// The transaction is committed on every call, including the default case.
		fragmentTransaction.commit();
	}

	/**
	 * Must run after ButterKnife.inject, because both fields are null until then.
	 */
	void bindListeners()
	{
        moreGuidelineGroup.setOnCheckedChangeListener(this);
        cancelButton.setOnClickListener(this);
	}

	/**
	 * Hides only fragments that already exist; null ones are skipped. A null transaction makes
	 * this a no-op.
	 */
	void hideFragments(FragmentTransaction _fragmentTransaction)
	{
		if (_fragmentTransaction != null)
		{
			if (trackFragment != null)
			{
				_fragmentTransaction.hide(trackFragment);
			}
			if (collectFragment != null)
			{
				_fragmentTransaction.hide(collectFragment);
			}
			if (aroundFragment != null)
			{
				_fragmentTransaction.hide(aroundFragment);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		showFragment(checkedId);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			// The only handled click is cancel, which closes the screen without a result.
			case R.id.btnCancleOfAddGuideline:
			{
				this.finish();
			}; break;
			default:break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_more_guideline_layout);
        ButterKnife.inject(this);
		fragmentManager = getSupportFragmentManager();
		// Fragments restored by the fragment manager after recreation are picked up again here.
		aroundFragment = (AroundOfFindFragment) fragmentManager.findFragmentByTag("around");
		trackFragment = (MyTrackFragment) fragmentManager.findFragmentByTag("track");
		collectFragment = (MyCollectFragment) fragmentManager.findFragmentByTag("collect");
		bindListeners();
		// The listener is bound first, so if this call changes the checked button it fires
		// onCheckedChanged and the nearby panel is shown on start.
		moreGuidelineGroup.check(R.id.btnAroundMoreGuideline);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
        // resumed mirrors the foreground state: false after onPause, true after onResume.
        MobclickAgent.onPause(this);
		resumed = false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
        MobclickAgent.onResume(this);
		resumed = true;
	}
}
