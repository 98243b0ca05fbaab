/*
 * onCreate reads the id and the stored/cloud flag from the intent, opens the Realm and builds the
 * three-page pager. It registers a fragment callback so that each tab whose view is created calls
 * showIn. refreshData then fills the shared fields. For a stored track these come from Realm, and
 * the server detail is also fetched once the track is uploaded. For a cloud trip they come from
 * two parallel network calls. Every arrival calls showAll, which runs showIn for each tab that
 * already has a view, so tabs are updated both when created and when data arrives. Pending
 * requests are disposed and the Realm is closed in onDestroy.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.http.service.IServiceTrack;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfootPro.biz.mine.TrackSyncActionHelper;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.models.RMReferenceTrackTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.ui.FixViewPager;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

/**
 * The older track detail: three tabs (地图 / 数据 / 足迹, TripDetailPagerAdapter) over one track, a
 * stored one (isLocal: trackId is its RMTrackTable key) or a cloud trip (trackId is its server id).
 * The tabs only show what this screen hands them; each gets the track when its view is made and
 * again when the track (re)loads.
 */
public class TripDetailActivity extends BaseToolbarActivity implements View.OnClickListener {

    /**
     * Extra keys are written by intent() and read back in onCreate, so the two must stay the same.
     */
    private static final String EXTRA_TRACK_ID = "trackId";
    private static final String EXTRA_IS_LOCAL = "isLocal";

    FixViewPager viewPager;
    TabLayout pagerTabStrip;

    /**
     * Set from the intent extra, which defaults to 0 when the extra is missing.
     */
    long trackId;
    /** The server's id of the track (a stored track's webTrackId; 0 while never uploaded). */
    long serverTrackId;
    /**
     * Picks Realm or the network in refreshData, the branch in showIn, and the column
     * referenceQuery matches on.
     */
    boolean isLocalTrack;
    /** Footprints of a stored track are the user's own. */
    boolean isEditable;
    /**
     * Realm object read through this screen's realm, so it is only valid until onDestroy closes
     * that realm.
     */
    RMTrackTable localTrack;
    /**
     * Also loaded for an uploaded stored track, where it only drives the map's collect button.
     */
    ResponseTrackDetail remoteTrack;

    private Realm realm;
    /**
     * Live Realm results from refreshData; set only for a stored track.
     */
    private RealmResults<RMFootprintTable> localFootprints;
    /**
     * Set only for a cloud trip, and only when the footprint request answers with ret true.
     */
    private List<ResponseFootprintDetail> remoteFootprints;
    private TripDetailPagerAdapter adapter;
    /**
     * Holds every network subscription, so onDestroy can dispose them all at once.
     */
    private final CompositeDisposable requests = new CompositeDisposable();

    public static void start(Context context, long trackId, boolean isLocal) {
        context.startActivity(intent(context, trackId, isLocal));
    }

    /**
     * Same as start.
     */
    public static void launch(Context context, long trackId, boolean isLocal) {
        start(context, trackId, isLocal);
    }

    /** Request code 12 as TripDetailActivityV2's: the list reloads on its result. */
    public static void startForResult(Fragment fragment, long trackId, int position, boolean isLocal) {
        fragment.startActivityForResult(intent(fragment.getContext(), trackId, isLocal), 12);
    }

