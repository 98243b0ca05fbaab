/*
 * Extends TabHost to count the tabs added and to animate both the outgoing and incoming tab views
 * on a switch. The direction comes from the old and new index, and a wrap from the last tab to the
 * first is treated as forward. tabCount counts only the tabs added through this class's addTab.
 */
package com.brivelin.sixfoot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

/**
 * @category 自定义TabHost控件，用于提供滑屏调度选项卡。
 *
 */
public class MyTabhost extends TabHost {
	private int tabCount;// store the number of tabs
	private Animation forwardIn;
	private Animation forwardOut;
	private Animation backwardIn;
	private Animation backwardOut;

	public MyTabhost(Context context, AttributeSet attrs) {
		super(context, attrs);

		// load the animations
		forwardIn = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
		forwardOut = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
		backwardIn = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
		backwardOut = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
	}

	@Override
	public void addTab(TabSpec tabSpec) {
		tabCount++;
		super.addTab(tabSpec);
	}

	public int getTabCount() {
		return tabCount;
	}
	
	@Override
	public void setCurrentTab(int tabId) {
		// Read before super.setCurrentTab, so it holds the index being left.
		int oldTab = getCurrentTab();

		if (getCurrentView() != null && tabId != oldTab) {
			// With 4 tabs, moving from 3 to 0 plays the forward animation and moving from 0 to 3
			// plays the backward one, even though the index falls or rises.
			if (oldTab == tabCount - 1 && tabId == 0) {
				getCurrentView().startAnimation(forwardOut);
			}
			else if (oldTab == 0 && tabId == tabCount - 1) {
				getCurrentView().startAnimation(backwardOut);
			}
			else if (tabId > oldTab) {
				getCurrentView().startAnimation(forwardOut);
			}
			else if (tabId < oldTab) {
				getCurrentView().startAnimation(backwardOut);
			}
		}

		// After this call getCurrentView returns the new tab's view, so the in-animations below
		// apply to it.
		super.setCurrentTab(tabId);

		// The tabId != oldTab test is repeated because this chain has no outer guard; an equal
		// index falls through every branch and nothing animates.
		if (tabId != oldTab && oldTab == tabCount - 1 && tabId == 0) {
			getCurrentView().startAnimation(forwardIn);
		}
		else if (tabId != oldTab && oldTab == 0 && tabId == tabCount - 1) {
			getCurrentView().startAnimation(backwardIn);
		}
		else if (tabId > oldTab) {
			getCurrentView().startAnimation(forwardIn);
		}
		else if (tabId < oldTab) {
			getCurrentView().startAnimation(backwardIn);
		}
	}
}
