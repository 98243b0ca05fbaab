/*
 * Lets the user pick a destination and hands it back to the caller as a "name" result extra.
 * onCreate finds the views and reads the caller's "address" extra. initView then marks one of the
 * three option views as selected, fills the city view from the saved "yb_address" preference, and
 * wires the RecyclerView, its SuspensionDecoration and the IndexBar to mCityDatas. reqCity loads
 * regions on an io thread and, on the main thread, adds the first region's sub list to mCityDatas
 * and refreshes the adapter, decoration and index bar. onClick ends the screen with RESULT_OK and
 * the chosen name.
 */
package com.belvivex.yuebanlib.module.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.base.YBApiservice;
import com.belvivex.yuebanlib.model.YBRegion;
import com.belvivex.circlelib.ui.indexlib.IndexBar.widget.IndexBar;
import com.belvivex.yuebanlib.ui.indexlib.suspension.SuspensionDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class YBLocationActivity extends BaseToolbarActivity implements View.OnClickListener{
    private static final String INDEX_STRING_TOP = "↑";
    RecyclerView mRecyclerLocation;
    /**
     * 索引栏
     */
    private IndexBar mIndexBar;
    /**
     * 悬浮栏
     */
    private SuspensionDecoration mDecoration;
    /**
     * 列表数据
     */
    private List<YBRegion> mCityDatas = new ArrayList<>();
    /**
     * 切换显示
     */
    private TextView mTvSideBarHint;
    /**
     * 国内全部
     */
    TextView mCountryInAll;
    /**
     * Shows the saved city, or 北京市 when none is saved; its text is the name returned when this
     * view is tapped.
     */
    TextView mCountryInCity;
    /**
     * 境外全部
     */
    TextView mCountryOutAll;
    /**
     * The same layout manager is passed to the IndexBar, so index taps can position this
     * RecyclerView.
     */
    private LinearLayoutManager manager;

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.yb_activity_location;
    }

    private YBCityAdapter mAdapter;
    /**
     * Holds the caller's "address" extra only until initView has picked the selected view;
     * initView then replaces it with the city text, which onClick returns.
     */
    private String mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("目的地切换");
        showBack();
        mRecyclerLocation = findViewById(R.id.recycle_location);
        mCountryInAll = findViewById(R.id.tv_country_in_all);
        mCountryInCity = findViewById(R.id.tv_country_in_city);
        mCountryOutAll = findViewById(R.id.tv_country_out_all);
        mTvSideBarHint = findViewById(R.id.tvSideBarHint);
        mIndexBar = findViewById(R.id.indexBar);
        // getStringExtra gives null when the extra is absent, and initView calls equals on it, so
        // callers must always pass "address".
        mAddress = getIntent().getStringExtra("address");
        initView();
        // The loading dialog opened here is closed in the request's onFinish.
        showLoadingDialog();
        reqCity();
    }

    private void initView() {
        // Any value other than the two fixed strings, such as a city name, selects the city view;
        // for example "境外全部" selects only mCountryOutAll.
        if (mAddress.equals("国内全部")) {
            mCountryOutAll.setSelected(false);
            mCountryInAll.setSelected(true);
            mCountryInCity.setSelected(false);
        } else if (mAddress.equals("境外全部")) {
            mCountryOutAll.setSelected(true);
            mCountryInAll.setSelected(false);
            mCountryInCity.setSelected(false);
        } else {
            mCountryOutAll.setSelected(false);
            mCountryInAll.setSelected(false);
            mCountryInCity.setSelected(true);
        }

        String address = EasySharePreference.getStr(this, "yb_address");
        // A missing or empty preference falls back to 北京市.
        if (address != null && !TextUtils.isEmpty(address)) {
            mCountryInCity.setText(address);
        } else {
            mCountryInCity.setText("北京市");
        }

        mAddress = mCountryInCity.getText().toString();

        mCountryOutAll.setOnClickListener(this);
        mCountryInAll.setOnClickListener(this);
        mCountryInCity.setOnClickListener(this);
        manager = new LinearLayoutManager(this);
        mRecyclerLocation.setLayoutManager(manager);
        // The adapter and decoration start with mCityDatas while it is still empty; reqCity fills
        // it and passes it to them again.
        mAdapter = new YBCityAdapter(this, mCityDatas);
        mRecyclerLocation.setAdapter(mAdapter);
        mRecyclerLocation.addItemDecoration(mDecoration = new SuspensionDecoration(this, mCityDatas));
        //使用indexBar
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(manager);//设置RecyclerView的LayoutManager
    }


    private void reqCity() {
        SixfootFactory.getService(YBApiservice.class)
                .getRegionList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<YBRegion>>>() {
            @Override
            public void onSuccess(ResponseBase<List<YBRegion>> response) {
                // Only element 0 of the response is used, so a non-null but empty list would throw
                // on get(0); addAll appends, so a second successful call would duplicate cities.
                if (response.data!=null){
                    YBLocationActivity.this.mCityDatas.addAll(response.data.get(0).sub);
                    // Zero header views means index positions map directly onto adapter positions.
                    mIndexBar.setmSourceDatas(mCityDatas)//设置数据
                            .setHeaderViewCount(0)//设置HeaderView数量
                            .invalidate();
                    mAdapter.setDatas(mCityDatas);
                    mAdapter.notifyDataSetChanged();
                    mDecoration.setmDatas(mCityDatas);
                }
            }

            @Override
            public void onFinish(){
                dismissLoadingDialog();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The two "all" views return their fixed strings, and the city view returns mAddress.
        if (v.getId() == R.id.tv_country_in_all) {
            Intent intent = new Intent();
            intent.putExtra("name", "国内全部");
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.tv_country_out_all) {
            Intent intent = new Intent();
            intent.putExtra("name", "境外全部");
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.tv_country_in_city) {
            Intent intent = new Intent();
            intent.putExtra("name", mAddress);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
