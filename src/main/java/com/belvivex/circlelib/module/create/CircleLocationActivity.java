/*
 * Shows a city picker: an indexed, sectioned list of every city loaded from the server, plus a
 * search list that takes its place while the search box holds text. onCreate binds the views,
 * initView wires both RecyclerViews, the IndexBar and the listeners, and only then reqCity fetches
 * the cities. The fetched list is shared by the main adapter, the SuspensionDecoration and the
 * IndexBar, and search filters it into a second list for the search adapter. Until the fetch
 * succeeds, typing shows an empty search list because search returns early.
 */
package com.belvivex.circlelib.module.create;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.base.CircleApiService;
import com.belvivex.circlelib.base.CircleBaseTitleActivity;
import com.belvivex.circlelib.model.CircleCityBean;
import com.belvivex.circlelib.ui.indexlib.IndexBar.widget.IndexBar;
import com.belvivex.yuebanlib.ui.indexlib.suspension.SuspensionDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CircleLocationActivity extends CircleBaseTitleActivity {

    RecyclerView mRecyclerLocation;
    ImageView mCloseSearch;
    TextView mCancel;
    RecyclerView mRecyclerSearch;
    /**
     * Draws the section headers over the city list; it holds the same list as the adapter, so it
     * has to be handed the new list on each load.
     */
    private SuspensionDecoration mDecoration;
    /**
     * 所有的城市
     */
    private List<CircleCityBean> mCityDatas;
    /**
     * 搜索时的城市
     */
    private List<CircleCityBean> mCityDataSearch;
    // 搜索框
    EditText mSearchView;
    private IndexBar mIndexBar;
    private TextView mTvSideBarHint;
    private LinearLayoutManager manager;
    private CircleCityAdapter mAdapter;
    private CircleCitySearchAdapter mSearchAdapter;
    /**
     * Created while the activity is built on the main thread, so work posted to it runs on the
     * main thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_activity_location);

        mRecyclerLocation = (RecyclerView) findViewById(R.id.recycle_location);
        mRecyclerSearch = (RecyclerView) findViewById(R.id.recycle_search);
        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);// 首字母提示框
        mIndexBar = (IndexBar) findViewById(R.id.indexBar);// IndexBar
        mSearchView = (EditText) findViewById(R.id.et_search);
        mCloseSearch = (ImageView) findViewById(R.id.iv_close_search);
        mCancel = (TextView) findViewById(R.id.tv_cancel);

        initView();
        showLoadingDialog();
        reqCity();
    }

    private void initView() {
        // 设置布局管理器
        manager = new LinearLayoutManager(this);
        mRecyclerLocation.setLayoutManager(manager);
        // mCityDatas is still null here; the adapter and the decoration get the real list only in
        // reqCity's onSuccess.
        mAdapter = new CircleCityAdapter(this, mCityDatas);
        mRecyclerLocation.setAdapter(mAdapter);
        mDecoration = new SuspensionDecoration(this, mCityDatas);
        // 如果add两个，那么按照先后顺序，依次渲染。
        mRecyclerLocation.addItemDecoration(mDecoration);

        // indexBar初始化
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)// 设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(manager);//设置RecyclerView的LayoutManager

        // 设置布局管理器
        LinearLayoutManager searchManager = new LinearLayoutManager(this);
        mRecyclerSearch.setLayoutManager(searchManager);
        mSearchAdapter = new CircleCitySearchAdapter(this, mCityDataSearch);
        mRecyclerSearch.setAdapter(mSearchAdapter);

        initListener();
    }

    private void reqCity() {
        // The request runs on the io scheduler and the callbacks come back on the main thread, so
        // they may touch views directly.
        SixfootFactory.getService(CircleApiService.class).getCityList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<CircleCityBean>>>() {
                    @Override
                    public void onSuccess(ResponseBase<List<CircleCityBean>> circlebase) {
                        // A null payload leaves the lists, the index bar and the decoration as
                        // they were.
                        if (circlebase.data != null) {
                            // A fresh copy is given to the index bar, the adapter and the
                            // decoration together so that their positions match; the header count
                            // is 0 because the list has no header rows.
                            mCityDatas = new ArrayList<>();
                            mCityDatas.addAll(circlebase.data);
                            mIndexBar.setmSourceDatas(mCityDatas)  // 设置数据
                                    .setHeaderViewCount(0)// 设置HeaderView数量
                                    .invalidate();
                            mAdapter.setDatas(mCityDatas);
                            mAdapter.notifyDataSetChanged();
                            mDecoration.setmDatas(mCityDatas);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Closes the loading dialog that onCreate opened just before reqCity.
                        dismissLoadingDialog();
                    }
                });
    }

    private void initListener() {
        mCancel.setOnClickListener(v -> finish());

        // Clearing the text fires afterTextChanged with an empty value, which brings the full list
        // back.
        mCloseSearch.setOnClickListener(v -> mSearchView.setText(""));

        //设置搜索栏的监听
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box shows the indexed list; any text hides it, shows the search list,
                // and filters again on every edit.
                if (s == null || s.toString().equals("")) {
                    mRecyclerLocation.setVisibility(View.VISIBLE);
                    mRecyclerSearch.setVisibility(View.GONE);
                } else {
                    mRecyclerLocation.setVisibility(View.GONE);
                    mRecyclerSearch.setVisibility(View.VISIBLE);
                    search(s.toString());
                }
            }
        });
    }

    private void search(String key) {
        // Before the cities arrive there is nothing to filter, so the search list keeps whatever
        // it showed.
        if (mCityDatas == null) return;
        if (mCityDataSearch == null)
            mCityDataSearch = new ArrayList<>();
        // The filtering is posted to run later on the main thread, so it reads mCityDatas as it is
        // at that moment.
        mHandler.post(() -> {
            mCityDataSearch.clear();
            for (CircleCityBean bean : mCityDatas) {
                // A plain, case-sensitive substring test on the city name: key "an" keeps
                // "Lanzhou" but not "ANSHAN".
                if (bean.getCity().contains(key)) {
                    mCityDataSearch.add(bean);
                }
            }
            // The same list object is cleared, refilled and handed to the adapter again on every
            // search.
            mSearchAdapter.setDatas(mCityDataSearch);
            mSearchAdapter.notifyDataSetChanged();
        });
    }
}
