/*
 * Shows one paged list of cards whose source depends on the type argument: 1 calls getMineList,
 * any other value getJoinList, and only type 1 shows the create entry. The fragment acts as the
 * presenter's view and keeps the current page in mPage. It asks for page 0 on lazy load or
 * pull-to-refresh, and for later pages when the endless list reports an offset. Tapping an item
 * opens the detail screen by card id.
 */
package com.belvivex.yuebanlib.module.mine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.R2;
import com.belvivex.yuebanlib.base.YBBaseFragment;
import com.belvivex.yuebanlib.model.YBCard;
import com.belvivex.yuebanlib.module.create.YBCreateActivity;
import com.belvivex.yuebanlib.module.detail.YBDetailActivity;

import java.util.List;

import velverix.EndLessListener;
import velverix.EndLessRecyclerView;

public class YBMyYueBanFragment extends YBBaseFragment implements YBMineContract.View , EndLessListener,
        SwipeRefreshLayout.OnRefreshListener {

    @BindView(R2.id.recycle_data)
    EndLessRecyclerView recycleData;
    @BindView(R2.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R2.id.empty_nearby)
    View tvEmpty;
    @BindView(R2.id.create_layout)
    View createLayout;

    // 发布
    public static final int TYPE_PUBLISH = 1;
    // 参加
    public static final int TYPE_JOINED = 2;

    private YBMyAdapter mAdapter;

    Unbinder unbinder;

    private YBMineContract.Presenter mPresenter;

    private int mPage = 0;
    public static final int COUNT = 10;

    private int type; // 1 发布 2 参加

    /**
     * Type travels only in the arguments, so instances must come from here; createView reads it
     * back through getArguments, which is null for a fragment given no arguments.
     */
    public static YBMyYueBanFragment newInstance(int type){
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);

        YBMyYueBanFragment fragment = new YBMyYueBanFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.yb_fragment_mine_yb,container,false);
        unbinder = ButterKnife.bind(this,view);
        // The presenter is created once the views are bound and is released in onDestroyView.
        mPresenter = new YBMinePresenter(this);
        return view;
    }

    @Override
    public void initView() {
        UserInfoInstance.instance.getUserInfo();

        initSwipeRefresh();

        // Start index 0 matches the first value of mPage and the presenter's test for page 0 as
        // the first page.
        recycleData.setStartPageIndex(0);
        recycleData.setVisibleThreshold(1);
        recycleData.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new YBMyAdapter(getActivity());
        recycleData.setAdapter(mAdapter);
        recycleData.setEndLessListener(this);
        mAdapter.setItemClickListener((v, p) -> {
            YBCard card = mAdapter.getList().get(p);
            if(card.status == 3 && type == 1){
                YBDetailActivity.launch(getActivity(),card.id);
            } else {
                YBDetailActivity.launch(getActivity(),card.id);
            }

        });
        // The create entry is shown only for type 1, here and again in showContent.
        createLayout.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        createLayout.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(),YBCreateActivity.class));
        });
    }



    // ----------------------------------下拉刷新加载---------------------------------------------
    public static void startActivity(Context context, String className, Bundle bundle) {
        // Builds an explicit intent from a class name inside the calling app's own package and
        // starts it with the given extras.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), className));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void initSwipeRefresh() {
        if (swipeLayout == null) return;

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light, android.R.color.holo_green_light);
    }

    @Override
    protected void onLazyLoad() {
        // The first load uses mPage as it stands, which is 0 unless a load-more has already moved
        // it.
        showLoading();
        if(type == 1){
            mPresenter.getMineList(mPage,COUNT);
        }else{
            mPresenter.getJoinList(mPage,COUNT);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the presenter's view first turns any response still in flight into a no-op
        // before unbind nulls the bound views.
        mPresenter.destroyView();
        unbinder.unbind();

    }

    @Override
    public void setList(List<YBCard> cards) {
        mAdapter.setList(cards);
    }

    @Override
    public void addList(List<YBCard> cards) {
        mAdapter.addList(cards);
    }

    @Override
    public void completeLoadMore() {
        recycleData.completeLoadMore();
    }

    @Override
    public void noMoreData() {
        // 直接取消加载更多功能
        recycleData.completeLoadMore();
        // Detaching the listener stops further onLoadMoreData calls; only onRefresh attaches it
        // again.
        recycleData.setEndLessListener(null);
    }

    @Override
    public void showContent() {
        swipeLayout.setVisibility(View.VISIBLE);
        if(type == 1){
            createLayout.setVisibility(View.VISIBLE);
        }
        tvEmpty.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        showWaitDialog();
    }

    @Override
    public void hideLoading() {
        // Null-checked because unbind clears swipeLayout.
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
        dismissWaitDialog();
    }

    @Override
    public void showEmpty() {
        // Hiding the swipe layout hides the list with it; createLayout is left as it was.
        swipeLayout.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.VISIBLE);
    }


    @Override
    public void onLoadMoreData(int offSet) {
        // The offset from the endless list is used directly as the page number, so the presenter
        // handles any offset above 0 as a later page.
        mPage = offSet;
        if(type == 1){
            mPresenter.getMineList(mPage, COUNT);
        }else{
            mPresenter.getJoinList(mPage, COUNT);
        }
    }

    @Override
    public void onRefresh() {
        // Page and start index go back to 0 and the listener is attached again, since noMoreData
        // may have removed it; the page 0 result then replaces the list.
        mPage = 0;
        // 初始化分页数据
        recycleData.setStartPageIndex(0);
        recycleData.setEndLessListener(this);

        // 刷新数据
        if (type == 1){
            mPresenter.getMineList(mPage, COUNT);
        }else{
            mPresenter.getJoinList(mPage, COUNT);
        }
    }
}
