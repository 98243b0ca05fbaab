/*
 * Shows the detail screen for one place, identified by a long id passed in the launching intent.
 * onCreate binds the views, registers with the event bus, starts the detail request and wires the
 * app bar listener. When the response arrives on the main thread, it is stored in placeDetail, and
 * bindPlaceDetail fills each section, installs the scroll listener and hands the points of
 * interest to the map fragment. The want-to-visit, been-to and collect toggles change
 * placeDetail.data and the UI at once, disable their control during the request, take the server's
 * selected state on success and toggle back on error. Scrolling either the content or the app bar
 * slides the bottom bar out or back in.
 */
package com.brivelin.sixfoot.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.search.result.ProSearchResultActivity;
import com.brivelin.sixfoot.beans.events.EventPlaceAddComment;
import com.brivelin.sixfoot.beans.events.EventPlaceBeenToDecrease;
import com.brivelin.sixfoot.beans.events.EventPlaceBeenToIncrease;
import com.brivelin.sixfoot.beans.events.EventPlacePidCollectStateChange;
import com.brivelin.sixfoot.beans.events.EventPlaceWantToDecrease;
import com.brivelin.sixfoot.beans.events.EventPlaceWantToIncrease;
import com.brivelin.sixfoot.fragments.PlaceMapFragment;
import com.brivelin.sixfoot.fragments.RecommendTripFragment;
import com.brivelin.sixfoot.http.response.ResponsePlaceComment;
import com.brivelin.sixfoot.http.response.ResponsePlaceDetail;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiCollect;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiItem;
import com.brivelin.sixfoot.http.response.ResponseRecommendTripItem;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.base.BaseActivity;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.presenter.PlaceCommentPresenter;
import com.brivelin.sixfoot.utils.DateTimeUtils;
import com.brivelin.sixfoot.utils.LogUtils;
import com.brivelin.sixfoot.views.ExpandableTextView;
import com.brivelin.sixfoot.views.FlexibleRatingBar;
import com.brivelin.v2.biz.flutter.SFRouter;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The view fields have package access so the generated binder can assign and clear them directly.
 */
public class PlaceDetailActivity extends BaseActivity {


    ImageView backdrop;
    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbar;
    AppBarLayout appbar;
    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy, after which every bound
     * view field is null.
     */
    Unbinder unbinder;
    ExpandableTextView tvDescription;
    TextView tvTags;
    ViewPager viewPageRecommendTrips;
    TextView tvMoreTrips;
    TextView tvCheckoutSolution;
    CirclePageIndicator indicatorRecommendViewPager;
    LinearLayout llContainer;
    NestedScrollView nestedScrollView;
    RelativeLayout rlHeaderContainer;
    TextView tvPlacePeopleVisited;
    FlexibleRatingBar ratingPlace;
    CheckBox cbxWantToVisit;
    CheckBox cbxAlreadyVisited;
    LinearLayout llMapContainer;
    LinearLayout llBottom;
    TextView tvPlaceDoCollect;
    LinearLayout llPlaceDoCollect;
    TextView tvPlaceAddComment;
    LinearLayout llPlaceAddComment;
    LinearLayout llLoading;
    TextView tvLoadState;
    ProgressBar progressLoading;
    private long placeId;
    /**
     * Null until the detail request succeeds. requestBeenTo and requestWantTo return early while
     * it or its data is null.
     */
    private ResponsePlaceDetail placeDetail;

    private PlaceCommentPresenter commentPresenter;
    /**
     * Integer.MIN_VALUE means no scroll position has been seen yet, so the first scroll event only
     * records a baseline.
     */
    private int lastScrollY = Integer.MIN_VALUE;
    private int lastAppBarOffset = Integer.MIN_VALUE;
    /**
     * Vertical shift that places the header at the bottom of the expanded app bar, measured once
     * after the first layout.
     */
    private int headerScrollOffset;


