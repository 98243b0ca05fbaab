/*
 * Shows a list of trips whose source is picked by a byte type code in the fragment arguments,
 * mixing locally stored Realm tracks and paged remote results in one adapter. loadTracks
 * dispatches on that code to a presenter, which answers through the view methods here to show,
 * append or clear tracks and to switch the loading state and the load-more listener. pageIndex is
 * shared paging state: onRefresh sets it to 1 and onLoadMoreData takes it from the list. Taps open
 * details, post the chosen track or add and remove references, and color edits write to the Realm
 * opened in onCreate and closed in onDestroy.
 */
package com.brivelin.sixfootPro.biz.history;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.activity.ReferenceAddActivity;
import com.brivelin.sixfoot.activity.ReferenceListActivity;
import com.brivelin.sixfoot.beans.events.EventTrackEdit;
import com.brivelin.sixfoot.colorpicker.ColorPickerView;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.utils.ImageUtils;
import com.brivelin.sixfoot.views.ClearableEditText;
import com.brivelin.sixfootPro.biz.history.impl.TrackListPresenter;
import com.brivelin.sixfootPro.biz.history.view.TripListMvpView;
import com.brivelin.sixfootPro.biz.record.TrackInfoEditActivity;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;
import com.brivelin.sixfootPro.models.RMReferenceTrackTable;
import com.brivelin.sixfootPro.models.RMRemotePointTable;
import com.brivelin.sixfootPro.models.RMRemoteTrackTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.v2.PermissionManager;

import de.greenrobot.event.EventBus;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.ByteArrayOutputStream;
import java.util.List;

import velverix.EndLessListener;
import velverix.EndLessRecyclerView;

/**
 * 行程列表Fragment
 */
