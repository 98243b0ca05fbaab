/*
 * Shows the details of one track on a white screen built entirely in code. It reads the track
 * name, start time and type from the launching intent's extras and the nickname from shared
 * preferences. The screen is stacked in five panels: a coloured title bar with a back button, an
 * info panel with logo and summary, a block of labelled fields with a continue button, a footprint
 * panel and a bottom share bar. The panels find each other through numeric view ids in
 * RelativeLayout rules. The activity is its own click listener, and only the back button, which
 * closes the screen, reacts.
 */
package com.brivelin.sixfoot;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.MySharedPreferences;

public class TrackDetail extends BaseActivity implements OnClickListener {
	private TextView titleView;
	private TextView infoView;
	private TextView startPositionView;
	private TextView endPositionView;
	private TextView tideView;
	private TextView startTimeView;
	private TextView totalTimeView;
	private TextView stopCountView;
	private TextView footprintView;//脚印
	private Button	shareButton; //分享
	private ListView footprintList;
	private Button backButton;
	private Button continueButton;
	
	void buildLayout(){
		float density = this.getResources().getDisplayMetrics().density;
		// p10 is 5dp in pixels, cast down; at density 1.5 it is 7 px. It is used as the padding
		// for the panels and the info text.
		int	p10 = (int) (5*density);
		
		//取传递过来的参数
		Bundle bundle = this.getIntent().getExtras();
		// Requires the launching intent to carry extras. A missing bundle fails here, while a
		// missing key only yields null.
		String title = bundle.getString("track_name");
		String info = null;
		String nick_name = MySharedPreferences.getNickname(getApplicationContext());
		// Builds three lines: start time, track type and the sender's nickname. If either extra is
		// absent, Java string concatenation prints "null" in its place.
		info = bundle.getString("startTime") +"\n"+
						bundle.getString("tracktype")+"\n"+
						"来自"+nick_name;
		
        //主布局
        RelativeLayout layoutRoot= new RelativeLayout(this);
        layoutRoot.setBackgroundColor(Color.WHITE);
        this.setContentView(layoutRoot);
        
        // titlebar
        RelativeLayout tabLayout= new RelativeLayout(this);
        //初始化控件
        backButton = new Button(this);
        titleView = new TextView(this);
        //设置布局参数
        LayoutParams layoutRootParams = new LayoutParams(
				LayoutParams.FILL_PARENT,
				(int) (50*density)
				);
        LayoutParams buttonParams = new LayoutParams((int) (60*density), (int) (39*density));
        LayoutParams txtParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //设置布局ID
        tabLayout.setId(10);
        backButton.setBackgroundResource(R.drawable.selector_back_button);
        backButton.setOnClickListener(this);
        titleView.setText(title);
        // The title is centred both ways in the 50dp bar, while the back button sits at the left
        // edge, vertically centred.
        titleView.setTextAppearance(getApplicationContext(), R.style.StyleFontTitle);
        tabLayout.setPadding(p10, p10, p10, p10);
        tabLayout.setBackgroundColor(Color.parseColor("#731865"));
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        txtParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        txtParams.addRule(RelativeLayout.CENTER_VERTICAL);
        
        //向布局内添加控件
        tabLayout.addView(backButton,buttonParams);
        tabLayout.addView(titleView,txtParams);
        
        // info
        RelativeLayout tabLayout2= new RelativeLayout(this);
        //初始化控件
        ImageView infoLogo = new ImageView(this);
        infoView = new TextView(this);
        //设置布局参数
        LayoutParams layoutRootParams2 = new LayoutParams(
				LayoutParams.FILL_PARENT,
				(int) (120*density)
				);
        LayoutParams buttonParams2 = new LayoutParams((int) (100*density), (int) (100*density));
        LayoutParams txtParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //设置布局ID
        tabLayout2.setId(20);
        // Id 21 lets the summary text be placed RIGHT_OF the logo in the same panel.
        infoLogo.setId(21);
        infoLogo.setImageResource(R.drawable.logo);
        infoView.setText(info);
        tabLayout2.setPadding(p10, p10, p10, p10);
        tabLayout2.setBackgroundColor(Color.parseColor("#dbeaff"));
        
        infoView.setPadding(p10, p10, p10, p10);
        // Id 10 is the title bar set above, so the 120dp info panel always starts under it.
        layoutRootParams2.addRule(RelativeLayout.BELOW, 10);
        buttonParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        txtParams2.addRule(RelativeLayout.RIGHT_OF,21);
        txtParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        txtParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        
        //向布局内添加控件
        tabLayout2.addView(infoLogo,buttonParams2);
        tabLayout2.addView(infoView,txtParams2);
    	
        
        //插入具体信息
        RelativeLayout tabLayout3= new RelativeLayout(this);
        startPositionView = new TextView(this);
        endPositionView = new TextView(this);
        tideView = new TextView(this);
        startTimeView = new TextView(this);
        totalTimeView = new TextView(this);
        stopCountView = new TextView(this);
        continueButton = new Button(this);
        LayoutParams layoutRootParams3 = new LayoutParams(
				LayoutParams.FILL_PARENT,
				(int) (130*density)
				);
        LayoutParams startPositionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams endPositionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams tideParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams startTimeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams totalTimeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams stopCountParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams continueParams = new LayoutParams((int) (50*density),(int) (50*density));
        // Ids 30 to 36 identify this panel and its six rows. Each row after the first is placed
        // BELOW the row before it.
        tabLayout3.setId(30);
        startPositionView.setId(31);
        endPositionView.setId(32);
        tideView.setId(33);
        startTimeView.setId(34);
        totalTimeView.setId(35);
        stopCountView.setId(36);
        startPositionView.setText("起始位置：　");
        endPositionView.setText("终止位置：　");
        tideView.setText("海拔情况：　");
        startTimeView.setText("出发时间：　");
        totalTimeView.setText("全程时间：　");
        stopCountView.setText("总历程数："+"　");
        
        continueButton.setBackgroundResource(R.drawable.btn_record_goon);
        
        // Id 20 is the info panel, so this 130dp block sits directly under it.
        layoutRootParams3.addRule(RelativeLayout.BELOW, 20);
        startPositionParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        endPositionParams.addRule(RelativeLayout.BELOW, 31);
        tideParams.addRule(RelativeLayout.BELOW, 32);
        startTimeParams.addRule(RelativeLayout.BELOW, 33);
        totalTimeParams.addRule(RelativeLayout.BELOW, 34);
        stopCountParams.addRule(RelativeLayout.BELOW, 35);
        // The continue button is pinned to the bottom-right corner of the field block, independent
        // of the rows stacked from the top.
        continueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        continueParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        tabLayout3.addView(startPositionView,startPositionParams);
        tabLayout3.addView(endPositionView,endPositionParams);
        tabLayout3.addView(tideView,tideParams);
        tabLayout3.addView(startTimeView,startTimeParams);
        tabLayout3.addView(totalTimeView,totalTimeParams);
        tabLayout3.addView(stopCountView,stopCountParams);
        tabLayout3.addView(continueButton,continueParams);
              
      //脚印
        RelativeLayout tabLayout4 = new RelativeLayout(this);
        tabLayout4.setBackgroundColor(Color.parseColor("#dbeaff"));
        footprintView = new TextView(this);
        footprintList = new ListView(this);
        LayoutParams footprintViewParams = new LayoutParams(
        		LayoutParams.FILL_PARENT,
        		(int) (130*density)
				);
        LayoutParams numParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams listParams = new LayoutParams(LayoutParams.FILL_PARENT, (int) (100*density));
        footprintView.setText("脚印 15");
        // Id 40 is the share bar, which gets that id further down. RelativeLayout resolves ids
        // when it lays out, not when rules are added, so the forward reference works.
        footprintViewParams.addRule(RelativeLayout.ABOVE, 40);
        tabLayout4.addView(footprintView,numParams);
        tabLayout4.addView(footprintList,listParams);
        
        // 分享按钮
        RelativeLayout tabLayout5 = new RelativeLayout(this);
        shareButton = new Button(this);
        LayoutParams layoutRootParams5 = new LayoutParams(
				LayoutParams.FILL_PARENT,
				(int) (50*density)
				);
        LayoutParams btnShareParams = new LayoutParams((int) (50*density), (int) (39*density));
        // Must stay 40 to match the footprint panel's ABOVE rule.
        tabLayout5.setId(40);
        tabLayout5.setBackgroundColor(Color.parseColor("#731865"));
        shareButton.setText("分享");
        // Pins the share bar to the bottom of the screen; the footprint panel is laid out above
        // it.
        layoutRootParams5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tabLayout5.addView(shareButton,btnShareParams);
        
        //向主布局添加布局
        layoutRoot.addView(tabLayout,layoutRootParams);
        layoutRoot.addView(tabLayout2,layoutRootParams2);
        layoutRoot.addView(tabLayout3,layoutRootParams3);
        layoutRoot.addView(tabLayout4,footprintViewParams);
        layoutRoot.addView(tabLayout5,layoutRootParams5);
	}
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Turns off rotation from the sensor, so the fixed dp sizes above are laid out in only one
	    // orientation.
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	    
	    //建立布局
	    buildLayout();
	}
	
	 protected void onPause() {
	    super.onPause();
	  
	 }
	 
	 protected void onResume() {
	    super.onResume();
 
	 }

	@Override
	public void onClick(View v) {
		// Compares by identity, since the activity is registered only on backButton. Clicks from
		// any other view are ignored.
		if (v == backButton) {
			this.finish();
		}
	}
	
}
