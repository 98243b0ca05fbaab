/*
 * Search-filter screen where the user picks a track type, region and distance from three spinners,
 * types a keyword and toggles recommended-only. The search button then starts SearchResultActivity
 * with those choices as intent extras. onCreate must inflate the layout and inject the views
 * before bindListeners touches them. initAdapters loads parallel label and value string arrays. A
 * spinner selection stores the value at the chosen position and shows the label at that same
 * position. Tapping one of the three row layouts opens the matching spinner, and analytics page
 * start and end are reported on resume and pause.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.brivelin.common.BaseActivity;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.newepoch.ui.adapters.CustomArrayAdapter;
import com.umeng.analytics.MobclickAgent;

public class FindSearchActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * True between onResume and onPause, false otherwise.
	 */
	boolean resumed = false;

	Button backButton;
	Button searchButton;
	ToggleButton recommendToggle;	//是否只看推荐讯息
	EditText keywordEdit;	//关键字输入
	TextView trackTypeText;
	TextView regionText;	//地区
	TextView distanceText;	//距离
	Spinner trackTypeSpinner;	//路书类型
	Spinner regionSpinner;	//地区
	Spinner distanceSpinner;	//距离
	RelativeLayout trackTypeLayout;
	RelativeLayout areaLayout;
	RelativeLayout distanceLayout;

	private CustomArrayAdapter<CharSequence> trackTypeLabelAdapter;
	private CustomArrayAdapter<CharSequence> trackTypeValueAdapter;
	private CustomArrayAdapter<CharSequence> regionLabelAdapter;
	private CustomArrayAdapter<CharSequence> regionValueAdapter;
	private CustomArrayAdapter<CharSequence> distanceLabelAdapter;
	private CustomArrayAdapter<CharSequence> distanceValueAdapter;

	/**
	 * These values are sent unchanged if no spinner selection has updated them.
	 */
	private String trackType = "all";
	private String area = "1";
	private String distance = "";

	private String defaultTrackType = "all";
	/**
	 * Mirrors the toggle through its change listener. The search intent reads
	 * recommendToggle.isChecked() directly, not this field.
	 */
	boolean recommendOnly = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.six_find_search_layout);
		ButterKnife.inject(this);
		bindListeners();
		initAdapters();
	}

	/**
	 * Each label array and its value array must have the same length and order. onItemSelected
	 * reads both at one position, so index 2 of the labels must describe index 2 of the values.
	 */
	void initAdapters(){
		trackTypeLabelAdapter = CustomArrayAdapter.createFromResource(
				this,R.array.search_items_track_activity_labels,android.R.layout.simple_spinner_item);
		trackTypeValueAdapter = CustomArrayAdapter.createFromResource(
				this,R.array.search_items_track_activity_values,android.R.layout.simple_spinner_item);

		regionLabelAdapter = CustomArrayAdapter.createFromResource(
				this,R.array.search_items_track_region,android.R.layout.simple_spinner_item);
		regionValueAdapter = CustomArrayAdapter.createFromResource(
				this,R.array.search_items_track_region_values,android.R.layout.simple_spinner_item);

		distanceLabelAdapter = CustomArrayAdapter.createFromResource(
				this,R.array.search_items_track_distance,android.R.layout.simple_spinner_item);
		distanceValueAdapter = CustomArrayAdapter.createFromResource(
				this,R.array.search_items_track_distance_values,android.R.layout.simple_spinner_item);
	}

	/**
	 * Needs injected views. Run before ButterKnife.inject, each call here would throw
	 * NullPointerException.
	 */
	void bindListeners() {
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		trackTypeLayout.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		distanceLayout.setOnClickListener(this);
		recommendToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				recommendOnly = arg1;
			}
		});
		trackTypeSpinner.setOnItemSelectedListener(this);
		distanceSpinner.setOnItemSelectedListener(this);
		regionSpinner.setOnItemSelectedListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The same string resource is used as in onPageStart, so the start and end events pair up
		// under one page name.
		MobclickAgent.onPageEnd(getString(R.string.search_of_find));
		MobclickAgent.onPause(this);
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getString(R.string.search_of_find));
		MobclickAgent.onResume(this);
		resumed = true;
	}

	@Override
	public void onClick(View arg0) {
		// The view id picks the action. Ids not listed fall through to default and do nothing.
		switch (arg0.getId()) {
		case R.id.btnBackInFindSearch:
			finish();
			break;
		case R.id.btnSearchInFindSearch:
			Intent intent = new Intent(FindSearchActivity.this,
					SearchResultActivity.class);
			// Flag extra that tells SearchResultActivity the request came from this screen.
			intent.putExtra("FindSearchActivity", true);
			// A null Editable becomes an empty keyword. Otherwise surrounding whitespace is
			// trimmed, so "  road " is sent as "road".
			if (keywordEdit.getText() == null) {
				intent.putExtra("key_word", "");
			} else
				intent.putExtra("key_word", keywordEdit.getText().toString()
						.trim());
			intent.putExtra("track_type", trackType);
			intent.putExtra("area", area);
			intent.putExtra("distance", distance);
			// Read from the widget at click time, so it matches what the user sees.
			intent.putExtra("is_recommend_only", recommendToggle.isChecked());
			startActivity(intent);
			break;
		case R.id.layoutTrackType:
			// post queues performClick on the spinner's message queue, so the dropdown opens after
			// the current click has finished dispatching rather than inside it.
			trackTypeSpinner.post(new Runnable() {
				@Override
				public void run() {
					trackTypeSpinner.performClick();
				}
			});
			break;
		case R.id.layoutAreaFindSearch:
			regionSpinner.post(new Runnable() {
				@Override
				public void run() {
					regionSpinner.performClick();
				}
			});
			break;
		case R.id.layoutDistanceFindSearch:
			distanceSpinner.post(new Runnable() {
				@Override
				public void run() {
					distanceSpinner.performClick();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * arg0 identifies which spinner changed and arg2 is the chosen position. For the region
	 * spinner at position 3, area becomes the region value at index 3 and regionText shows the
	 * region label at index 3. A position past the end of either array makes getItem fail.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		switch (arg0.getId()) {
		case R.id.spinnerTypeFindSearch:
			this.trackType = trackTypeValueAdapter.getItem(arg2).toString();
			trackTypeText.setText(trackTypeLabelAdapter.getItem(arg2).toString());
			break;
		case R.id.spinnerRegionFindSearch:
			this.area = regionValueAdapter.getItem(arg2).toString();
			regionText.setText(regionLabelAdapter.getItem(arg2).toString());
			break;
		case R.id.spinnerDistanceFindSearch:
			this.distance = distanceValueAdapter.getItem(arg2).toString();
			distanceText.setText(distanceLabelAdapter.getItem(arg2).toString());
			break;
		}
	}

	/**
	 * Nothing changes here, so the last chosen trackType, area and distance remain in effect.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