public class TripListFragment extends BaseFragment implements View.OnClickListener,
        View.OnLongClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        TripListMvpView, EndLessListener {

    /**
     * Argument key for the source code; both factory methods write it and onCreate reads it back.
     */
    private static final String TRACK_TYPE_KEY = "trackType";
    /**
     * Page size handed to each paged presenter call; loadNearbyTracks also multiplies it by
     * pageIndex to get an item offset.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Current page: 0 until the first refresh, 1 after onRefresh, and afterwards whatever page the
     * endless list reports through onLoadMoreData.
     */
    private int pageIndex = 0;

    /**
     * These view fields are package-visible because the generated binder assigns and clears them
     * directly; they are null before onCreateView binds them and after onDestroyView unbinds them.
     */
    EndLessRecyclerView recyclerView;

    SwipeRefreshLayout refreshLayout;

    TextView empty;
    ClearableEditText etSearch;

    /**
     * Set in onCreate; loadTracks handles the values 1 through 6 and does nothing for any other
     * value, including the 0 left when the fragment has no arguments.
     */
    private byte trackType; //页面为哪个源的数据

    /**
     * Last keyword given to loadTracks, reused by refresh, load-more and reference deletion; of
     * the source types, only type 5 sends it to the presenter.
     */
    private String keyword = "";

    private HistoryRecordAdapter adapter;

    Unbinder binder;

    /**
     * One Realm instance is shared by the adapter, the presenter and the color and reference edits
     * in this class; it is closed in onDestroy.
     */
    private Realm realm;
    private TrackListPresenter presenter;

    /**
     * Creates the fragment with a fresh one-entry bundle holding only the source code.
     */
    public static TripListFragment newInstance(byte tripSource) {
        TripListFragment instance = new TripListFragment();
        Bundle data = new Bundle(1);
        data.putByte(TRACK_TYPE_KEY, tripSource);
        instance.setArguments(data);
        return instance;
    }

    /**
     * Writes the source code into the caller's bundle and uses that same bundle as the arguments,
     * so extra keys such as the filter values read by type 3 travel with it; the caller's bundle
     * is changed in place.
     */
    public static TripListFragment newInstanceWithArgs(byte tripSource, Bundle args) {
        TripListFragment instance = new TripListFragment();
        args.putByte(TRACK_TYPE_KEY, tripSource);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Realm must be obtained first because the adapter and the presenter both take it in
        // their constructors.
        realm = SixfootRealm.getInstance().getRealm();
        adapter = new HistoryRecordAdapter(realm);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        presenter = new TrackListPresenter(this, realm);
        if (getArguments() != null) {
            // Without arguments trackType stays 0, so loadTracks will load nothing.
            trackType = getArguments().getByte(TRACK_TYPE_KEY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pro_fragment_history, container, false);
        // Binding fills recyclerView, refreshLayout, empty and etSearch; the returned binder is
        // released in onDestroyView.
        binder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Tells the endless list which page it starts from; pageIndex is still 0 here unless a
        // refresh has already run.
        recyclerView.setStartPageIndex(pageIndex);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation()));
        // Typing in the search box goes to the collected-tracks query at page 0 directly, without
        // going through loadTracks or updating the stored keyword, whatever the source type.
        etSearch.setOnTextChangeListener(text -> searchTrips(text));
        // Initial load with the empty starting keyword.
        loadTracks(keyword);
    }

    private void searchTrips(CharSequence keyword) {
        presenter.loadCollectedTracks(keyword.toString().trim(), 0, PAGE_SIZE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.loadData();
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the four view fields, which is why the presenter callbacks below check
        // recyclerView, refreshLayout or empty for null before using them.
        binder.unbind();
    }

    @Override
    public void showLoading() {
        // The spinner and the detaching of the load-more listener apply only while on the first
        // page; on later pages this method changes nothing.
        if (isFirstPage() && refreshLayout != null) {
            refreshLayout.setRefreshing(true);
            recyclerView.setEndLessListener(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 12 is handled: result 11 reloads with the stored keyword, and result
        // 13 carries an edited remote track in the extras, which replaces its row in the adapter
        // when present.
        if (requestCode == 12 && adapter != null) {
            if (resultCode == 11) {
                loadTracks(keyword);
            } else if (resultCode == 13) {
                ResponseTrackDetail trackEdited = (ResponseTrackDetail) data.getSerializableExtra(TrackInfoEditActivity.Companion.getInfoTag());
                if (trackEdited != null) {
                    adapter.updateRemoteTrack(trackEdited);
                }
            }
        }
    }

    private boolean isFirstPage() {
        // The first page is index 1, the value onRefresh sets; 0 before the first refresh (the field's start value).
        return pageIndex <= 1;
    }

    @Override
    public void hideLoading() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            // Stops the pull-to-refresh spinner and ends the list's pending load-more together,
            // whichever kind of load triggered it.
            recyclerView.completeLoadMore();
        }
    }

    @Override
    public void showEmpty() {
        if (adapter == null || empty == null) {
            return;
        }
        // The empty label appears only when there are no local tracks; the remote list is cleared
        // and paging turned off in either case.
        if (CollectionUtils.isEmpty(adapter.getLocalTracks())) {
            empty.setVisibility(View.VISIBLE);
        }
        adapter.getRemoteTracks().clear();
        adapter.notifyDataSetChanged();
        recyclerView.completeLoadMore();
        recyclerView.setEndLessListener(null);
    }

    @Override
    public void showTracks(List<ResponseTrackDetail> tracks, boolean hasMore) {
        // Presenter callbacks can arrive after onDestroyView has nulled the views, so they return
        // early.
        if (recyclerView == null) {
            return;
        }

        if (adapter != null) {
            recyclerView.completeLoadMore();
            // A fresh first page re-attaches the load-more listener regardless of hasMore, then
            // replaces the remote rows.
            recyclerView.setEndLessListener(this);
            adapter.setRemoteTracks(tracks);
        }
    }

    @Override
    public void appendTracks(List<ResponseTrackDetail> tracks, boolean hasMore) {
        if (recyclerView == null) {
            return;
        }

        if (adapter != null) {
            recyclerView.completeLoadMore();
            // The listener stays attached only when this page returned items and hasMore is false;
            // an empty page or hasMore true detaches it, and the tracks are appended either way.
            if (!CollectionUtils.isEmpty(tracks) && !hasMore) {
                recyclerView.setEndLessListener(this);
            } else {
                recyclerView.setEndLessListener(null);
            }
            adapter.addRemoteTracks(tracks);
        }
    }

    @Override
    public void showLocalTracks(RealmResults<RMTrackTable> results, boolean hasMore) {
        if (recyclerView == null) {
            return;
        }
        if (adapter != null) {
            if (hasMore) {
                // 有本地列表与远程数据分页放在一起，当后端返回了远程数据，
                // 我们应当判断是否已经没有远程数据了，如果是的话，我们就可以把loadmore关闭了
                recyclerView.completeLoadMore();
                recyclerView.setEndLessListener(null);
            } else {
                recyclerView.setEndLessListener(this);
            }
            // The adapter keeps the RealmResults itself; a full redraw follows because local rows
            // occupy the first positions and shift every remote row.
            adapter.setLocalTracks(results);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showNoLocalResults() {
        // The cast fixes which setLocalTracks parameter type the null is passed as; clearing the
        // local rows leaves the remote ones.
        adapter.setLocalTracks((RealmResults<RMTrackTable>) null);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNoRemoteResults() {
        // Empties the adapter's remote list in place and keeps the local rows.
        adapter.getRemoteTracks().clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadError() {
        if (recyclerView == null) {
            return;
        }
        if (adapter != null) {
            // Puts the list into its load-more error state; rows already shown are kept.
            recyclerView.loadMoreError();
        }
    }

    @Override
    public void clearTracks() {
        if (empty == null) {
            return;
        }
        // Only hides the empty label; rows in the adapter are left as they are.
        empty.setVisibility(View.GONE);
    }

    @Override
    public void finishRefresh() {
        if (recyclerView != null) {
            recyclerView.completeLoadMore();
            // Detaches load-more so no further page is requested once a refresh has finished.
            recyclerView.setEndLessListener(null);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts paging at page 1, which isFirstPage counts as the first page, so a type
        // 1 refresh reloads the local tracks as well.
        pageIndex = 1;
        recyclerView.setStartPageIndex(1);
        recyclerView.setEndLessListener(this);
        recyclerView.setStartPageIndex(pageIndex);
        loadTracks(keyword);
    }

    /**
     * 加载行程数据
     *
     * @param keyword 搜索关键词
     */
    public void loadTracks(String keyword) {
        // The keyword is stored first so later load-more and refresh calls reuse it.
        this.keyword = keyword;
        // Type 1 loads local tracks only on the first page and then a remote page; for example,
        // pageIndex 3 asks only for remote page 3 of 20 items.
        if (trackType == 1) {
            if (isFirstPage()) {
                presenter.loadLocalTracks();
            }
            presenter.loadMyTracks(pageIndex, PAGE_SIZE);
        } else if (trackType == 2) {
            // Type 2 queries with the current search box text, not with the keyword argument.
            String keyword1 = etSearch.getText().toString().trim();

            presenter.loadCollectedTracks(keyword1, pageIndex, PAGE_SIZE);
        } else if (trackType == 3) {
            // 过滤面板
            boolean isEmpty = CollectionUtils.isEmpty(adapter.getRemoteTracks());

            int pageIndex = this.pageIndex;

            if (getArguments() == null) {
                throw new IllegalArgumentException("bundle is empty");
            }
            // Filter values are read from the argument keys as named; a missing key falls back to
            // an empty string, 0 or 0.0.
            String keyword1 = getArguments().getString("keyword", "");
            String area = getArguments().getString("province", "");
            String orderBy = getArguments().getString("searchType", "");
            int duration = getArguments().getInt("distance", 0);
            String sportType = getArguments().getString("recommend", "");
            double startLat = getArguments().getDouble("lat", 0);
            double startLon = getArguments().getDouble("lon", 0);
            presenter.searchTracksByFilter(keyword1, 0L, orderBy, area, startLat, startLon, duration, sportType, PAGE_SIZE);
        } else if (trackType == 4) {
            // 参照最近添加
            presenter.loadRecentTracks();
        } else if (trackType == 5) {
            // 直接搜索
            presenter.searchTracks(keyword);
            // Type 5 searches with the keyword argument and hides the search field.
            etSearch.setVisibility(View.GONE);
        } else if (trackType == 6) {
            // 附近的轨迹
            if (PermissionManager.INSTANCE.hasLocationPermission(getActivity())) {
                // Type 6 needs location permission; without it the dialog asks, and
                // onRequestPermissionsResult resumes the load once permission is granted.
                loadNearbyTracks();
            } else {
                showPermissionDialog();
            }
        }
    }

    private void showPermissionDialog() {
        // The dialog cannot be cancelled by tapping outside, so the user picks a button: cancel
        // does nothing and the positive button requests permission with code 124, the code
        // onRequestPermissionsResult checks.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_privacy2, null);
        new AlertDialog.Builder(getContext())
                .setView(view)
                .setCancelable(false)
                .setNegativeButton("取消", TripListFragment::ignoreCancel)
                .setPositiveButton("开启权限", this::openPermissionSettings)
                .show();
    }

    private void openPermissionSettings(DialogInterface dialog, int i) {
        PermissionManager.INSTANCE.requestLocationPermission(getActivity(), 124);
    }

    private void loadNearbyTracks() {
        // Tries the last known fix from the GPS, then the network, then the passive provider; with
        // no fix or no LocationManager the query goes out with latitude and longitude 0.
        LocationManager lm = (LocationManager) SixfootApp.getInstance2().getSystemService(Context.LOCATION_SERVICE);
        double latitude = 0;
        double longitude = 0;
        if (lm != null) {
            Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location == null) {
                location = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
        // The third argument is an item offset rather than a page: pageIndex 2 with 20 items per
        // page gives 40.
        presenter.loadNearbyTracks(latitude, longitude, pageIndex * PAGE_SIZE, PAGE_SIZE);
    }

    @Override
    public void onLoadMoreData(int pageIndex) {
        // The list reports the page it wants; storing it makes isFirstPage false from page 2 on,
        // so type 1 then skips the local reload.
        this.pageIndex = pageIndex;
        loadTracks(keyword);
    }

    private void openTrackDetail(long trackId, int position, boolean isLocalTrack) {
        // Inside ReferenceAddActivity a tap leads to reference options; anywhere else it opens the
        // detail screen directly.
        if (getContext() instanceof ReferenceAddActivity) {
            // Reference rows match on trackId for local tracks and on webTrackId for remote ones;
            // whether a row exists decides whether the options offer add or remove.
            RMReferenceTrackTable trackTable = realm.where(RMReferenceTrackTable.class)
                    .equalTo(isLocalTrack ? "trackId" : "webTrackId", trackId)
                    .findFirst();
            boolean isReference = trackTable != null;
            if (!isLocalTrack) {
                // A remote track with no cached points opens the detail in reference mode straight
                // away, skipping the options dialog.
                long pointCount = realm.where(RMRemotePointTable.class)
                        .equalTo("webTrackId", trackId)
                        .count();
                if (pointCount == 0) { //远程未缓存的点直接进入详情
                    TripDetailActivityV2.startFromReference(this, trackId, position, false, true);
                    return;
                }
            }
            showTrackOptions(trackId, position, isLocalTrack, isReference);
        } else {
            TripDetailActivityV2.start(this, trackId, position, isLocalTrack);
        }
    }

    @Override
    public void onClick(View v) {
        // Rows carry their adapter position as a tag, and view type 1 is read from the local list
        // while view type 2 is read from the remote list.
        if (v.getId() == R.id.historyItem) {
            int position = (int) v.getTag(com.velneria.ads.R.id.tag_position);
            int viewType = adapter.getItemViewType(position);

            // 如果是公共轨迹，获取点击轨迹并传回发布页面
            if (getActivity().getIntent().getIntExtra("frompublic", 0) == 1) {
                // In this mode the chosen track is copied into a Track, with thumbnail bytes for
                // local rows or the sketch URL for remote ones, and posted on the EventBus.
                if (viewType == 1) {
                    RMTrackTable track = adapter.getLocalTracks().get(position);
                    long trackId = track.getTrackId();
                    Track track1 = new Track();
                    track1.setId(Long.valueOf(trackId));
                    track1.setName(track.getName());
                    track1.setThumbnail(track.getThumbnailMap());
                    track1.setDuration(Long.valueOf(track.getDuration()));
                    track1.setDistance(Float.valueOf(track.getDistance()));
                    track1.setStartTime(Long.valueOf(track.getStartTime()));
                    EventBus.getDefault().post(new EventTrackEdit(track1));
                } else if (viewType == 2) {
                    // toRemoteIndex turns the adapter position into an index in the remote list,
                    // because local rows occupy the earlier positions.
                    ResponseTrackDetail track = adapter.getRemoteTracks().get(adapter.toRemoteIndex(position));
                    long trackId = track.id;
                    Track track1 = new Track();
                    track1.setId(Long.valueOf(trackId));
                    track1.setName(track.name);
                    track1.setSketchUrl(track.sketch_url);
                    track1.setDuration(Long.valueOf(track.duration));
                    track1.setDistance(Float.valueOf(track.distance));
                    track1.setStartTime(Long.valueOf(track.occurtime));
                    EventBus.getDefault().post(new EventTrackEdit(track1));
                }
                // The activity finishes after any item tap in this mode, even when the view type
                // matched neither branch.
                getActivity().finish();
            } else {
                if (viewType == 1) {
                    RMTrackTable track = adapter.getLocalTracks().get(position);
                    long trackId = track.getTrackId();
                    openTrackDetail(trackId, position, true);
                } else if (viewType == 2) {
                    // 远程轨迹
                    try {
                        // A failed lookup is only printed, and the tap then does nothing.
                        ResponseTrackDetail track = adapter.getRemoteTracks().get(adapter.toRemoteIndex(position));
                        long trackId = track.id;
                        openTrackDetail(trackId, position, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (v.getId() == com.belvivex.circlelib.R.id.cover) { // 设置轨迹颜色
            // Uses the same position tag and view-type lookup as the item tap.
            int position = (int) v.getTag(com.velneria.ads.R.id.tag_position);
            int viewType = adapter.getItemViewType(position);
            long trackId;
            boolean isLocalTrack = viewType == 1;
            HistoryRecordAdapter adapter = this.adapter;
            if (isLocalTrack) {
                trackId = adapter.getLocalTracks().get(position).getTrackId();
            } else {
                trackId = adapter.getRemoteTracks().get(this.adapter.toRemoteIndex(position)).id;
            }
            // 远程轨迹未缓存时，无法改颜色
            if (!isLocalTrack) {
                RMRemoteTrackTable trackTable = realm.where(RMRemoteTrackTable.class)
                        .equalTo("webTrackId", trackId)
                        .findFirst();
                if (trackTable == null || trackTable.getThumbnailMap() == null) {
                    ToastGlobal.showToast("该行程轨迹尚未缓存，请先查看该行程进行缓存");
                    return;
                }
            }

            // The picked color is read only when OK is pressed; the thumbnail is then re-tinted
            // and saved together with the line color, and that single row is redrawn.
            View pickView = LayoutInflater.from(getContext()).inflate(R.layout.color_picker, null, false);
            new AlertDialog.Builder(getContext())
                    .setTitle("设置轨迹颜色")
                    .setView(pickView)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ColorPickerView pickerView = pickView.findViewById(R.id.color_picker_view);
                            int color = pickerView.getSelectedColor();

                            if (isLocalTrack) {
                                RMTrackTable table = realm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();
                                if (table != null) {
                                    byte[] map = table.getThumbnailMap();
                                    map = tintThumbnail(color, map);
                                    // An already open transaction is reused rather than started
                                    // again, and the commit below ends it either way.
                                    if (!realm.isInTransaction()) {
                                        realm.beginTransaction();
                                    }
                                    table.setTrackLineColor(color);
                                    table.setThumbnailMap(map);
                                    realm.commitTransaction();
                                    adapter.notifyItemChanged(position);
                                }
                            } else {
                                RMRemoteTrackTable table = realm.where(RMRemoteTrackTable.class).equalTo("webTrackId", trackId).findFirst();
                                if (table != null && table.getThumbnailMap() != null) {
                                    byte[] map = table.getThumbnailMap();
                                    map = tintThumbnail(color, map);
                                    if (!realm.isInTransaction()) {
                                        realm.beginTransaction();
                                    }
                                    table.setThumbnailMap(map);
                                    table.setTrackLineColor(color);
                                    realm.commitTransaction();
                                    adapter.notifyItemChanged(position);
                                }
                            }

                        }
                    }).show();
        }
    }

    /**
     * Decodes the stored image bytes, tints the bitmap with ImageUtils and re-encodes it as PNG,
     * which is lossless, so the quality value has no effect.
     */
    private byte[] tintThumbnail(int color, byte[] map) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(map, 0, map.length);
        bitmap = ImageUtils.tintBitmap(bitmap, color);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Removes every reference row for the track, matching trackId for local tracks and webTrackId
     * for remote ones, then reloads with the stored keyword and redraws the list.
     */
    public void deleteReference(long trackId, int index, boolean isLocalTrack) {
        if (isLocalTrack) {
            if (!realm.isInTransaction()) {
                realm.beginTransaction();
            }
            RealmResults<RMReferenceTrackTable> result = realm.where(RMReferenceTrackTable.class)
                    .equalTo("trackId", trackId)
                    .findAll();
            // Runs inside the transaction opened above; an already open transaction is reused and
            // committed here.
            result.deleteAllFromRealm();
            realm.commitTransaction();
            loadTracks(keyword);
            adapter.notifyDataSetChanged();
        } else {
            if (!realm.isInTransaction()) {
                realm.beginTransaction();
            }
            RealmResults<RMReferenceTrackTable> result = realm.where(RMReferenceTrackTable.class)
                    .equalTo("webTrackId", trackId)
                    .findAll();
            result.deleteAllFromRealm();
            realm.commitTransaction();
            loadTracks(keyword);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        try {
            // A long press acts only inside ReferenceListActivity, which asks to confirm removal;
            // returning false leaves the long click unconsumed, and errors are only printed.
            if (getActivity() instanceof ReferenceListActivity) {
                int position = (int) v.getTag(com.velneria.ads.R.id.tag_position);
                int viewType = adapter.getItemViewType(position);
                if (viewType == 1) {
                    long trackId = adapter.getLocalTracks().get(position).getTrackId();
                    ((ReferenceListActivity) getActivity()).confirmRemoveTrip(trackId, position, true);
                } else if (viewType == 2) {
                    long trackId = adapter.getRemoteTracks().get(adapter.toRemoteIndex(position)).id;
                    ((ReferenceListActivity) getActivity()).confirmRemoveTrip(trackId, position, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void showTrackOptions(long trackId, int position, boolean isLocalTrack, boolean isReference) {
        // The isReference flag picks between the remove and add item arrays for the dialog; the
        // chosen index goes to handleTrackOption.
        new AlertDialog.Builder(getContext())
                .setItems(isReference ? com.velneria.ads.R.array.reference_remove_items : com.velneria.ads.R.array.reference_add_items,
                        (dialog, which) ->
                                handleTrackOption(trackId, position, isLocalTrack, isReference, dialog, which))
                .show();
    }

    private void handleTrackOption(long trackId, int position, boolean isLocalTrack, boolean isReference, DialogInterface dialog, int which) {
        // Item 0 opens the detail; any other item adds the reference or removes it, depending on
        // isReference.
        if (which == 0) {
            TripDetailActivityV2.start(this, trackId, position, isLocalTrack);
        } else {
            // A transaction is opened before branching, and both the add path and the remove path
            // commit it.
            if (!realm.isInTransaction()) {
                realm.beginTransaction();
            }
            if (isReference) {
                if (isLocalTrack) {
                    RMReferenceTrackTable result = realm.where(RMReferenceTrackTable.class)
                            .equalTo("trackId", trackId)
                            .findFirst();
                    // findFirst removes a single matching row, whereas deleteReference removes
                    // every match.
                    result.deleteFromRealm();
                } else {
                    RMReferenceTrackTable result = realm.where(RMReferenceTrackTable.class)
                            .equalTo("webTrackId", trackId)
                            .findFirst();
                    result.deleteFromRealm();
                }
                realm.commitTransaction();
                // Only removal reloads the list; adding a reference just confirms with a toast.
                loadTracks(keyword);
                ToastGlobal.showToast("移除成功");
            } else {
                // The new reference row gets only one id: trackId for a local track or webTrackId
                // for a remote one.
                RMReferenceTrackTable table = realm.createObject(RMReferenceTrackTable.class);
                if (isLocalTrack) {
                    table.setTrackId(trackId);
                } else {
                    table.setWebTrackId(trackId);
                }
                realm.commitTransaction();
                ToastGlobal.showToast("加入成功");
            }
        }
    }

    /**
     * Handler for the permission dialog's cancel button; the dialog closes and nothing else
     * happens.
     */
    private static void ignoreCancel(DialogInterface d, int w) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts only to the request code sent by openPermissionSettings, and loads nearby tracks
        // when the first result is not a denial.
        if (requestCode == 124) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_DENIED) {
                loadNearbyTracks();
            }
        }
    }
}
