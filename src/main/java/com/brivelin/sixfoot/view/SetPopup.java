/*
 * Shows a popup of map-display settings: five map-source buttons, two on/off switches for the
 * find-track and footprint displays, and two wheels for minimum time and minimum distance. The
 * constructor inflates the layout and paints every control from values stored in
 * MySharedPreferences. Touch handling here only repaints backgrounds. Clicks and wheel scrolls are
 * handled by listeners the owner passes to setClickListener and setScrollListener, which must be
 * called before bindListeners attaches them and shows the popup.
 */
package com.brivelin.sixfoot.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;

/**
 * 地图设置弹出按钮.
 *
 */
public class SetPopup extends CustomPopupWindow implements View.OnTouchListener{
	private final View popupView;
	private final Context context;
	private final LayoutInflater inflater;
	
	private Button googleMapButton;
	private Button openStreetMapButton;
	private Button googleLandButton;
	private Button googleSatButton;
	private Button noMapButton;
	private Button downloadMapButton;
	private Button findTrackButton;
	private Button footButton;
	/**
	 * Last switch states read from preferences; onTouch flips them to the state being shown, but
	 * nothing in this class writes them back to preferences.
	 */
	private Boolean showFindTrack;
	private Boolean showFoot;
	// Scrollings
	private WheelView minTimeWheel;
	private WheelView minDistanceWheel;
	private ArrayAdapter<CharSequence> minTimeAdapter;
	private ArrayAdapter<CharSequence> minDistanceAdapter;
	/**
	 * Reused for both wheels, so after the constructor it refers to the distance wheel's adapter;
	 * each wheel keeps the instance it was given.
	 */
	private WheelAdapter wheelAdapter;

	/**
	 * Null until the owner calls the setters; bindListeners registers whatever these hold at that
	 * moment, so a later setter call does not reach the buttons or wheels.
	 */
	private View.OnClickListener clickListener;
	private OnWheelScrollListener scrollListener;

	public SetPopup(View anchor) {
		super(anchor);
		
		context = anchor.getContext();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		popupView = inflater.inflate(R.layout.quickaction, null);
		minTimeWheel = (WheelView) popupView.findViewById(R.id.wv_minTime);
		minDistanceWheel = (WheelView) popupView.findViewById(R.id.wv_minDistance);
		findTrackButton = (Button) popupView.findViewById(R.id.btn_isShowFindTrack);
		footButton = (Button) popupView.findViewById(R.id.btn_isShowFoot);

		googleMapButton = (Button) popupView.findViewById(R.id.googlemap);
		googleSatButton = (Button) popupView.findViewById(R.id.googlesat);
		googleLandButton = (Button) popupView.findViewById(R.id.googleland);
		openStreetMapButton = (Button) popupView.findViewById(R.id.openstreetmap);
		noMapButton = (Button) popupView.findViewById(R.id.nomap);

		downloadMapButton = (Button) popupView.findViewById(R.id.download_map);
		
		// Each wheel shows labels from a title array, while the stored setting is looked up in a
		// parallel values array and that index selects the wheel item, so both arrays must list
		// their entries in the same order.
		minTimeAdapter = ArrayAdapter.createFromResource(context,
				R.array.mintime_pref_title, android.R.layout.simple_spinner_item);
		wheelAdapter = new NumericWheelAdapter();
		wheelAdapter.setArrayAdapter(minTimeAdapter);
		minTimeWheel.setAdapter(wheelAdapter);
		minTimeWheel.setCurrentItem(ArrayAdapter.createFromResource(context,
					R.array.mintime_pref_values, android.R.layout.simple_spinner_item).getPosition(
							MySharedPreferences.getMinTime(context)+""));
		
		minDistanceAdapter = ArrayAdapter.createFromResource(context,
				R.array.mindistance_pref_title, android.R.layout.simple_spinner_item);
		wheelAdapter = new NumericWheelAdapter();
		wheelAdapter.setArrayAdapter(minDistanceAdapter);
		minDistanceWheel.setAdapter(wheelAdapter);
		// The stored distance is cast to int before being turned into text, so for example 50.0
		// becomes "50" and can match a values entry written without a decimal part; getPosition
		// returns -1 when no entry matches.
		minDistanceWheel.setCurrentItem(ArrayAdapter.createFromResource(context,
				R.array.mindistance_pref_values, android.R.layout.simple_spinner_item).getPosition(
						(int)MySharedPreferences.getMinDistance(context)+""));
		setContentView(popupView);
		// 根据地图来分配
		String map = MySharedPreferences.getMapName(context);
		// Only the stored map's button is highlighted here, and the others keep the layout's
		// background. Any name other than the five known ones highlights the Google map button as
		// the default.
		if(map.equals("googlemap")){
			googleMapButton.setBackgroundResource(R.drawable.button_lefttop_selected);
		}else if(map.equals("googlesat")){
			googleSatButton.setBackgroundResource(R.drawable.button_middle_selected);
		}else if (map.equals("googleland")) {
			googleLandButton.setBackgroundResource(R.drawable.button_righttop_selected);
		}else if (map.equals("openstreetmap")) {
			openStreetMapButton.setBackgroundResource(R.drawable.button_leftbottom_selected);
		}else if (map.equals("nomap")) {
			noMapButton.setBackgroundResource(R.drawable.button_middle_selected);
		}else {
			googleMapButton.setBackgroundResource(R.drawable.button_lefttop_selected);
		}
		
		updateFindTrackButton();
		updateFootButton();
	}
	/**
	 * 清除地图按钮
	 */
	private void clearMapSelection(){
		// Each button has its own unselected drawable matching its place in the grid (left-top,
		// middle, right-top, left-bottom), so a reset must use the same shape as that button's
		// selected variant.
		googleMapButton.setBackgroundResource(R.drawable.button_lefttop_unselect);
		googleSatButton.setBackgroundResource(R.drawable.button_middle_unselect);
		googleLandButton.setBackgroundResource(R.drawable.button_righttop_unselect);
		openStreetMapButton.setBackgroundResource(R.drawable.button_leftbottom_unselect);
		noMapButton.setBackgroundResource(R.drawable.button_middle_unselect);
	}
	
