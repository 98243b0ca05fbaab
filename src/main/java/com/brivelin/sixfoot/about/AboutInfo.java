/*
 * Shows one explanation text chosen by the "id" extra: the service or impunity explanation id from
 * About makes that text view visible, hides the other two and sets the matching title. The home
 * button finishes the activity.
 */
package com.brivelin.sixfoot.about;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivelin.common.BaseActivity;
import com.brivelin.sixfoot.R;

public class AboutInfo extends BaseActivity{

	private TextView serviceExplanationText, impunityExplanationText, helpText;
	private TextView titleText;
	/**
	 * Stays 0 when the extra is absent, so no switch case matches and the layout's default
	 * visibility and title remain.
	 */
	private int explanationId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_info_layout);
		
		serviceExplanationText = (TextView) findViewById(R.id.service_explanation_text);
		impunityExplanationText = (TextView) findViewById(R.id.impunity_explanation_text);
		helpText = (TextView) findViewById(R.id.help_text);
		titleText = (TextView) findViewById(R.id.title);
		
		findViewById(R.id.config_home).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				AboutInfo.this.finish();
			}
		});
		
		// getExtras() is null when the intent carries no extras; the resulting exception is caught
		// and logged, leaving explanationId at 0.
		try{
			explanationId = this.getIntent().getExtras().getInt("id");
		}catch(Exception e){
			e.printStackTrace();
		}

		switch(explanationId)
		{
		case R.id.service_explanation:
			serviceExplanationText.setVisibility(View.VISIBLE);
			impunityExplanationText.setVisibility(View.GONE);
			helpText.setVisibility(View.GONE);
			titleText.setText("服务条款");
			break;
		case R.id.impunity_explanation:
			serviceExplanationText.setVisibility(View.GONE);
			impunityExplanationText.setVisibility(View.VISIBLE);
			helpText.setVisibility(View.GONE);
			titleText.setText("免责声明");
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