    /**
     * Only placeId is put in the extras, so the "from" value read in onCreate is null when the
     * screen is opened this way.
     */
    public static void start(Context context, long placeId) {
        Intent intent = new Intent(context, PlaceDetailActivity.class);
        intent.putExtra("placeId", placeId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, because binding looks the views up in
        // the inflated layout.
        setContentView(R.layout.activity_place_detail);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        Bundle bundle = getIntent().getExtras();
        // getLong gives 0 when the extra is absent, and 0 is then requested as the place id.
        placeId = bundle.getLong("placeId");
        LogUtils.debug("------------placeId------------" + placeId);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The request starts before the listeners are attached, but its result is delivered on the
        // main thread.
        loadPlaceDetail();
        setupAppBarListener(toolbar);
        // Posting defers the header measurement until the app bar and header have been laid out
        // and have real heights.
        appbar.post(this::initHeaderPosition);
        setupCheckboxListeners();

        MobclickAgent.onEvent(this, "Destination_ShowDetail", getIntent().getExtras().getString("from"));
    }

    private void initHeaderPosition() {
        // For example, an app bar 600 px tall, a header 200 px tall and a status bar 60 px tall
        // give 600 - 200 - 60 = 340.
        headerScrollOffset = appbar.getHeight() - rlHeaderContainer.getHeight();
        headerScrollOffset -= getStatusBarHeight();
        rlHeaderContainer.setTranslationY(headerScrollOffset);
    }

    private void bindScrollListener() {
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    onNestedScroll(v, scrollX, scrollY, oldScrollX, oldScrollY);
                });
    }

    private void onNestedScroll(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Content moving up (scrollY growing) hides the bottom bar, and moving down shows it. For
        // example, readings of 100 then 140 hide it, and a following 120 shows it again.
        if (lastScrollY == Integer.MIN_VALUE) {
            lastScrollY = scrollY;
        } else if (scrollY > lastScrollY) {
            hideBottomBar();
        } else if (scrollY < lastScrollY) {
            showBottomBar();
        }
        lastScrollY = scrollY;
    }

    private void setupCheckboxListeners() {
        cbxWantToVisit.setOnClickListener(View -> onWantToVisitClick(View));
        cbxAlreadyVisited.setOnClickListener(View -> onAlreadyVisitedClick(View));
    }

    private void onWantToVisitClick(View view) {
        // By the time the listener runs the CheckBox has already toggled itself, so "on" means the
        // box is now checked.
        MobclickAgent.onEvent(this, "Destination_WantToGo", cbxWantToVisit.isChecked() ? "on" : "off");
        if (checkGuestLogin()) {
            // A guest's click is undone by flipping the box back, because checkGuestLogin has
            // already sent the user to log in.
            cbxWantToVisit.setChecked(!cbxWantToVisit.isChecked());
            return;
        }
        requestWantTo();
    }

    private void onAlreadyVisitedClick(View view) {
        MobclickAgent.onEvent(this, "Destination_Been", cbxAlreadyVisited.isChecked() ? "on" : "off");
        if (checkGuestLogin()) {
            cbxAlreadyVisited.setChecked(!cbxAlreadyVisited.isChecked());
            return;
        }
        requestBeenTo();
    }

    private void requestBeenTo() {
        // Copied to a local so the null check and the call below read the same reference.
        ResponsePlaceDetail placeDetail = this.placeDetail;
        if (placeDetail == null || placeDetail.data == null) {
            return;
        }
        // The local state is toggled before the request, so the user sees the change at once.
        toggleBeenToLocal();
        // Disabled to block a second request while this one is in flight. onFinish enables it
        // again.
        cbxAlreadyVisited.setEnabled(false);
        SixfootFactory.getService(IServicePlace.class)
                .placeBeenTo(placeDetail.data.id, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponsePlacePoiCollect>() {
                    @Override
                    public void onSuccess(ResponsePlacePoiCollect responsePlacePoiCollect) {
                        handleResponse(responsePlacePoiCollect);
                    }

                    public void handleResponse(ResponsePlacePoiCollect body) {
                        if (body != null && body.data != null) {
                            // The server's selected flag and count replace the values set by the
                            // local toggle.
                            PlaceDetailActivity.this.placeDetail.data.has_been_to = body.data.selected;
                            PlaceDetailActivity.this.placeDetail.data.been_to_count = body.data.count;
                            // The checkbox field is null once onDestroy has unbound the views, and
                            // the UI refresh is then skipped.
                            if (cbxAlreadyVisited != null) {
                                refreshBeenToUi();
                                refreshPeopleVisited();
                            }
                            // The event is posted even when this screen's views are gone, and its
                            // type follows the final been-to state.
                            EventBus.getDefault().post(PlaceDetailActivity.this.placeDetail.data.has_been_to ?
                                    new EventPlaceBeenToIncrease() : new EventPlaceBeenToDecrease());
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (cbxAlreadyVisited != null) {
                            // Toggling again undoes the local toggle made before the request,
                            // which restores both the flag and the count.
                            toggleBeenToLocal();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (cbxAlreadyVisited != null) {
                            cbxAlreadyVisited.setEnabled(true);
                        }
                    }
                });
    }

    private void toggleBeenToLocal() {
        // The count moves before the flag flips. For example, has_been_to true with a count of 10
        // becomes false with 9, and false with 10 becomes true with 11.
        if (placeDetail.data.has_been_to) {
            placeDetail.data.been_to_count--;
        } else {
            placeDetail.data.been_to_count++;
        }
        placeDetail.data.has_been_to = !placeDetail.data.has_been_to;
        refreshBeenToUi();
        refreshPeopleVisited();
    }

    private void requestWantTo() {
        if (placeDetail == null || placeDetail.data == null) {
            return;
        }
        toggleWantToLocal();
        cbxWantToVisit.setEnabled(false);
        SixfootFactory.getService(IServicePlace.class)
                .placeWantTo(placeDetail.data.id, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponsePlacePoiCollect>() {
                    @Override
                    public void onSuccess(ResponsePlacePoiCollect responsePlacePoiCollect) {
                        handleResponse(responsePlacePoiCollect);
                    }

                    public void handleResponse(ResponsePlacePoiCollect body) {
                        if (body != null && body.data != null) {
                            // Only the flag is taken from the response. The want-to state has no
                            // count on this screen.
                            placeDetail.data.has_want_to = body.data.selected;
                            if (cbxWantToVisit != null) {
                                refreshWantToUi();
                            }
                            EventBus.getDefault().post(placeDetail.data.has_want_to ?
                                    new EventPlaceWantToIncrease() : new EventPlaceWantToDecrease());
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (cbxWantToVisit != null) {
                            toggleWantToLocal();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (cbxWantToVisit != null) {
                            cbxWantToVisit.setEnabled(true);
                        }
                    }
                });
    }

    private void toggleWantToLocal() {
        placeDetail.data.has_want_to = !placeDetail.data.has_want_to;
        refreshWantToUi();
    }

    /**
     * A review written by the same user replaces that user's row in the top reviews list.
     * event.comment.updated is divided by 1000, which turns milliseconds into the seconds that
     * refreshTopReviews multiplies back by 1000L. For example, 1500000000000 is stored as
     * 1500000000.
     */
    public void onEventMainThread(EventPlaceAddComment event) {
        if (event.comment != null && placeDetail != null && !CollectionUtils.isEmpty(placeDetail.data.top_reviews)) {
            for (int i = 0; i < placeDetail.data.top_reviews.size(); i++) {
                ResponsePlaceComment comment = placeDetail.data.top_reviews.get(i);
                if (comment.user_id == event.comment.user_id) {
                    comment.content = event.comment.content;
                    comment.star = event.comment.star;
                    comment.updated = event.comment.updated/1000;

                    // Each match rebuilds the whole review list from placeDetail.data.top_reviews.
                    refreshTopReviews();
                }
            }
        }
    }

    public void onEventMainThread(EventPlacePidCollectStateChange event) {
        // Only the collected flag of points of interest with the same id is updated. No view is
        // refreshed, but openMapDetail later serializes the updated list.
        if (event.placePoiItem != null && !CollectionUtils.isEmpty(placeDetail.data.pois)) {
            for (ResponsePlacePoiItem poiItem : placeDetail.data.pois) {
                if (poiItem.id == event.placePoiItem.id) {
                    poiItem.collected = event.placePoiItem.collected;
                }
            }
        }
    }

    private void bindPlaceDetail() {

        // collapsingToolbar is null after unbind, so a response that arrives after destruction
        // binds nothing.
        if (collapsingToolbar == null) {
            return;
        }

        collapsingToolbar.setTitle(placeDetail.data.name);

        tvTags.setText(joinTags(placeDetail.data.tags));

        // joinTags returns an empty string for null or empty tags, so the tag row is hidden in
        // that case.
        if (tvTags.getText().length() == 0) {
            tvTags.setVisibility(View.GONE);
        } else {
            tvTags.setVisibility(View.VISIBLE);
        }

        tvDescription.setText(placeDetail.data.description);

        ratingPlace.setRating(placeDetail.data.rating);

        tvCheckoutSolution.setVisibility(placeDetail.data.has_guide ? View.VISIBLE : View.GONE);

        // The label offers to edit an existing review when one exists, and otherwise to add one.
        tvPlaceAddComment.setText(placeDetail.data.has_reviewed ? R.string.modify_comment : R.string.add_comment);

        refreshPeopleVisited();
        refreshBeenToUi();
        refreshWantToUi();
        refreshCollectUi();

        // The scroll listener is attached only once data exists, so the bottom bar never animates
        // over the loading state.
        bindScrollListener();

        loadCover(placeDetail.data.cover_url);

        if (!CollectionUtils.isEmpty(placeDetail.data.recommended_trips)) {
            // One fragment is built per recommended trip. The page indicator is attached only when
            // there are at least two pages and is hidden otherwise.
            RecommendTripAdapter adapter = new RecommendTripAdapter(getSupportFragmentManager());

            for (ResponseRecommendTripItem awesomeTripsItem : placeDetail.data.recommended_trips) {
                adapter.addFragment(RecommendTripFragment.newInstance(awesomeTripsItem));
            }
            viewPageRecommendTrips.setAdapter(adapter);

            if (placeDetail.data.recommended_trips.size() > 1) {
                indicatorRecommendViewPager.setViewPager(viewPageRecommendTrips);
            } else {
                indicatorRecommendViewPager.setVisibility(View.GONE);
            }

        } else {
            indicatorRecommendViewPager.setVisibility(View.GONE);
        }

        refreshTopReviews();

        PlaceMapFragment mapFragment = (PlaceMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);
        View mapView = mapFragment.getView();
        // The map is sized to 0.5625 of the screen width. For example, a width of 1080 px gives
        // (int) 607.5 = 607 px.
        mapView.getLayoutParams().height = (int) (getResources().getDisplayMetrics().widthPixels * 0.5625);
        mapView.requestLayout();
        // Posting waits for the new height to be laid out before the points are shown on the map.
        mapView.post(() -> setMapPois(mapFragment));
        mapView.setOnClickListener(view -> openMapDetail(view));
    }

    private void setMapPois(PlaceMapFragment mapFragment) {
        mapFragment.showPois(placeDetail.data.pois);
    }

    private void openMapDetail(View view) {
        // With no points there is nothing to show, so the tap is ignored.
        if (CollectionUtils.isEmpty(placeDetail.data.pois)) {
            return;
        }
        Gson gson = new Gson();
        // The whole points list travels to the map detail screen as one JSON string in the "place"
        // extra.
        String poiJson = gson.toJson(placeDetail.data.pois);
        Intent intent = new Intent(PlaceDetailActivity.this, PlaceMapDetailActivity.class);
        intent.putExtra("place", poiJson);
        startActivity(intent);
    }


    /**
     * Both the checked state and the left drawable follow has_been_to, so the icon matches even
     * when the state is set from code.
     */
    private void refreshBeenToUi() {
        cbxAlreadyVisited.setChecked(placeDetail.data.has_been_to);
        cbxAlreadyVisited.setCompoundDrawablesWithIntrinsicBounds(placeDetail.data.has_been_to
                ? R.mipmap.icon_place_checked : R.mipmap.icon_place_unchecked, 0, 0, 0);
    }


    private void refreshWantToUi() {
        cbxWantToVisit.setChecked(placeDetail.data.has_want_to);
        cbxWantToVisit.setCompoundDrawablesWithIntrinsicBounds(placeDetail.data.has_want_to
                ? R.mipmap.icon_place_checked : R.mipmap.icon_place_unchecked, 0, 0, 0);
    }

    /**
     * Chooses the collected or not-collected label and icon from placeDetail.data.collected.
     */
    private void refreshCollectUi() {
        if (placeDetail.data.collected) {
            showCollectedUi();
        } else {
            showNotCollectedUi();
        }
    }

    private void showCollectedUi() {
        tvPlaceDoCollect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_favorite_on, 0, 0, 0);
        tvPlaceDoCollect.setText(R.string.collected);
    }

    private void showNotCollectedUi() {
        tvPlaceDoCollect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_favorite_off, 0, 0, 0);
        tvPlaceDoCollect.setText(R.string.collect);
    }


    private void refreshPeopleVisited() {
        // The visited label is formatted from been_to_count, and it is refreshed whenever that
        // count changes.
        tvPlacePeopleVisited.setText(String.format("%d人去过", placeDetail.data.been_to_count));
    }

    /**
     * 热门评论
     */
    private void refreshTopReviews() {
        // Existing rows are removed only when there are reviews to show, and then one inflated row
        // is added per review in list order.
        if (!CollectionUtils.isEmpty(placeDetail.data.top_reviews)) {
            llContainer.removeAllViews();
            ensureCommentPresenter();
            for (ResponsePlaceComment comment : placeDetail.data.top_reviews) {
                View view = View.inflate(this, R.layout.part_place_detail_block_4, null);
                ImageView avatar = (ImageView) view.findViewById(R.id.iv_comment_avatar);
                TextView nickname = (TextView) view.findViewById(R.id.tv_comment_nickname);
                TextView date = (TextView) view.findViewById(R.id.tv_comment_date);
                TextView commentContent = (TextView) view.findViewById(R.id.tv_comment);
                FlexibleRatingBar ratingBar = (FlexibleRatingBar) view.findViewById(R.id.rating);
                TextView tvLikedCount = (TextView) view.findViewById(R.id.tv_liked_count);
                // The lambda captures this row's count view and comment, so a tap likes exactly
                // that review.
                tvLikedCount.setOnClickListener(v -> onLikeClick(tvLikedCount, comment, v));
                // The presenter exists at this point because ensureCommentPresenter ran before the
                // loop.
                commentPresenter.updateLikeIcon(tvLikedCount, comment);
                commentPresenter.updateLikeCount(tvLikedCount, comment);

                GlideUtils.loadImage(comment.user_avatar_url, avatar);
                nickname.setText(comment.user_nickname);
                // updated holds seconds, so it is widened to long milliseconds before building the
                // Date.
                date.setText(DateTimeUtils.formatDate(new Date(comment.updated * 1000L)));
                commentContent.setText(comment.content);
                ratingBar.setRating(comment.star);
                llContainer.addView(view);
            }
        }
    }

    private void onLikeClick(TextView tvLikedCount, ResponsePlaceComment comment, View v) {
        MobclickAgent.onEvent(this,"Destination_AddZan","DestinationDetail");
        commentPresenter.likeComment(placeDetail.data.id, tvLikedCount, comment);
    }

    private void ensureCommentPresenter() {
        // Created on first use and reused for every later rebuild of the reviews.
        if (commentPresenter == null) {
            commentPresenter = new PlaceCommentPresenter(this);
        }

    }


    void onClickALlComments() {
        MobclickAgent.onEvent(this, "Destination_ShowAllRating");
        startActivity(new Intent(this, PlaceCommentListActivity.class)
                .putExtra("placeId", placeDetail.data.id)
                .putExtra("commented", placeDetail.data.has_reviewed));
    }

    void onClickMoreTrips() {
        MobclickAgent.onEvent(this, "Destination_ShowMoreTrips");
        ProSearchResultActivity.start(this, placeDetail.data.name, 1);
    }


    void onClickCheckoutSolution() {
        MobclickAgent.onEvent(this, "Destination_ShowGuide");
        startActivity(new Intent(this, WebPageActivity.class)
                .putExtra("url", placeDetail.data.guide_url + "?__fake"));
    }

    void onClickPlaceCollect() {
        // The analytics label names the state being switched to: collected true reports "off".
        MobclickAgent.onEvent(this, "Destination_Favorite",placeDetail.data.collected? "off":"on");
        if (checkGuestLogin()) {
            return;
        }
        toggleCollectLocal();
        llPlaceDoCollect.setEnabled(false);
        SixfootFactory.getService(IServicePlace.class)
                .placeCollect(placeId, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable<ResponsePlacePoiCollect>() {
                    @Override
                    public void onSuccess(ResponsePlacePoiCollect responsePlacePoiCollect) {
                        handleResponse(responsePlacePoiCollect);
                    }

                    public void handleResponse(ResponsePlacePoiCollect body) {
                        if (body != null && body.data != null) {
                            // The server's selected flag replaces the local toggle.
                            placeDetail.data.collected = body.data.selected;
                            refreshCollectUi();
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (llPlaceDoCollect != null) {
                            toggleCollectLocal();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (llPlaceDoCollect != null) {
                            llPlaceDoCollect.setEnabled(true);
                        }
                    }
                });
    }

    void onClickAddComment() {
        MobclickAgent.onEvent(this, "Destination_AddRating");
        if (checkGuestLogin()) {
            return;
        }
        startActivity(new Intent(this, PlaceAddCommentActivity.class)
                .putExtra("placeId", placeId)
                .putExtra("commented", placeDetail.data.has_reviewed));
    }

    private boolean checkGuestLogin() {
        // A guest is sent to the login route and true is returned, and each caller then abandons
        // its action.
        if (UserInfoInstance.instance.isGuestUser()) {
            SFRouter.INSTANCE.navigate("flutter://wx_login", new HashMap<String, Object>());
            return true;
        }
        return false;
    }


    private String joinTags(String[] tags) {
        // Each tag is followed by two spaces. For example, {"a", "b"} becomes "a  b  ", and null
        // or an empty array gives "".
        if (tags != null && tags.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String tag : tags) {
                sb.append(tag);
                sb.append("  ");
            }
            return sb.toString();
        } else {
            return "";
        }
    }


    private void toggleCollectLocal() {
        placeDetail.data.collected = !placeDetail.data.collected;
        refreshCollectUi();
    }

    private void setupAppBarListener(final Toolbar toolbar) {
        appbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            onAppBarOffsetChanged(toolbar, appBarLayout, verticalOffset);
        });
    }

    private void onAppBarOffsetChanged(Toolbar toolbar, AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when the app bar is fully expanded and grows more negative as it
        // collapses. The header moves with it from its base headerScrollOffset and fades out. For
        // example, a 600 px app bar and a 150 px toolbar give totalScroll = 450, so an offset of
        // -225 gives alpha 0.5 and -450 gives 0.
        int totalScroll = appBarLayout.getHeight() - toolbar.getHeight();
        int headerScroll = verticalOffset + headerScrollOffset;
        rlHeaderContainer.setTranslationY(headerScroll);
        float alpha = 1 - Math.abs(verticalOffset) / (1.0f * totalScroll);
        rlHeaderContainer.setAlpha(alpha);

        if (lastAppBarOffset == Integer.MIN_VALUE) {
            lastAppBarOffset = verticalOffset;
        } else if (verticalOffset - lastAppBarOffset > 0) {
            showBottomBar();
        } else if (verticalOffset - lastAppBarOffset < 0) {
            hideBottomBar();
        }
        lastAppBarOffset = verticalOffset;
    }

    private void hideBottomBar() {
        // Leaving early when the bar is already hidden or an animation is still running stops
        // repeated scroll events from restarting the slide.
        if (llBottom.getVisibility() == View.GONE) {
            return;
        }
        if (llBottom.getAnimation() != null && !llBottom.getAnimation().hasEnded()) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_to_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bar is set to GONE only after the slide-out animation ends, so the animation
                // stays visible while it runs.
                llBottom.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        llBottom.startAnimation(animation);
    }

    private void showBottomBar() {
        if (llBottom.getVisibility() == View.VISIBLE) {
            return;
        }
        if (llBottom.getAnimation() != null && !llBottom.getAnimation().hasEnded()) {
            return;
        }
        // The bar is made visible before the slide-in starts, so the animation is drawn.
        llBottom.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_to_top);
        llBottom.startAnimation(animation);
    }


    private void loadCover(String url) {
        GlideUtils.loadImage(url, backdrop);
    }

    public int getStatusBarHeight() {
        // Looks up the platform status bar dimension by name and gives 0 when no such resource
        // exists.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void loadPlaceDetail() {
        llLoading.setVisibility(View.VISIBLE);
        SixfootFactory.getService(IServicePlace.class)
                .getPlaceDetail(placeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponsePlaceDetail>() {
                    @Override
                    public void onSuccess(ResponsePlaceDetail placeDetailResponse) {
                        handleDetail(placeDetailResponse);
                    }

                    public void handleDetail(ResponsePlaceDetail placeDetailResponse) {
                        // llLoading is null after unbind, so a response that arrives after the
                        // screen is destroyed is dropped.
                        if (llLoading == null) {
                            return;
                        }
                        // placeDetail must be assigned before bindPlaceDetail, which reads it
                        // throughout.
                        placeDetail = placeDetailResponse;
                        bindPlaceDetail();
                        hideLoadingView();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        postLoadError();
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }
                });
    }

    private void hideLoadingView() {
        Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llLoading.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        llLoading.startAnimation(animation);
    }

    private void postLoadError() {
        runOnUiThread(() -> showLoadErrorState());
    }

    private void showLoadErrorState() {
        // After unbind the views are null and there is nothing to update.
        if (tvLoadState == null) {
            return;
        }
        tvLoadState.setText("加载失败");
        progressLoading.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first stops event handlers from touching views that unbind is about to set
        // to null.
        EventBus.getDefault().unregister(this);
        // After this the async callbacks find null view fields, and their null checks skip UI
        // work.
        unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Serves fragments that were built in advance, in the order they were added. getCount follows
     * the size of that list.
     */
    static class RecommendTripAdapter extends FragmentPagerAdapter {
        private final List<RecommendTripFragment> mFragments = new ArrayList<>();


        public RecommendTripAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(RecommendTripFragment fragment) {
            mFragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
