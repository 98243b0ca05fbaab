/*
 * Shows a text page whose toolbar title and body come from the "title" and "explanation" string
 * extras of the launching intent.
 */
package com.brivelin.sixfoot.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.common_lib.utils.AppUtils;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;

public class ExplanationActivity extends BaseToolbarActivity {
    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_explanation;
    }
    TextView tvExplanation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        AppUtils.setupActivity(this);

        showTitle();
        showBack();

        // Both values are read straight from getExtras, so the activity expects to be started with
        // an extras bundle.
        setTitle(getIntent().getExtras().getString("title"));
        tvExplanation.setText(getIntent().getExtras().getString("explanation"));
    }
}
