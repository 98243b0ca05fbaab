/*
 * Lists the current user's place comments in a vertical list, paged by a time cursor instead of a
 * page number. reloadData resets the cursor so the next request starts from the current time. Each
 * non-empty response moves the cursor to the updated time of its last comment, and loadPage
 * continues from there. The adapter is created on the first non-empty response; after that, the
 * first page replaces its data and later pages append.
 */
package com.brivelin.sixfoot.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.adapters.PlaceMineCommentsAdapter;
import com.brivelin.sixfoot.http.response.ResponsePlaceUserComments;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.views.PullRefreshFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class PlaceMinePlaceCommentsFragment extends PullRefreshFragment {
    /**
     * Cursor in seconds. Zero means the next request starts from the current time.
     */
    private long cursorTime;
    private PlaceMineCommentsAdapter commentsAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.sample_recycler_view;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (commentsAdapter == null) {
            startRefreshing(true);
        } else {
            setAdapter(commentsAdapter);
        }
    }

    @Override
    protected void loadPage(int page) {
        refreshEmptyView();
    }

    @Override
    protected void reloadData() {
        // Resetting here makes the next request start from now instead of continuing after the
        // last item loaded.
        cursorTime = 0;
        refreshEmptyView();
    }

    private void refreshEmptyView() {
        // Milliseconds are divided by 1000, so the cursor is in seconds like the updated values
        // copied into it later.
        cursorTime = cursorTime == 0 ? System.currentTimeMillis() / 1000 : cursorTime;
        // Requests 25 comments at the cursor.
        SixfootFactory.getService(IServicePlace.class).getPlaceUserComments(cursorTime, 25).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponsePlaceUserComments>() {
                    @Override
                    public void onSuccess(ResponsePlaceUserComments response) {
                        handleComments(response);
                    }

                    public void handleComments(ResponsePlaceUserComments response) {
                        if (response == null) {
                            return;
                        }
                        // An empty or missing list ends has-more and returns early, leaving the
                        // cursor and adapter unchanged.
                        if (CollectionUtils.isEmpty(response.getPlaceMineComment())) {
                            setHasMore(false);
                            return;
                        }
                        if (commentsAdapter == null) {
                            // The adapter takes a copy of the first list, so later changes to the
                            // response list do not reach it.
                            commentsAdapter = new PlaceMineCommentsAdapter(getContext(), new ArrayList<>(response.getPlaceMineComment()));
                            setAdapter(commentsAdapter);
                        } else {
                            if (isFirstPage()) {
                                commentsAdapter.clearData();
                            }
                            commentsAdapter.addData(response.getPlaceMineComment());
                        }
                        // The cursor becomes the last comment's updated time, and the next
                        // loadPage request starts from that point.
                        if (response.getPlaceMineComment().size() > 0) {
                            cursorTime = response.getPlaceMineComment().get(response.getPlaceMineComment().size() - 1).getUpdated();
                        }
                        // A full page of 25 keeps paging on; a shorter page ends it.
                        setHasMore(response.getPlaceMineComment().size() >= 25);
                    }

                    @Override
                    public void onFinish() {
                        setRefreshing(false);
                        // Runs after the success path, so an empty first response leaves the
                        // adapter null and shows the empty view.
                        setEmptyVisible(commentsAdapter == null || commentsAdapter.getData().isEmpty());
                    }
                });
    }
}
