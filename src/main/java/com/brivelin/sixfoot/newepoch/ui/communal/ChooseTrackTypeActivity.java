/*
 * Shows a list of track types as radio buttons, each paired with an icon, and returns the chosen
 * type as an integer extra. onCreate sets the layout, binds the views, puts the 15 radio buttons
 * into one group with a shared listener and checks the radio that matches the incoming track_type
 * extra. When a radio is checked, the listener hides all 15 icons, shows the icon for that radio
 * and records the type code in trackType. Pressing back or the cancel button sends trackType back
 * under result code 1001 and closes the screen.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.brivelin.common.BaseActivity;
import com.brivelin.sixfoot.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseTrackTypeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Only the checked listener writes this value, so it stays at 0 until a check change reaches
	 * that listener.
	 */
	int trackType;
	
	RadioButton toreroRadio;
	RadioButton climbRadio;
	RadioButton drivingRadio;
	RadioButton highwayRadio;
	RadioButton mountainRadio;
	RadioButton runningRadio;
	RadioButton skiRadio;
	RadioButton photoRadio;
	RadioButton travelRadio;
	RadioButton motorcycleRadio;
	RadioButton tracsureRadio;
	RadioButton sailingRadio;
	RadioButton parasailRadio;
	RadioButton gpsRadio;
	RadioButton moreRadio;
	
	ImageView toreroIcon;
	ImageView climbIcon;
	ImageView drivingIcon;
	ImageView highwayIcon;
	ImageView mountainIcon;
	ImageView runningIcon;
	ImageView skiIcon;
	ImageView photoIcon;
	ImageView travelIcon;
	ImageView motorcycleIcon;
	ImageView tracsureIcon;
	ImageView sailingIcon;
	ImageView parasailIcon;
	ImageView gpsIcon;
	ImageView moreIcon;
	
	Button cancelButton;

	/**
	 * Needs the icons bound first; calling it before ButterKnife.inject would throw on the first
	 * null field.
	 */
	final void hideAllIcons()
	{
		toreroIcon.setVisibility(View.GONE);
		climbIcon.setVisibility(View.GONE);
		drivingIcon.setVisibility(View.GONE);
		highwayIcon.setVisibility(View.GONE);
		mountainIcon.setVisibility(View.GONE);
		runningIcon.setVisibility(View.GONE);
		skiIcon.setVisibility(View.GONE);
		photoIcon.setVisibility(View.GONE);
		travelIcon.setVisibility(View.GONE);
		motorcycleIcon.setVisibility(View.GONE);
		tracsureIcon.setVisibility(View.GONE);
		sailingIcon.setVisibility(View.GONE);
		parasailIcon.setVisibility(View.GONE);
		gpsIcon.setVisibility(View.GONE);
		moreIcon.setVisibility(View.GONE);
	}
	
	/**
	 * Hides all icons first, so at most one icon is visible after each change. Example: checking
	 * rbClimbType sets trackType to 3 and shows only climbIcon. An id that matches no case hides
	 * every icon and leaves trackType as it was. The codes must stay the same as the ones in
	 * selectTrackType, or the screen would reopen on a different radio than the one returned.
	 */
	RadioGroupMutiLines.OnCheckedChangeListenerRGMultiLine checkedListener = new RadioGroupMutiLines.OnCheckedChangeListenerRGMultiLine(){
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			super.onCheckedChanged(buttonView, isChecked);
			hideAllIcons();
			switch (buttonView.getId()) {
			case R.id.rbToreroType:
				trackType = 2;
				toreroIcon.setVisibility(View.VISIBLE);
				break;
			case R.id.rbClimbType:
				trackType = 3;
				climbIcon.setVisibility(View.VISIBLE);
				break;
			case R.id.rbDrivingType:
				trackType = 4;
				drivingIcon.setVisibility(View.VISIBLE);
				break;
			case R.id.rbHighwayType:
				trackType = 7;
				highwayIcon.setVisibility(View.VISIBLE);
				break;
			case R.id.rbMountainType:
				trackType = 6;
				mountainIcon.setVisibility(View.VISIBLE);
				break;
			case R.id.rbRunningType:
				trackType = 8;
				runningIcon.setVisibility(View.VISIBLE);
				break;
			case R.id.rbSkiType:
				trackType = 9;
				skiIcon.setVisibility(View.VISIBLE);
				break;		
			case R.id.rbPhotoType:
				trackType = 1;
				photoIcon.setVisibility(View.VISIBLE);
				break;
			case R.id.rbTravleType:
				trackType = 0;
				travelIcon.setVisibility(View.VISIBLE);
				break;	
			case R.id.rbMotorcycleType:
				trackType = 5;
				motorcycleIcon.setVisibility(View.VISIBLE);
				break;	
			case R.id.rbTracsureType:
				trackType = 12;
				tracsureIcon.setVisibility(View.VISIBLE);
				break;	
			case R.id.rbSailingType:
				trackType = 10;
				sailingIcon.setVisibility(View.VISIBLE);
				break;	
			case R.id.rbParasailType:
				trackType = 11;
				parasailIcon.setVisibility(View.VISIBLE);
				break;	
			case R.id.rbGPSType:
				trackType = 13;
				gpsIcon.setVisibility(View.VISIBLE);
				break;	
			case R.id.rbMoreType:
				trackType = 14;
				moreIcon.setVisibility(View.VISIBLE);
				break;	
			default:
				break;
			}
		}
	};
	
	/**
	 * Holds all 15 radio buttons and no icons or buttons. It is filled in onCreate and passed to
	 * the group that links them into one selection.
	 */
	List<RadioButton> radioButtons = new ArrayList<RadioButton>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.six_choose_track_type);
		// The fields are only usable after this line, and this line only works after
		// setContentView has created the views.
		ButterKnife.inject(this);
		
		radioButtons.add(climbRadio);
		radioButtons.add(drivingRadio);
		radioButtons.add(gpsRadio);
		radioButtons.add(highwayRadio);
		radioButtons.add(moreRadio);
		radioButtons.add(motorcycleRadio);
		radioButtons.add(mountainRadio);
		radioButtons.add(parasailRadio);
		radioButtons.add(photoRadio);
		radioButtons.add(runningRadio);
		radioButtons.add(travelRadio);
		radioButtons.add(sailingRadio);
		radioButtons.add(skiRadio);
		radioButtons.add(toreroRadio);
		radioButtons.add(tracsureRadio);
				
		// The group is set up before selectTrackType runs, so the radio that method checks is
		// already a member of the group.
		new RadioGroupMutiLines().setContext(this)
		.setButtons(radioButtons)
		.setListener(checkedListener).apply();
		
		cancelButton.setOnClickListener(this);
		
		
		// With no extra, or a null intent, the type falls back to 0, which selects travelRadio.
		int type = 0;
		if(getIntent() != null){
			type = getIntent().getIntExtra("track_type", 0);
		}

		selectTrackType(type);
		
	}
	
	/**
	 * Maps a type code back to its radio; the codes are the inverse of those in the checked
	 * listener. A value outside 0 to 14, such as -1, matches no case and leaves every radio
	 * unchecked.
	 */
	private void selectTrackType(int type){

		switch (type) {
			case 2:
				toreroRadio.setChecked(true);
				break;
			case 3:
				climbRadio.setChecked(true);
				break;
			case 4:
				drivingRadio.setChecked(true);
				break;
			case 7:
				highwayRadio.setChecked(true);
				break;
			case 6:
				mountainRadio.setChecked(true);
				break;
			case 8:
				runningRadio.setChecked(true);
				break;
			case 9:
				skiRadio.setChecked(true);
				break;
			case 1:
				photoRadio.setChecked(true);
				break;
			case 0:
				travelRadio.setChecked(true);
				break;
			case 5:
				motorcycleRadio.setChecked(true);
				break;
			case 12:
				tracsureRadio.setChecked(true);
				break;
			case 10:
				sailingRadio.setChecked(true);
				break;
			case 11:
				parasailRadio.setChecked(true);
				break;
			case 13:
				gpsRadio.setChecked(true);
				break;
			case 14:
				moreRadio.setChecked(true);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Answers the back key down event with the same result as the cancel button, carrying the
		// current trackType under code 1001, then finishes.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			Intent i = new Intent();
			i.putExtra("track_type", trackType);
			setResult(1001, i);
			finish();
		}
		
		// super.onKeyDown still runs after finish, including for the back key.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returns the current choice, not a discarded one, with the same code and extra as the
		// back key, so the caller sees no difference between the two exits.
		case R.id.btnCancleOfChooseTrackType:
			Intent i = new Intent();
			i.putExtra("track_type", trackType);
			setResult(1001, i);
			finish();
			break;

		default:
			break;
		}
		
	}
}