    /**
     * Shared by start and startForResult, so both openers pass the same two extras.
     */
    private static Intent intent(Context context, long trackId, boolean isLocal) {
        Intent intent = new Intent(context, TripDetailActivity.class);
        intent.putExtra(EXTRA_TRACK_ID, trackId);
        intent.putExtra(EXTRA_IS_LOCAL, isLocal);
        return intent;
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.pro_activity_trip_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        showBack();
        // A missing extra gives 0.
        trackId = getIntent().getLongExtra(EXTRA_TRACK_ID, 0L);
        isLocalTrack = getIntent().getBooleanExtra(EXTRA_IS_LOCAL, false);
        // A stored track's footprints are editable; a cloud trip's are not.
        isEditable = isLocalTrack;
        // This realm is used for every query and transaction on the screen and is closed in
        // onDestroy.
        realm = SixfootRealm.getInstance().getRealm();

        // Registered before setAdapter, so the first tab views the pager creates also get their
        // data through showIn. The false flag leaves child fragments out.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle state) {
                showIn(f);
            }
        }, false);
        adapter = new TripDetailPagerAdapter(getSupportFragmentManager(), this);
        // With three pages, a limit of 2 keeps every tab alive, so showAll can reach them all once
        // their views exist.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        pagerTabStrip.setupWithViewPager(viewPager);
        // First load; retries and the footprint tab's pull call this method again.
        refreshData();
    }

    /** Loads the track and its footprints again (first load, retry, the footprint tab's pull). */
    public void refreshData() {
        if (isLocalTrack) {
            // findFirst returns null when no row has this id, and that case is handled just below.
            localTrack = realm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();
            if (localTrack == null) {
                // The toast reports that the track does not exist, and the screen closes without
                // loading anything.
                ToastGlobal.showToast("轨迹不存在");
                finish();
                return;
            }
            // A positive value means the track is on the server; it is also the id used for
            // collect and uncollect.
            serverTrackId = localTrack.getWebTrackId();
            setTitle(localTrack.getName());
            localFootprints = realm.where(RMFootprintTable.class).equalTo("trackId", trackId).findAll();
            // Shows the local data at once, without waiting for the server detail requested below.
            showAll();
            // The collect button of an uploaded track follows the server's detail.
            if (serverTrackId > 0) {
                loadRemoteTrack(serverTrackId);
            }
        } else {
            // A cloud trip's own id is its server id.
            serverTrackId = trackId;
            // The map can be null on the first load if its view is not made yet; then no loading
            // state is shown.
            TripDetailMapFragment map = fragment(0, TripDetailMapFragment.class);
            if (map != null) {
                map.showLoading();
            }
            loadRemoteTrack(trackId);
            // Runs in parallel with loadRemoteTrack. Whichever answer arrives first calls showAll.
            // The map shows footprints only once remoteTrack is set too, while the footprint tab
            // shows them as soon as they arrive.
            requests.add(SixfootFactory.getService(IServiceTrack.class)
                    .getTrackFootprints(trackId, -1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(res -> {
                        // A reply with ret false is dropped without a toast; only a request error
                        // shows one.
                        if (res.ret) {
                            remoteFootprints = res.data;
                            showAll();
                        }
                    }, e -> ToastGlobal.showToast("足迹加载失败")));
        }
    }

    private void loadRemoteTrack(long webTrackId) {
        requests.add(SixfootFactory.getService(IServiceTrack.class)
                .getTrackInfo(webTrackId, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // A ret of false, a null body and a thrown error all end in
                    // onRemoteTrackFailed.
                    if (!res.ret || res.data == null) {
                        onRemoteTrackFailed();
                        return;
                    }
                    remoteTrack = res.data;
                    // A stored track keeps its local name as the title.
                    if (!isLocalTrack) {
                        setTitle(remoteTrack.name);
                    }
                    showAll();
                }, e -> onRemoteTrackFailed()));
    }

    private void onRemoteTrackFailed() {
        TripDetailMapFragment map = fragment(0, TripDetailMapFragment.class);
        // Only a cloud trip whose map view exists shows retry; for a stored track a failure just
        // leaves the collect button as it is.
        if (!isLocalTrack && map != null && map.getView() != null) {
            map.showRetry();
        }
    }

    private void showAll() {
        // Tabs without a view are skipped, because the lifecycle callback calls showIn when their
        // view is made.
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment f = adapter.getRegisteredFragment(i);
            if (f != null && f.getView() != null) {
                showIn(f);
            }
        }
    }

    /** Hands the loaded track to one tab (its view exists). */
    private void showIn(Fragment f) {
        if (f instanceof TripDetailMapFragment) {
            TripDetailMapFragment map = (TripDetailMapFragment) f;
            // The stored branch redraws the track and footprints each time any load finishes.
            if (isLocalTrack && localTrack != null) {
                map.showLocalTrack(localTrack);
                map.showLocalFootprints(localFootprints);
                // The collect button is updated only when the server detail has arrived and the
                // local row counts as synced.
                if (remoteTrack != null && localTrack.didSyncedToServer()) {
                    map.updateCollectButton(remoteTrack);
                }
            } else if (!isLocalTrack && remoteTrack != null) {
                map.hideLoading();
                map.showRemoteTrack(remoteTrack);
                if (remoteFootprints != null) {
                    // Map footprints wait for both remote answers; the footprint tab does not.
                    map.showRemoteFootprints(remoteFootprints);
                }
            }
            // This query runs on every call, so the label follows the Realm even after
            // referenceTrack changes it.
            map.setReferenceText(isReferenced() ? "取消参考" : "参考");
        } else if (f instanceof TripDetailDataFragment) {
            if (isLocalTrack && localTrack != null) {
                ((TripDetailDataFragment) f).showTrackTable(localTrack);
            } else if (!isLocalTrack && remoteTrack != null) {
                ((TripDetailDataFragment) f).showTrackDetail(remoteTrack);
            }
        } else if (f instanceof TripDetailFootprintFragment) {
            if (isLocalTrack && localFootprints != null) {
                ((TripDetailFootprintFragment) f).showRealmFootprints(localFootprints);
            } else if (!isLocalTrack && remoteFootprints != null) {
                ((TripDetailFootprintFragment) f).showFootprints(remoteFootprints);
            }
        }
    }

    private <T extends Fragment> T fragment(int position, Class<T> type) {
        // Returns null when the adapter is not built yet, the page has no fragment, or the
        // fragment is of another type. For example, fragment(0, TripDetailMapFragment.class) gives
        // the map page or null.
        Fragment f = adapter == null ? null : adapter.getRegisteredFragment(position);
        return type.isInstance(f) ? type.cast(f) : null;
    }

    /** The map tab's retry button. */
    @Override
    public void onClick(View v) {
        // Whatever view was clicked, everything is reloaded.
        refreshData();
    }

    /** The map tab hides upload / collect / comment when true; none of the openers asks for that. */
    public boolean shouldHideTrackActions() {
        // Always false, so the map tab keeps its actions.
        return false;
    }

    public void collectTrack() {
        // Sent with serverTrackId, and the toast reports res.ret; the map's collect button is not
        // refreshed here.
        requests.add(SixfootFactory.getService(IServiceTrack.class)
                .collect(serverTrackId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> ToastGlobal.showToast(res.ret ? "收藏成功" : "收藏失败"),
                        e -> ToastGlobal.showToast("收藏失败")));
    }

    public void cancelCollectTrack() {
        requests.add(SixfootFactory.getService(IServiceTrack.class)
                .unCollect(serverTrackId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> ToastGlobal.showToast(res.ret ? "已取消收藏" : "取消收藏失败"),
                        e -> ToastGlobal.showToast("取消收藏失败")));
    }

    /** Uploads the stored track (the map tab's 上传 / 更新), then shows it as synced. */
    public void uploadTrack() {
        // fromCallable runs the upload call on the io scheduler. Afterwards refreshData reloads
        // the row, so a new webTrackId makes serverTrackId positive and fetches the server detail.
        // The reload runs on success and failure results alike, but a thrown error only shows a
        // toast.
        requests.add(Single.fromCallable(() -> TrackSyncActionHelper.INSTANCE.uploadTrack(trackId, false, false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    ToastGlobal.showToast(result.getSuccess() ? "上传成功" : result.getMessage());
                    refreshData();
                }, e -> ToastGlobal.showToast("上传失败")));
    }

    /** Adds the track to the reference (循迹) tracks, or takes it off again. */
    public void referenceTrack() {
        // Read before the transaction, so the toast and the label below use the state from before
        // the toggle.
        boolean remove = isReferenced();
        realm.executeTransaction(r -> {
            if (remove) {
                // Every matching row is deleted, so duplicate reference rows go too.
                referenceQuery(r).findAll().deleteAllFromRealm();
            } else {
                // Only the column that referenceQuery matches is set, so the next isReferenced
                // call finds this row.
                RMReferenceTrackTable reference = r.createObject(RMReferenceTrackTable.class);
                if (isLocalTrack) {
                    reference.setTrackId(trackId);
                } else {
                    reference.setWebTrackId(trackId);
                }
            }
        });
        ToastGlobal.showToast(remove ? "移除成功" : "加入成功");
        TripDetailMapFragment map = fragment(0, TripDetailMapFragment.class);
        if (map != null) {
            // Set directly from the toggle, without a new query.
            map.setReferenceText(remove ? "参考" : "取消参考");
        }
    }

    private boolean isReferenced() {
        return referenceQuery(realm).count() > 0;
    }

    private io.realm.RealmQuery<RMReferenceTrackTable> referenceQuery(Realm r) {
        // The column follows the screen's kind. For example, a stored track 42 matches trackId ==
        // 42, while a cloud trip 42 matches webTrackId == 42.
        return r.where(RMReferenceTrackTable.class).equalTo(isLocalTrack ? "trackId" : "webTrackId", trackId);
    }

    /** The map tab's full screen: the toolbar and tab strip go, the pager stops swiping. */
    public void setFullScreen(boolean fullScreen) {
        // mAppBar comes from BaseToolbarActivity.
        mAppBar.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        pagerTabStrip.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        viewPager.setCanTouchScroll(!fullScreen);
    }

    @Override
    protected void onDestroy() {
        // Pending requests are disposed first, so no callback can reach the closed realm or the
        // finished screen.
        requests.clear();
        super.onDestroy();
        // Runs after super.onDestroy, and only if the realm is still open.
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }
}
