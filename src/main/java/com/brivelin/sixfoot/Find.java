/*
 * Shows a fixed screen built in code with no data behind it: a green title bar with a back button
 * and a centered title, an image area below it and a hint text beneath that. onCreate locks the
 * orientation and calls buildLayout. buildLayout sizes every view in density-independent units and
 * gives the back button its only action, closing the activity.
 */
package com.brivelin.sixfoot;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivelin.common.BaseActivity;

public class Find extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 禁止随便旋转屏幕
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		buildLayout();

	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	void buildLayout() {
		getWindowManager().getDefaultDisplay();
		// Density converts dp to pixels: at a density of 2.0 the 50 dp title bar becomes 100 px
		// and padding5 becomes 10 px.
		float scale = this.getResources().getDisplayMetrics().density;

		// common padding to be used in several places...
		int padding5 = (int) (5 * scale);

		// our root container
		RelativeLayout rl = new RelativeLayout(this);
		rl.setBackgroundColor(0xffffffff);
		setContentView(rl);

		// ---- the top information-line
		// container
		RelativeLayout ll_title = new RelativeLayout(this);
		// The id lets image_lp place the image area BELOW the title bar, since RelativeLayout
		// rules refer to siblings by id.
		ll_title.setId(0x0001);
		RelativeLayout.LayoutParams lp_title;
		lp_title = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				(int) (50 * scale));

		// back button and title textview
		Button backButton = new Button(this);
		
		backButton.setBackgroundResource(R.drawable.selector_back_button);
		TextView tv_title = new TextView(this);
		tv_title.setText("发现");
		
		tv_title.setTextAppearance(getApplicationContext(), R.style.StyleFontTitle);

		
		
		// No drawable is set on this ImageView, so the 200×230 dp area stays blank.
		ImageView iv = new ImageView(this);

		RelativeLayout.LayoutParams btnBack_lp = new RelativeLayout.LayoutParams(
				(int) (60*scale), (int) (39*scale));
		RelativeLayout.LayoutParams tv_lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		ll_title.setPadding(padding5, padding5, padding5, padding5);
		ll_title.setBackgroundColor(Color.parseColor("#96b43a"));

		// The back button sits at the left edge and the title is centered horizontally; both are
		// centered vertically in the 50 dp bar.
		btnBack_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		btnBack_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		tv_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tv_lp.addRule(RelativeLayout.CENTER_VERTICAL);

		ll_title.addView(backButton, btnBack_lp);
		ll_title.addView(tv_title, tv_lp);

		
		
		
		RelativeLayout ll_image = new RelativeLayout(this);
		// Id 5 is what hint_lp refers to when placing the hint BELOW the image area.
		ll_image.setId(5);
		ll_image.addView(iv);
		RelativeLayout.LayoutParams image_lp = new RelativeLayout.LayoutParams(
				(int) (200 * scale),
				(int) (230 * scale)
		);
		image_lp.addRule(RelativeLayout.BELOW, ll_title.getId());
		image_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		

		RelativeLayout ll_hint = new RelativeLayout(this);
		TextView tv_hint = new TextView(this);
		// The leading newline pushes the text one line down from the top of its container.
		tv_hint.setText("\n敬请期待!");
		ll_hint.addView(tv_hint);
		ll_hint.setPadding(padding5, padding5, padding5, padding5);
		RelativeLayout.LayoutParams hint_lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hint_lp.addRule(RelativeLayout.BELOW, ll_image.getId());
		hint_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// With both BELOW and ALIGN_PARENT_BOTTOM, the hint container stretches from under the
		// image to the bottom of the screen, overriding its wrap-content height.
		hint_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		

		// add the three widgets to the root container now
		rl.addView(ll_title, lp_title);
		rl.addView(ll_image, image_lp);
		rl.addView(ll_hint, hint_lp);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}

		});
	}

}
