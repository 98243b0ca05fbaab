/*
 * Lists the reviews of one place in a paged, pull-to-refresh list, and a menu item opens the
 * add-comment screen. The arguments supply the place id and whether the user has commented.
 * loadComments fetches 25 reviews per page by item offset; its three callbacks fill the adapter,
 * stop refreshing and toggle the empty view. Each row is a CommentViewHolder that shows one review
 * and hands liking to its own PlaceCommentPresenter. An EventPlaceAddComment that carries a
 * comment triggers a reload when the list already has items.
 */
package com.brivelin.sixfoot.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.PlaceAddCommentActivity;
import com.brivelin.sixfoot.adapters.RecyclerListAdapter;
import com.brivelin.sixfoot.beans.events.EventPlaceAddComment;
import com.brivelin.sixfoot.http.response.ResponsePlaceComment;
import com.brivelin.sixfoot.http.response.ResponsePlaceComments;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.presenter.PlaceCommentPresenter;
import com.brivelin.sixfoot.utils.DateTimeUtils;
import com.brivelin.sixfoot.views.FlexibleRatingBar;
import com.brivelin.sixfoot.views.PullRefreshFragment;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlaceCommentListFragment extends PullRefreshFragment implements RecyclerListAdapter.OnItemClickListener {

    private long placeId;

    private PlaceCommentAdapter commentAdapter;
    private boolean commented;

    @Override
    public int getLayoutId() {
        return R.layout.sample_recycler_view;
    }

    @Override
    public void onItemClick(View v, Object data, int position) {
        onCommentClick(v, (ResponsePlaceComment) data, position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Arguments must be set before onCreate runs; placeId defaults to 0 and commented to false
        // when absent.
        placeId = getArguments().getLong("placeId", 0L);
        commented = getArguments().getBoolean("commented", false);

    }

    /**
     * Only a non-null comment on a list that already has items starts a refresh; an empty or
     * unbuilt list is left alone.
     */
    public void onEventMainThread(EventPlaceAddComment event) {
        if (event.comment != null) {
            if (commentAdapter != null && !CollectionUtils.isEmpty(commentAdapter.getItems())) {
                startRefreshing(false);
            }
        }
    }


    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view always reloads, even when a kept adapter is reattached first.
        if (commentAdapter != null) {
            setAdapter(commentAdapter);
        }
        startRefreshing(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_comment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add_comment) {
            // The menu action opens the add-comment screen through refreshEmptyView; the item is
            // still passed on to super.
            refreshEmptyView();
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshEmptyView() {
        startActivity(new Intent(getActivity(), PlaceAddCommentActivity.class)
                .putExtra("placeId", placeId)
                .putExtra("commented", commented));
    }

    @Override
    protected void loadPage(int newPage) {
        loadComments();
    }

    @Override
    protected void reloadData() {
        loadComments();
    }

    /**
     * Results arrive on the main thread. showPlaceComments handles each response, and either
     * onLoadError or onLoadComplete then ends the load.
     */
    private void loadComments() {
        // start_idx is an item offset: page 1 starts at 0, page 2 at 25.
        SixfootFactory.getService(IServicePlace.class).getPlaceComments(placeId, (getPage() - 1) * 25, 25)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::showPlaceComments, this::onLoadError, this::onLoadComplete);

    }

    private void showPlaceComments(ResponsePlaceComments response) throws Exception {
        // A response with ret false leaves the list unchanged; onLoadComplete still updates the
        // empty view.
        if (response.ret) {
            if (commentAdapter == null) {
                // The first success builds the adapter from a copy of the reviews and attaches it.
                // Later loads clear the list on page 1 and append on other pages.
                commentAdapter = new PlaceCommentAdapter(getContext(), new ArrayList<>(response.data.reviews));
                commentAdapter.setOnItemClickListener(this);
                setAdapter(commentAdapter);
            } else {
                if (isFirstPage()) {
                    commentAdapter.clear();
                    commentAdapter.addAll(response.data.reviews);
                } else {
                    commentAdapter.addAll(response.data.reviews);
                }
            }
            // 25 reviews mean more may follow; fewer end paging.
            setHasMore(response.data.reviews.size() >= 25);
        }
    }

    //    onComplete
    private void onLoadComplete() throws Exception {
        setRefreshing(false);

        // The empty view shows when no adapter exists yet or it holds no items, for example after
        // a first page with ret false.
        setEmptyVisible(null == commentAdapter || commentAdapter.getItems().isEmpty());
    }

    private void onLoadError(Throwable e) throws Exception {
        setRefreshing(false);

        // An error ends refreshing the same way and keeps the current items.
        setEmptyVisible(null == commentAdapter || commentAdapter.getItems().isEmpty());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onCommentClick(View v, ResponsePlaceComment comment, int position) {
    }

    class PlaceCommentAdapter extends RecyclerListAdapter<ResponsePlaceComment> {

        public PlaceCommentAdapter(Context context, List<ResponsePlaceComment> list) {
            super(context, list);
        }

        /**
         * Every view type inflates the same row layout.
         */
        public ViewHolder createCommentHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.part_place_detail_block_4, parent, false);
            return new CommentViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCommentHolder(parent, viewType);
        }

        class CommentViewHolder extends ViewHolder {

            ImageView ivAvatar;
            TextView tvCommentNickname;
            TextView tvCommentDate;
            FlexibleRatingBar rating;
            TextView tvComment;

            TextView tvLikeCount;

            PlaceCommentPresenter presenter;

            public CommentViewHolder(View itemView) {
                super(itemView);
                // Views are bound before the presenter is created, and each holder keeps one
                // presenter for its lifetime.
                ButterKnife.bind(this, itemView);
                initPresenter();
            }

            @Override
            public void bind(ResponsePlaceComment item) {
                super.bind(item);

                GlideUtils.loadImage(item.user_avatar_url, ivAvatar);
                tvCommentNickname.setText(item.user_nickname);
                // updated is in seconds. Multiplying by 1000L gives milliseconds in long
                // arithmetic, so 1,000 s becomes 1,000,000 ms without wrapping at the int limit.
                tvCommentDate.setText(DateTimeUtils.formatDate(new Date(item.updated * 1000L)));
                tvComment.setText(item.content);
                rating.setRating(item.star);

                // The presenter draws both the like icon and the like count on tvLikeCount.
                presenter.updateLikeIcon(tvLikeCount, item);

                presenter.updateLikeCount(tvLikeCount, item);

                // The listener is replaced on every bind, so a recycled holder likes the item it
                // currently shows.
                tvLikeCount.setOnClickListener(v -> onLikeClick(item, v));
            }

            private void onLikeClick(ResponsePlaceComment item, View v) {
                // Logs an analytics event before the presenter sends the like for this place and
                // comment.
                MobclickAgent.onEvent(PlaceCommentAdapter.this.getContext(), "Destination_AddZan", "AllRating");
                presenter.likeComment(placeId, tvLikeCount, item);
            }

            private void initPresenter() {
                if (presenter == null) {
                    presenter = new PlaceCommentPresenter(PlaceCommentAdapter.this.getContext());
                }
            }

        }
    }
}