	/**
	 * 设置监听器
	 */
	public void bindListeners(){
		prepare();
		/** 地图选择*/		
		googleMapButton.setOnTouchListener(this);
		googleSatButton.setOnTouchListener(this);
		googleLandButton.setOnTouchListener(this);
		openStreetMapButton.setOnTouchListener(this);
		noMapButton.setOnTouchListener(this);
		/** 是否显示查找轨迹*/
		findTrackButton.setOnTouchListener(this);
		/** 是否显示足迹*/
		footButton.setOnTouchListener(this);
		
		// One click listener serves all seven buttons, so it has to tell them apart by view id;
		// the download button gets no listener here.
		googleMapButton.setOnClickListener(clickListener);
		googleSatButton.setOnClickListener(clickListener);
		googleLandButton.setOnClickListener(clickListener);
		openStreetMapButton.setOnClickListener(clickListener);
		noMapButton.setOnClickListener(clickListener);
		findTrackButton.setOnClickListener(clickListener);
		footButton.setOnClickListener(clickListener);
		
		minTimeWheel.addScrollingListener(scrollListener);
		minDistanceWheel.addScrollingListener(scrollListener);
		
		// The popup is shown only after every listener is attached.
		this.showFromRight();
	}
	
	public void setClickListener(View.OnClickListener clickListener){
		this.clickListener = clickListener;
	}

	public void setScrollListener(OnWheelScrollListener scrollListener){
		this.scrollListener = scrollListener;
	}
	
	/** 
	 * 更改FindTrackButton背景 
	 */
	void updateFindTrackButton(){
		// Called from the constructor so the switch starts out showing the stored state: the off
		// drawable when false, the on drawable when true.
		showFindTrack = MySharedPreferences.getShowFindTrack(context);
		if(!showFindTrack){
			findTrackButton.setBackgroundResource(R.drawable.switch_off);
		}else{
			findTrackButton.setBackgroundResource(R.drawable.switch_on);
		}
	}
	/** 
	 * 更改Foot背景 
	 */
	void updateFootButton(){
		showFoot = MySharedPreferences.getShowFootprint(context);
		if(!showFoot){
			footButton.setBackgroundResource(R.drawable.switch_off);
			showFoot = false;
		}else{
			footButton.setBackgroundResource(R.drawable.switch_on);
			showFoot = true;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The event action is not checked, so this runs for every event of a touch gesture. Each
		// map case clears all five highlights and then selects the touched button, leaving exactly
		// one highlighted.
		switch (v.getId()) {
			case R.id.googlemap:
				this.clearMapSelection();
				googleMapButton.setBackgroundResource(R.drawable.button_lefttop_selected);
				break;
			case R.id.googlesat:
				this.clearMapSelection();
				googleSatButton.setBackgroundResource(R.drawable.button_middle_selected);
				break;
			case R.id.googleland:
				this.clearMapSelection();
				googleLandButton.setBackgroundResource(R.drawable.button_righttop_selected);
				break;
			case R.id.openstreetmap:
				this.clearMapSelection();
				openStreetMapButton.setBackgroundResource(R.drawable.button_leftbottom_selected);
				break;
			case R.id.nomap:
				this.clearMapSelection();
				noMapButton.setBackgroundResource(R.drawable.button_middle_selected);
				break;
			case R.id.btn_isShowFindTrack:
				// The switch is painted as the opposite of the stored preference, not of its
				// current look, so repeated events in one gesture all give the same result: with
				// the preference true, every event shows switch_off.
				showFindTrack = MySharedPreferences.getShowFindTrack(context);
				if(showFindTrack){
					findTrackButton.setBackgroundResource(R.drawable.switch_off);
					showFindTrack = false;
				}else{
					findTrackButton.setBackgroundResource(R.drawable.switch_on);
					showFindTrack = true;
				}
				break;
			case R.id.btn_isShowFoot:
				showFoot = MySharedPreferences.getShowFootprint(context);
				if(showFoot){
					footButton.setBackgroundResource(R.drawable.switch_off);
					showFoot = false;
				}else{
					footButton.setBackgroundResource(R.drawable.switch_on);
					showFoot = true;
				}
				break;
			default:
				break;
		}
		// Returning false leaves the event unconsumed, so the button still handles it and the
		// click listener set in bindListeners fires.
		return false;
	}
}
