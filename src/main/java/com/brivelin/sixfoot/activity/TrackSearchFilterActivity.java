/*
 * Collects track search filters (keyword, province, type and distance) and launches
 * TrackSearchResultActivity with them as extras. Each filter row opens a list dialog; the chosen
 * position is stored as an index and its label is shown in the row. On search, each index is
 * looked up in a parallel value array, so each label array and its value array must have the same
 * length and order. Text changes and dialog selections all pass through onFilterChanged.
 */
package com.brivelin.sixfoot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseActivity;
import com.brivelin.sixfoot.utils.GPSLocationHelper;
import com.brivelin.sixfoot.utils.KeyboardUtils;
import com.brivelin.sixfoot.views.ClearableEditText;

public class TrackSearchFilterActivity extends BaseActivity implements ClearableEditText.OnTextChangeListener {

    ClearableEditText etSearch;
    Toolbar toolbar;
    AppBarLayout appBarLayout;
    TextView tvSearchProvince;
    RelativeLayout rlProvince;
    TextView tvSearchType;
    RelativeLayout rlType;
    TextView tvSearchDistance;
    RelativeLayout rlDistance;
    RelativeLayout rlRecommend;
    Button btnSearch;

    /**
     * Indices start at 0, so a search made without opening any dialog uses the first entry of each
     * value array.
     */
    private int provinceIndex;
    private int typeIndex;
    private int distanceIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_filter);
        ButterKnife.bind(this);
        // The toolbar must be bound before it becomes the action bar, and the up arrow is enabled
        // only when the action bar exists.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        etSearch.setOnTextChangeListener(this);
    }

    void onClickProvince() {
        new MaterialDialog.Builder(this)
                .title(R.string.search_province)
                .items(R.array.search_province)
                .itemsCallback(this::onProvinceSelected)
                .build()
                .show();
    }

    private void onProvinceSelected(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        tvSearchProvince.setText(text);
        provinceIndex = which;
        onFilterChanged();
    }

    void onClickType() {
        new MaterialDialog.Builder(this)
                .title(R.string.search_type)
                .items(R.array.search_type)
                .itemsCallback(this::onTypeSelected)
                .build()
                .show();
    }

    private void onTypeSelected(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        tvSearchType.setText(text);
        typeIndex = which;
        onFilterChanged();
    }

    void onClickDistance() {
        new MaterialDialog.Builder(this)
                .title(R.string.search_distance)
                .items(R.array.search_distance)
                .itemsCallback(this::onDistanceSelected)
                .build()
                .show();
    }

    private void onDistanceSelected(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        tvSearchDistance.setText(text);
        distanceIndex = which;
        onFilterChanged();
    }

    void onClickSearch() {
        Intent searchIntent = new Intent(this, TrackSearchResultActivity.class);
        searchIntent.putExtra("keyword", etSearch.getText().toString());
        // Example: if the user picked the third province, provinceIndex is 2 and the value at
        // position 2 of search_province_value is sent. A value of 1 is sent as an empty string,
        // and any other value as its decimal text.
        int province = getResources().getIntArray(R.array.search_province_value)[provinceIndex];
        searchIntent.putExtra("province", province == 1 ? "" : String.valueOf(province));
        searchIntent.putExtra("searchType", getResources().getStringArray(R.array.search_type_value)[typeIndex]);
        int distance = getResources().getIntArray(R.array.search_distance_value)[distanceIndex];
        // Distance is sent as an int extra, while searchType is sent as a string taken straight
        // from its value array.
        searchIntent.putExtra("distance", distance);
        // Latitude and longitude are added only when a last known location exists; otherwise the
        // extras leave them out.
        if (GPSLocationHelper.getInstance().getLastLocation() != null) {
            searchIntent.putExtra("lat", GPSLocationHelper.getInstance().getLastLocation().getLatitude());
            searchIntent.putExtra("lon", GPSLocationHelper.getInstance().getLastLocation().getLongitude());
        }
        startActivity(searchIntent);

        KeyboardUtils.hideKeyboard(this, etSearch);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener on destroy stops the field from calling back into this activity
        // afterwards.
        etSearch.setOnTextChangeListener(null);
    }

    @Override
    public void onTextChanged(CharSequence s) {
        onFilterChanged();
    }

    private void onFilterChanged() {
    }
}
