/*
 * Lists the user's own place comments and pages them by a time cursor instead of a page number.
 * Each request sends cursorTime and a page size of 25. A first-page request resets the cursor to
 * the current time in seconds. Each non-empty response moves the cursor to the updated time of the
 * last comment received. The first non-empty response creates the adapter, which is reused after
 * view recreation, and later first-page responses clear it before appending. onFinish stops the
 * refresh indicator and shows the empty view when no comments are held.
 */
package com.brivelin.sixfoot.fragments;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.adapters.PlaceMineCommentsAdapter;
import com.brivelin.sixfoot.http.response.ResponsePlaceUserComments;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.views.BaseListFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 我的评论列表
 */
public class PlaceMineCommentsFragment extends BaseListFragment {


    /**
     * Null until a non-empty response arrives. It is kept when the view is destroyed, so
     * onViewCreated can reattach it.
     */
    private PlaceMineCommentsAdapter adapter5;
    /**
     * Seconds value sent as the start point of the next request. It stays zero only before the
     * first request, and that zero also forces a reset to the current time.
     */
    private long cursorTime;

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(adapter5 == null){
            loadData(true);
        } else {
            setAdapter(adapter5);
        }
    }

    /**
     * Both hooks ignore pageNo; where the list continues is decided solely by cursorTime.
     */
    @Override
    protected void loadPage(int pageNo) {
        updateEmptyState();
    }

    @Override
    protected void fetchData() {
        updateEmptyState();
    }

    private void updateEmptyState() {
        // A first-page request starts from the current time in seconds, so 1234567890123 ms becomes
        // 1234567890.
        if (cursorTime == 0 || isFirstPage()) { //客户端生成时间戳来发起时间
            cursorTime = System.currentTimeMillis() / 1000;
        }
        SixfootFactory.getService(IServicePlace.class)
                .getPlaceUserComments(cursorTime, 25)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponsePlaceUserComments>() {
                    @Override
                    public void onSuccess(ResponsePlaceUserComments data) {
                        showComments(data);
                    }

                    public void showComments(ResponsePlaceUserComments responsePlaceUserComments) {
                        // An empty page returns before touching the adapter. The list and the cursor
                        // stay as they were, load-more is turned off, and onFinish still decides
                        // the empty view.
                        if (CollectionUtils.isEmpty(responsePlaceUserComments.getPlaceMineComment())) {
                            setLoadMoreEnabled(false);
                            return;
                        }
                        // The first non-empty page is copied into a new adapter. No item click
                        // listener is attached in this fragment.
                        if(adapter5 == null){
                            adapter5 = new PlaceMineCommentsAdapter(getContext(), new ArrayList<>(responsePlaceUserComments.getPlaceMineComment()));
                            setAdapter(adapter5);
                        } else {
                            // On refresh the old comments are dropped, so the list restarts from
                            // the cursor just reset to now.
                            if(isFirstPage()){
                                adapter5.clear();
                            }
                            adapter5.addData(responsePlaceUserComments.getPlaceMineComment());
                        }
                        // 以最后一条评论的更新时间作为下一页的游标
                        if (responsePlaceUserComments.getPlaceMineComment().size() > 0) {
                            // Whichever comment the server returns last sets the next cursor. With
                            // 25 comments, the 25th one's updated value becomes the start of the
                            // next request.
                            cursorTime = responsePlaceUserComments.getPlaceMineComment()
                                    .get(responsePlaceUserComments.getPlaceMineComment().size()-1).getUpdated();
                        }
                        // 25 comments keep load-more on; 24 or fewer mark the end of the list.
                        setLoadMoreEnabled(responsePlaceUserComments.getPlaceMineComment().size() >= 25);
                    }

                    @Override
                    public void onFinish() {
                        setRefreshing2(false);
                        setEmptyVisible(adapter5 == null || adapter5.getData().isEmpty());
                    }
                });

    }

    @Override
    public int getLayoutId() {
        return R.layout.sample_recycler_view;
    }
}
