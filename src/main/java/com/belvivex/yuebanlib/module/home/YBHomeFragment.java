/*
 * Android screen that lists activity cards in pages and lets the user filter them by time window,
 * region and city. The filter fields (time window, place_list, location) hold the current filter,
 * and each request sends their current values to the presenter. The presenter then calls back into
 * the view methods here. The order is fixed: onCreate builds the presenter, initView binds the
 * views and reads the stored city, and onLazyLoad asks for page 0 and for the time chips. Paging
 * runs through the endless list's listener: noMoreData detaches it, and reqContents or onRefresh
 * attach it again. The region popup is built only after the presenter delivers the region list.
 */
package com.belvivex.yuebanlib.module.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivelin.sixfoot.lib.SixfootLibApplication;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity;
import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.base.YBBaseFragment;
import com.belvivex.yuebanlib.model.YBCard;
import com.belvivex.yuebanlib.model.YBRegion;
import com.belvivex.yuebanlib.model.YBTimeBean;
import com.belvivex.yuebanlib.module.create.YBCreateActivity;
import com.belvivex.yuebanlib.module.detail.YBDetailActivity;
import com.belvivex.circlelib.utils.CircleTinyPref;

import java.util.ArrayList;
import java.util.List;

import velverix.EndLessListener;
import velverix.EndLessRecyclerView;

public class YBHomeFragment extends YBBaseFragment implements YBHomeContract.View, SwipeRefreshLayout.OnRefreshListener, EndLessListener, View.OnClickListener {
    /**
     * Page size sent with every list request.
     */
    public static final int COUNT = 10;

    TextView mAddress;


    EndLessRecyclerView mIndexList;
    TextView mEmptyView;
    SwipeRefreshLayout mSwipeLayout;

    RecyclerView mTimeRecyclerList;

    private YBTimeAdapter mTimeAdapter;
    private YBTimeAdapter2 mTimeAdapter2;

    private YBRegionAdapter mRegionAdapter;


    private YBHomeAdapter mAdapter;
    ImageView mCreateView;

    View mDivider;

    private YBHomeContract.Presenter mPresenter;

    RelativeLayout mRlRegion;
    RelativeLayout mRlTime;
    TextView mTvTime;
    TextView mTvRegion;
    private PopupWindow mPopupWindowTime;
    private PopupWindow mPopupWindowRegion;

    GridView mTimeList;
    RecyclerView mRegionList;


    TextView mTvAll;
    TextView mCountryIn;

    TextView mCountryOut;

    ImageView mBack;

    private String mCityName = "";
    private int mPage = 0;
    /**
     * Filter state. Null leaves a filter unset, so the presenter's six-argument overload passes it
     * on as null.
     */
    private String begin_time = null;
    private String end_time = null;
    private String place_list = null;
    private String location = "";
    private String sort = null;


