/*
 * Shows a swipeable series of guide pages with a row of indicator images, marking the current page
 * by disabling its indicator. Tapping the main_help_four layout moves on to MainActivity.
 */
package com.brivelin.sixfoot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivelin.sixfoot.newepoch.ui.activities.MainActivity;
import com.brivelin.sixfoot.newepoch.ui.widgets.OnViewChangeListener;
import com.brivelin.sixfoot.newepoch.ui.widgets.ScrollLayout;

public class GuideActivity extends Activity implements OnViewChangeListener{

	private ScrollLayout scrollLayout;
	private LinearLayout indicatorLayout;
	private ImageView[] pageIndicators;

	private int pageCount;
	private int currentPage;
	private RelativeLayout helpFourLayout;

	private void initViews() {
		scrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
		indicatorLayout = (LinearLayout) findViewById(R.id.llayout);
		helpFourLayout = (RelativeLayout) findViewById(R.id.main_help_four);

		// Indicators are taken from indicatorLayout by index, so it needs at least one child per
		// page, and there must be at least one page for the setEnabled call on index 0 below.
		pageCount = scrollLayout.getChildCount();

		pageIndicators = new ImageView[pageCount];

		for (int i = 0; i < pageCount; i++) {
			pageIndicators[i] = (ImageView) indicatorLayout.getChildAt(i);
			pageIndicators[i].setEnabled(true);
			pageIndicators[i].setTag(i);
		}

		currentPage = 0;
		pageIndicators[currentPage].setEnabled(false);

		scrollLayout.setOnViewChangeListener(this);
		
		helpFourLayout.setOnClickListener(startClickListener);
	}

	/**
	 * Out-of-range indexes and the current page are ignored; otherwise the old indicator is
	 * re-enabled and the new one disabled, for example moving from page 0 to page 2 enables
	 * indicator 0 and disables indicator 2.
	 */
	private void selectPage(int page) {
		if(page < 0 || page > pageCount - 1 || currentPage == page) {
			return;
		}

		pageIndicators[currentPage].setEnabled(true);
		pageIndicators[page].setEnabled(false);
		currentPage = page;
	}

	@Override
	public void onViewChange(int viewIndex) {
		selectPage(viewIndex);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_item);

		initViews();
	}
	
	//使用匿名对象设置点击事件
	private View.OnClickListener startClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// The listener is a field set at construction, so it already exists when initViews
			// registers it; finishing afterwards keeps the guide off the back stack.
			Intent intent = new Intent(GuideActivity.this, MainActivity.class);
			startActivity(intent);
			
			GuideActivity.this.finish();
		}
	};
}
