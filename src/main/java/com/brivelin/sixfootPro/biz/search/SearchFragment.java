/*
 * Search filter screen: a keyword box plus province, type and distance pickers whose chosen
 * positions are kept as indices, and a search button that turns them into extras for
 * TrackSearchResultActivity. Views are filled in onCreateView by ButterKnife through
 * SearchFragment$$ViewBinder and released in onDestroyView. Each picker lists a string array and
 * stores the picked position, which onClickSearch uses to index a matching value array.
 */
package com.brivelin.sixfootPro.biz.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.TrackSearchResultActivity;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfoot.utils.GPSLocationHelper;
import com.brivelin.sixfoot.utils.KeyboardUtils;
import com.brivelin.sixfoot.views.ClearableEditText;

public class SearchFragment extends BaseFragment {

    /**
     * Package-private so the binder in this package can assign them; null before onCreateView and
     * after onDestroyView.
     */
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
     * Positions in the picker lists; they start at 0, so an untouched picker sends the first value
     * of its array.
     */
    private int provinceIndex;
    private int typeIndex;
    private int distanceIndex;

    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_search_filter, container, false);
        // The returned unbinder is kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is set only here because etSearch is null until onCreateView has bound it.
        etSearch.setOnTextChangeListener(this::onSearchTextChanged);
    }

    private void onSearchTextChanged(CharSequence cs) {
        onFilterChanged();
    }

    private void onFilterChanged() {

    }

    void onClickProvince() {
        // requireContext throws if the fragment is detached, whereas the type and distance pickers
        // pass getContext.
        new MaterialDialog.Builder(requireContext())
                .title(R.string.search_province)
                .items(R.array.search_provinces)
                .itemsCallback(this::onProvinceSelected)
                .build()
                .show();
    }

    private void onProvinceSelected(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        tvSearchProvince.setText(text);
        // position later indexes search_province_ids, so that array must follow search_provinces
        // in order and length.
        provinceIndex = position;
        onFilterChanged();
    }

    void onClickType() {
        new MaterialDialog.Builder(getContext())
                .title(R.string.search_type)
                .items(R.array.search_types)
                .itemsCallback(this::onTypeSelected)
                .build()
                .show();
    }

    private void onTypeSelected(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        tvSearchType.setText(text);
        // position later indexes search_type_values, which must line up with search_types.
        typeIndex = position;
        onFilterChanged();
    }

    void onClickDistance() {
        new MaterialDialog.Builder(getContext())
                .title(R.string.search_distance)
                .items(R.array.search_distances)
                .itemsCallback(this::onDistanceSelected)
                .build()
                .show();
    }

    private void onDistanceSelected(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        tvSearchDistance.setText(text);
        // position later indexes search_distance_values, which must line up with search_distances.
        distanceIndex = position;
        onFilterChanged();
    }

    void onClickSearch() {
        Intent intent = new Intent(getContext(), TrackSearchResultActivity.class);
        intent.putExtra("keyword", etSearch.getText().toString());

        final int[] provinceId = getResources().getIntArray(R.array.search_province_ids);
        final int pId = provinceId[provinceIndex];
        // Province id 1 is sent as an empty string, any other id as its decimal text, e.g. 23
        // becomes "23".
        intent.putExtra("province", pId == 1 ? "" : String.valueOf(pId));

        intent.putExtra("searchType", getResources().getStringArray(R.array.search_type_values)[typeIndex]);
        // distance goes out as an int extra, while keyword, province and searchType are strings.
        intent.putExtra("distance", getResources().getIntArray(R.array.search_distance_values)[distanceIndex]);

        // Coordinates are added only when a last location exists, so the result activity may get
        // neither lat nor lon.
        if (GPSLocationHelper.getInstance().getLastLocation() != null) {
            intent.putExtra("lat", GPSLocationHelper.getInstance().getLastLocation().getLatitude());
            intent.putExtra("lon", GPSLocationHelper.getInstance().getLastLocation().getLongitude());
        }
        startActivity(intent);
        // The keyboard is hidden after the activity has been started.
        KeyboardUtils.hideKeyboard(getContext(), etSearch);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding drops the view references and click listeners; a second call would throw from
        // the unbinder.
        unbinder.unbind();
    }
}