    /**
     * The "all" list holds the sub-regions of both groups. The domestic and abroad lists each
     * start with a synthetic "全部" entry of id 0, followed by that group's sub-regions.
     * setRegionList fills all three, and onClickRegionById chooses which one the region list
     * shows.
     */
    private List<YBRegion> mRegionAllData = new ArrayList<>();
    private List<YBRegion> mRegionInData = new ArrayList<>();
    private List<YBRegion> mRegionOutData = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfoInstance.instance.getUserInfo();
        // The presenter keeps this view until onDestroyView calls destroyView. Its callbacks check
        // isActive, so results that arrive after teardown are dropped.
        mPresenter = new YBHomePresenter(this);
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yb_fragment_home, container, false);
    }

    @Override
    public void initView() {
        // Must run before any CircleTinyPref reads. findById must also run before the fields below are
        // used.
        CircleTinyPref.getInstance().init(SixfootLibApplication.getInstance());
        findById();
        // The stored city name is used for both the label and the location filter. When it is null
        // or empty, both fall back to 北京市.
        mCityName = EasySharePreference.getStr(mActivity, "yb_address");
        if (mCityName != null && !TextUtils.isEmpty(mCityName)) {
            location = mCityName;
        } else {
            location = "北京市";
            mCityName = "北京市";
        }
        mAddress.setText(mCityName);
        initSwipeRefresh();
        // Pages are counted from 0, matching the mPage reset in reqContents and onRefresh, and the
        // presenter treats page 0 as a fresh list.
        mIndexList.setStartPageIndex(0);
        mIndexList.setVisibleThreshold(1);
        mIndexList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new YBHomeAdapter(getActivity());
        mIndexList.setAdapter(mAdapter);
        mIndexList.setEndLessListener(this);
        // A card tap opens the detail screen by the card's id. Null items are ignored.
        mAdapter.setItemClickListener((v, datas) -> {
            if (datas != null)
                YBDetailActivity.launch(getActivity(), datas.id);
        });
        initListener();

        mTimeRecyclerList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mTimeAdapter2 = new YBTimeAdapter2(getActivity());
        mTimeRecyclerList.setAdapter(mTimeAdapter2);
        // Picking a time chip sets the time window and reloads from page 0. The presenter's "全部"
        // chip has null bounds, so picking it clears the time filter.
        mTimeAdapter2.setItemClickListener((item, position) -> {
            if (item == null) {
                return;
            }
            begin_time = item.begin_time;
            end_time = item.end_time;
            reqContents();

        });

    }

    @Override
    protected void onLazyLoad() {
        // The first visible load fetches page 0 with the current filters and builds the time
        // chips.
        reqContents();
        mPresenter.getTimeList();
    }


    /**
     * Shows the spinner and resets to page 0. It also attaches the endless listener again, because
     * noMoreData detaches it and paging would otherwise stay off. The spinner is hidden by the
     * presenter's onFinish.
     */
    private void reqContents() {
        mSwipeLayout.setRefreshing(true);
        mPage = 0;
        mIndexList.setStartPageIndex(0);
        mIndexList.setEndLessListener(this);
        mPresenter.getDataList(mPage, COUNT, begin_time, end_time, place_list, location);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used when the address label opens the location screen. "境外全部"
        // sets location to a quoted empty string, sets place_list to "1000001" and hides the
        // nearby section. "国内全部" does the same but clears place_list. Any other name becomes the
        // location filter, with nearby shown.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            mCityName = data.getStringExtra("name");
            mAddress.setText(mCityName);

            if (mCityName.equals("境外全部")) {
                this.location = "\"\"";
                this.place_list = "1000001";
                mAdapter.setShowNearby(false);
                reqContents();
            } else if (mCityName.equals("国内全部")) {
                this.location = "\"\"";
                this.place_list = null;
                mAdapter.setShowNearby(false);
                reqContents();
            } else {
                this.location = mCityName;
                this.place_list = null;
                mAdapter.setShowNearby(true);
                reqContents();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches this view so late network callbacks are dropped.
        mPresenter.destroyView();
    }

    @Override
    public void setNearbyList(List<YBCard> list) {
        mAdapter.setListNearby(list);
    }

    @Override
    public void setList(List<YBCard> list) {
        mAdapter.setList(list);
    }

    @Override
    public void addList(List<YBCard> list) {
        mAdapter.addList(list);
    }

    @Override
    public void completeLoadMore() {
        mIndexList.completeLoadMore();
    }

    /**
     * Stops the load-more indicator and detaches the listener, so no more pages are requested
     * until reqContents or onRefresh attach it again. The presenter also calls this on a failed
     * request.
     */
    @Override
    public void noMoreData() {
        mIndexList.completeLoadMore();
        mIndexList.setEndLessListener(null);
    }

    @Override
    public void hideRefresh() {
        // Does nothing when called before findById has bound the layout.
        if (mSwipeLayout != null)
            mSwipeLayout.setRefreshing(false);
    }


    @Override
    public void showContent() {
        mSwipeLayout.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }


    @Override
    public void showEmpty() {
        // Hides the whole list area, refresh gesture included. The presenter picks this or
        // showContent only for page 0.
        mSwipeLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRegionList(List<YBRegion> list) {

        // Each call builds a new region popup and wires its tabs and adapter before the list is
        // checked. After a null list the popup still exists, so later taps on the region selector
        // toggle this empty popup instead of asking for regions again.
        View contentView = getLayoutInflater().inflate(R.layout.yb_popup_view_region, null, false);
        createPopupWindowRegion(contentView);

        mRegionList = contentView.findViewById(R.id.recycle_region);
        mTvAll = contentView.findViewById(R.id.tv_all);
        mCountryIn = contentView.findViewById(R.id.tv_country_in);
        mCountryOut = contentView.findViewById(R.id.tv_country_out);

        mTvAll.setOnClickListener(this);
        mCountryIn.setOnClickListener(this);
        mCountryOut.setOnClickListener(this);

        mRegionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRegionAdapter = new YBRegionAdapter(getActivity());
        mRegionList.setAdapter(mRegionAdapter);

        if (list == null) {
            return;
        }
        // The list is expected to hold the domestic root (id 1000000) at index 0 and the abroad
        // root (id 1000001) at index 1. A root with another id or without sub-regions adds
        // nothing.
        YBRegion inRegion = list.get(0);
        if (inRegion != null && inRegion.id == 1000000) {
            if (inRegion.sub != null && !inRegion.sub.isEmpty()) {
                mRegionAllData.addAll(inRegion.sub);
                mRegionInData.add(new YBRegion(0, "全部", null));
                mRegionInData.addAll(inRegion.sub);
            }
        }

        YBRegion outRegion = list.get(1);
        if (outRegion != null && outRegion.id == 1000001) {
            if (outRegion.sub != null && !outRegion.sub.isEmpty()) {
                mRegionAllData.addAll(outRegion.sub);
                mRegionOutData.add(new YBRegion(0, "全部", null));
                mRegionOutData.addAll(outRegion.sub);
            }
        }

        // The popup opens on the "all" tab, which shows both groups' sub-regions without the
        // synthetic "全部" entries.
        onClickRegionById(R.id.tv_all);


        mRegionAdapter.setItemClickListener((view, position) -> {
            YBRegion bean = mRegionAdapter.getItem(position);
            if (bean == null) {
                return;
            }

            mRegionAdapter.setSelectId(bean.id);
            // The region filter is the root id of the picked entry's group joined to the picked
            // id. For example, domestic id 12 gives "1000000-12", and the domestic "all" item
            // gives "1000000-0".
            place_list = (mRegionOutData.contains(bean) ? "1000001" : "1000000") + "-" + bean.id;
            mTvRegion.setText(bean.name);

            // Closes the popup before reloading with the new region filter.
            if (mPopupWindowRegion != null && mPopupWindowRegion.isShowing()) {
                mPopupWindowRegion.dismiss();
            }

            reqContents();

        });


    }


    @Override
    public void setTimeList(List<YBTimeBean> list) {
        // The chips go to the horizontal time list bound in initView.
        mTimeAdapter2.setList(list);
    }

    @Override
    public void showLoading() {
        mSwipeLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mSwipeLayout.setRefreshing(false);

    }

    private void findById() {
        // Binds the layout views. It must run before initListener, initSwipeRefresh or any view
        // callback touches these fields.
        mAddress = mRootView.findViewById(R.id.tv_address);
        mIndexList = mRootView.findViewById(R.id.recycle_data);
        mSwipeLayout = mRootView.findViewById(R.id.swipe_layout);
        mRlRegion = mRootView.findViewById(R.id.select_region);
        mRlTime = mRootView.findViewById(R.id.select_time);
        mTvTime = mRootView.findViewById(R.id.tv_select_time);
        mTvRegion = mRootView.findViewById(R.id.tv_select_region);
        mDivider = mRootView.findViewById(R.id.view_divider);
        mCreateView = mRootView.findViewById(R.id.iv_create);
        mEmptyView = mRootView.findViewById(R.id.tv_empty);
        mTimeRecyclerList = mRootView.findViewById(R.id.recycle_time_list);


        mBack = mRootView.findViewById(R.id.iv_back);
    }

    private void initListener() {
        mRlRegion.setOnClickListener(this);
        mRlTime.setOnClickListener(this);
        mAddress.setOnClickListener(this);
        mCreateView.setOnClickListener(this);
        mBack.setOnClickListener(this);

    }

    private void initSwipeRefresh() {
        if (mSwipeLayout == null) {
            return;
        }
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light, android.R.color.holo_green_light);
    }

    private void createPopupWindowTime(View contentView) {
        // Builds a full-screen popup that takes focus, with a tinted background, and dismisses on
        // an outside touch. On dismiss it clears the label's selected state, which showAsDropDown
        // callers set.
        mPopupWindowTime = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindowTime.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
        mPopupWindowTime.setOutsideTouchable(true);
        mPopupWindowTime.setTouchable(true);
        mPopupWindowTime.setOnDismissListener(() -> {
            mTvTime.setSelected(false);
        });
    }

    private void createPopupWindowRegion(View contentView) {
        // Same setup as the time popup, but dismissing clears the region label's selected state.
        mPopupWindowRegion = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindowRegion.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
        mPopupWindowRegion.setOutsideTouchable(true);
        mPopupWindowRegion.setTouchable(true);
        mPopupWindowRegion.setOnDismissListener(() -> {
            mTvRegion.setSelected(false);
        });
    }


    @Override
    public void onRefresh() {
        // Does the same reset as reqContents, except it does not set the spinner, because the
        // swipe gesture has already shown it.
        mPage = 0;
        mIndexList.setStartPageIndex(0);
        mIndexList.setEndLessListener(this);
        mPresenter.getDataList(mPage, COUNT, begin_time, end_time, place_list, location);
    }

    @Override
    public void onLoadMoreData(int currentPage) {
        // currentPage comes from the endless list, counted from start index 0. The presenter
        // appends any nonzero page.
        mPage = currentPage;
        mPresenter.getDataList(mPage, COUNT, begin_time, end_time, place_list, location);

    }

    @Override
    public void onClick(View v) {
        // R.id values are not constants in a library module, so no switch here
        int id = v.getId();
        if (id == R.id.tv_address) {
            Intent intent0 = new Intent(getActivity(), YBLocationActivity.class);
            intent0.putExtra("address", mCityName);
            // The chosen city comes back in onActivityResult under request code 1001.
            startActivityForResult(intent0, 1001);

        } else if (id == R.id.select_region) {
            // The first tap only requests regions, and the popup is built in setRegionList. The
            // popup then appears on the next tap, and after that taps toggle it below the divider.
            if (mPopupWindowRegion == null) {
                mPresenter.getRegions();
                return;
            }
            if (mPopupWindowRegion.isShowing()) {
                mPopupWindowRegion.dismiss();
            } else {
                mPopupWindowRegion.showAsDropDown(mDivider);
                mTvRegion.setSelected(true);
            }
        } else if (id == R.id.select_time) {
            // While no time popup exists, a tap only rebuilds the time chips through getTimeList.
            if (mPopupWindowTime == null) {

                mPresenter.getTimeList();
                return;
            }
            if (mPopupWindowTime.isShowing()) {
                mPopupWindowTime.dismiss();
            } else {
                mPopupWindowTime.showAsDropDown(mDivider);
                mTvTime.setSelected(true);
            }

        } else if (id == R.id.tv_all || id == R.id.tv_country_in || id == R.id.tv_country_out) {
            onClickRegionById(id);

        } else if (id == R.id.iv_create) {

            // Guests are sent to login instead of the create screen.
            if (UserInfoInstance.instance.isGuestUser()) {
                WebViewWithToolBarActivity.navigationToLogin(this);
            } else {
                Intent intent = new Intent(getActivity(), YBCreateActivity.class);
                startActivity(intent);
            }


        } else if (id == R.id.iv_back) {
            getActivity().finish();
        }
    }

    /**
     * Each tab swaps the list shown in the region adapter and updates the selected state of the
     * three tabs. Only the abroad tab also applies a filter: it sets place_list to "1000001",
     * closes the popup and reloads at once.
     */
    private void onClickRegionById(int id) {
        if (id == R.id.tv_all) {
            mTvAll.setSelected(true);
            mCountryIn.setSelected(false);
            mCountryOut.setSelected(false);
            mRegionAdapter.setList(mRegionAllData);

        } else if (id == R.id.tv_country_in) {
            mTvAll.setSelected(false);
            mCountryIn.setSelected(true);
            mCountryOut.setSelected(false);
            mRegionAdapter.setList(mRegionInData);

        } else if (id == R.id.tv_country_out) {
            mTvAll.setSelected(false);
            mCountryIn.setSelected(false);
            mCountryOut.setSelected(true);
            mRegionAdapter.setList(mRegionOutData);
            place_list = "1000001";// 境外
            mTvRegion.setText("境外");

            if (mPopupWindowRegion != null && mPopupWindowRegion.isShowing()) {
                mPopupWindowRegion.dismiss();
            }
            reqContents();

        }
    }
}
