/*
 * Runs the map page shown while a track is recording. It stacks overlays for the live track, local
 * footprints, collected cloud footprints, reference tracks, POIs and team members, and shows a
 * popup with the details of whichever footprint the user picks. Local footprints are addressed by
 * their position in TripDataInstance's footprint results, and collected footprints by
 * FootprintPoiOverlay's tap index and selected table. showFootprintDetail tells the two apart by
 * position -1. A distance-measuring mode adds and removes its own overlay, and that overlay's
 * presence is the measuring flag. onCreate starts a Timer that refreshes team member locations
 * every minute until onDestroy cancels it, and views bound in onCreateView are used from
 * onViewCreated onward.
 */
package com.brivelin.sixfootPro.biz.record;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.colorpicker.ColorPickerView;
import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.GsonSingleton;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.overlays.DistanceMeasureOverlaySoftware;
import com.brivelin.sixfoot.overlays.PoiOverlay;
import com.brivelin.sixfoot.overlays.TeamOverlay;
import com.brivelin.sixfoot.utils.LocationUtils;
import com.brivelin.sixfoot.utils.OpenNavigationMapUtils;
import com.brivelin.sixfootPro.beans.TeamUserBean;
import com.brivelin.sixfootPro.biz.home.impl.CollectedFootprintPresenterImpl;
import com.brivelin.sixfootPro.biz.home.view.CollectFootprintView;
import com.brivelin.sixfootPro.biz.record.footprint.RecordFootprintHorizontalAdapter;
import com.brivelin.sixfootPro.biz.trip.FootprintGuideActivity;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;
import com.brivelin.sixfootPro.map.MapFragment;
import com.brivelin.sixfootPro.map.MapSourceChooserUtils;
import com.brivelin.sixfootPro.map.overlays.FootprintPoiOverlay;
import com.brivelin.sixfootPro.map.overlays.HybridFootprintOverlay;
import com.brivelin.sixfootPro.map.overlays.RecordingTrackOverlaySoftware;
import com.brivelin.sixfootPro.map.overlays.ReferenceTrackOverlay;
import com.brivelin.sixfootPro.map.overlays.listener.FootprintPopupViewListener;
import com.brivelin.sixfootPro.models.RMCollectedFootprintTable;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.models.RMReferenceTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.ui.DashboardDataItemView;
import com.brivelin.sixfootPro.utils.AudioPlayerUtils;
import com.brivelin.sixfootPro.utils.DashboardDataUtils;
import com.brivelin.sixfootPro.utils.FootprintUtils;
import com.brivelin.sixfootPro.utils.RecordHelper;
import com.brivelin.sixfootPro.utils.TrackDataFormater;
import com.brivelin.v2.APICallback;
import com.brivelin.v2.APIService;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmModel;
import io.realm.RealmResults;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.grandcentrix.tray.AppPreferences;

import org.velrolor.osm.util.GeoPoint;

import retrofit2.Call;

/**
 * Acts as its own listener for the distance overlay, the collected-footprint presenter and the
 * footprint popup callbacks.
 */
public class RecordMapFragment extends MapFragment implements View.OnClickListener, DistanceMeasureOverlaySoftware.IDistanceChange, CollectFootprintView, FootprintPopupViewListener {

    /**
     * One minute in milliseconds. It is used as both the first delay and the period, so without
     * onResume the first team refresh comes 60 000 ms after onCreate.
     */
    public static final long TEAM_REFRESH_INTERVAL = 60 * 1000L;
    protected RecordingTrackOverlaySoftware recordingTrackOverlay;
    protected HybridFootprintOverlay footprintOverlay;
    protected ReferenceTrackOverlay referenceTrackOverlay;
    /**
     * Changed by the full-screen click toggle and forced by enterFullScreen, exitFullScreen and
     * the collected-footprint show and hide callbacks.
     */
    protected boolean fullScreen;

    @BindView(R.id.dashboardData0)
    DashboardDataItemView dashboardData0;
    @BindView(R.id.dashboardData1)
    DashboardDataItemView dashboardData1;

    @BindView(R.id.llDashboard)
    LinearLayout llDashboard;

    @BindView(R.id.frame)
    FrameLayout frame;

    /**
     * Filled by setupDashboard. Each view's index in this array is also its tag and the slot
     * number passed to DashboardDataUtils.
     */
    private DashboardDataItemView[] dashboardViews;
    private DistanceMeasureOverlaySoftware measureOverlay;
    private LinearLayoutManager footprintLayoutManager;

    @BindView(R.id.footprint)
    RecyclerView footprintRecyclerView;

    /**
     * Opens the footprint guide for whatever the popup shows. A selected local footprint (position
     * 0 or more) opens by position; otherwise the collected footprint opens by the tap index. In
     * that case the code also subscribes to the collected footprint's row, so changes made while
     * the guide is open refresh this map.
     */
    @OnClick(R.id.llFootprintPopup)
    void onClickFootprintCover(){
        AudioPlayerUtils.getInstance().resetStatus();

        //旧本地足迹详情
        if(footprintOverlay.getSelectedPosition()>=0) {
            FootprintGuideActivity.startAtPosition(getContext(),footprintOverlay.getSelectedPosition());
        }else{
            //新云来故事
            FootprintGuideActivity.startByFootprintId(getContext(),footprintPoiOverlay.getTapIndex(), true);
            RMCollectedFootprintTable selectedPoiTable = footprintPoiOverlay.getSelectedPoiTable();
            if(selectedPoiTable!=null){
                // Dropping the old subscription first keeps at most one row listened to at a time.
                removeFootprintChangeListener();
                selectedPoiTable.addChangeListener(footprintChangeListener);
                listenedPoiTable = selectedPoiTable;
            }

        }
            

    }

    /**
     * A single listener instance is kept so that removeChangeListener can match the exact object
     * that addChangeListener registered.
     */
    private final RealmChangeListener<RealmModel> footprintChangeListener = this::onFootprintChanged;
    private RMCollectedFootprintTable listenedPoiTable;

    private void removeFootprintChangeListener() {
        // Listener removal is attempted only on rows that are still valid, for example not
        // deleted. The reference is cleared either way.
        if(listenedPoiTable != null && listenedPoiTable.isValid()){
            listenedPoiTable.removeChangeListener(footprintChangeListener);
        }
        listenedPoiTable = null;
    }

    /**
     * Any change to the watched row clears the collected selection and hides its popup through
     * onFootprintCollected, which does not read its id argument. The POI overlay is then redrawn.
     */
    private void onFootprintChanged(RealmModel model) {
        onFootprintCollected(0L);
        footprintPoiOverlay.needRefresh();
    }

    @BindView(R.id.llFootprintPopup)
    LinearLayout llFootprintPopup;

    @BindView(R.id.footprintDescription)
    TextView footprintDescription;

    @BindView(R.id.footprintCover)
    ImageView footprintCover;

    @BindView(R.id.ivFootprintElevation)
    IconFontTextView ivFootprintElevation;

    @BindView(R.id.ivFootprintPlace)
    IconFontTextView ivFootprintPlace;

    @BindView(R.id.ibPlayAudio)
    ImageButton ibPlayAudio;

    @OnClick(R.id.ibPlayAudio)
    void onClickPlayAudio(){
        // Tags the audio button with the selected local footprint's position under the zx key from
        // another package's R class.
        ibPlayAudio.setTag(com.velneria.ads.R.id.zx, footprintOverlay.getSelectedPosition());

    }

    @BindView(R.id.tvCurrentTime)
    TextView tvCurrentTime;

    @BindView(R.id.audioSeekBar)
    SeekBar audioSeekBar;

    @BindView(R.id.tvTotalTime)
    TextView tvTotalTime;

    @BindView(R.id.llAudio)
    LinearLayout llAudio;

    @BindView(R.id.ibPlayVideo)
    ImageView ibPlayVideo ;

    @BindView(R.id.btnFootprintCollect)
    IconFontTextView btnFootprintCollect;

    @BindView(R.id.viewDummyGoToTrip)
    View viewDummyGoToTrip;

    @BindView(R.id.btnFootprintGoToTrip)
    IconFontTextView btnFootprintGoToTrip;

    @BindView(R.id.tvCurrentLocation)
    TextView tvCurrentLocation;

    @BindView(R.id.tvCurrentElevation)
    TextView tvCurrentElevation;

    private PoiOverlay poiOverlay;
    private TeamOverlay teamOverlay;
    private FootprintPoiOverlay footprintPoiOverlay;
    private boolean isTeamShowing;
    private double[] footprintLatLng;
    private CollectedFootprintPresenterImpl collectedFootprintPresenter;
    private RecordFootprintHorizontalAdapter footprintAdapter;

    private Timer refreshTimer;
    private TimerTask refreshTask;

    public static RecordMapFragment newInstance() {
        return new RecordMapFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter reports back through this fragment's CollectFootprintView callbacks, such
        // as onFootprintCollected.
        collectedFootprintPresenter = new CollectedFootprintPresenterImpl();
        collectedFootprintPresenter.setView(this);

        refreshTimer = new Timer();
        // java.util.Timer runs this task on its own background thread, not on the main thread.
        // refreshTeamOverlay's null check on a bound view lets it stop once the views are unbound.
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                refreshTeamOverlay();
            }
        };
        refreshTimer.schedule(refreshTask, TEAM_REFRESH_INTERVAL,TEAM_REFRESH_INTERVAL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pro_record_fragment_map, container, false);
        // ButterKnife's unbinder goes into the inherited unbinder field, which the base class uses
        // to release the views.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Overlays are built only on a fresh start or when this instance has none. A retained
        // instance keeps its overlays, so they are not added to the map a second time.
        if(savedInstanceState == null || recordingTrackOverlay == null) {
            long trackId = this.getRecordActivity().getTrackId();
            this.recordingTrackOverlay = new RecordingTrackOverlaySoftware(getContext(), trackId);
            footprintOverlay = new HybridFootprintOverlay(getContext(), this);
            referenceTrackOverlay = new ReferenceTrackOverlay();
            measureOverlay = new DistanceMeasureOverlaySoftware();
            poiOverlay = new PoiOverlay();
            teamOverlay = new TeamOverlay();
            footprintPoiOverlay = new FootprintPoiOverlay(this);

            poiOverlay.setContext(getContext());
            measureOverlay.setDistanceListener(this);

            // When the activity was started with extras, the reference overlay gets the rtid and
            // isLocal values (getLong gives 0 if the key is absent). Otherwise the map follows the
            // user's position.
            if (getActivity().getIntent().getExtras() != null) {
                long extra_rtid = getActivity().getIntent().getExtras().getLong("rtid");
                boolean extra_is_local = getActivity().getIntent().getExtras().getBoolean("isLocal");
                referenceTrackOverlay.setNeedBaseZoom(extra_rtid, extra_is_local);
            } else {
                setAutoFollow(true);

            }
            teamOverlay.setContext(getContext());
            // Each insert at index 2 pushes the earlier ones up. From index 2 the final order is
            // reference, recording, footprint POI, footprint, POI, then team.
            getMapView().getOverlays().add(2, teamOverlay);
            getMapView().getOverlays().add(2, poiOverlay);
            getMapView().getOverlays().add(2, footprintOverlay);
            getMapView().getOverlays().add(2, footprintPoiOverlay);

            getMapView().getOverlays().add(2, recordingTrackOverlay);
            getMapView().getOverlays().add(2, referenceTrackOverlay);
        }

        disableDistance();
        showReferenceButtonView();
        showTeamButtonView();
        showLifeLineButtonView();

        footprintLayoutManager = new LinearLayoutManager(getContext());
        footprintLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        footprintRecyclerView.setLayoutManager(footprintLayoutManager);
        setupDashboard();

        // Observing with the view lifecycle owner detaches this observer when the view is
        // destroyed. Each new result set goes to onFootprintsChanged.
        TripDataInstance.getInstance().footprints.observe(getViewLifecycleOwner(), this::onFootprintsChanged);

        // Posting delays the focus attempt until after queued layout work. focusIntentFootprint
        // reschedules itself if the overlay is not attached yet.
        mapView.post(this::focusIntentFootprint);

        // Both footprint layers default to visible when the preference has never been saved.
        boolean displayFootprint = EasySharePreference.getPrefInstance(getContext()).getBoolean("showFootprint", true);
        boolean displayCollectedFootprint = EasySharePreference.getPrefInstance(getContext()).getBoolean("showCollectedFootprint", true);

        footprintOverlay.setDisplayFootprint(displayFootprint);
        footprintPoiOverlay.setDisplayFootprint(displayCollectedFootprint);


        // The voice switch is read from Tray's AppPreferences rather than EasySharePreference, and
        // it defaults to on.
        boolean isVoiceOn = new AppPreferences(getContext()).getBoolean("voice_play_switch",true);
        btnVoiceSwitcher.setTextWithIcon(isVoiceOn?R.string.iconVoiceSwitcherOn:R.string.iconVoiceSwitcherOff);
        mCompass2View.start();

    }


    /**
     * After new results are pushed to the overlay, the detail popup is rebuilt for the
     * still-selected position so it reflects the updated rows.
     */
    private void onFootprintsChanged(RealmResults<RMFootprintTable> footprints) {
        footprintOverlay.setFootPrints(footprints);
        int position = footprintOverlay.getSelectedPosition();

        if(position >= 0){
            showFootprintDetail(position, null);
        }

    }

    /**
     * Shows the team whose id is stored in currentShowingTeamId. Any value above 0 fetches member
     * locations; 0, which is also the default, clears the team markers. A failed request is
     * ignored and the markers stay as they were.
     */
    private void refreshTeamOverlay() {

        // After unbinding, ButterKnife sets this field to null, which here marks that the views
        // are gone. Both timer ticks and onResume pass through this check.
        if(tvCurrentElevation==null){
            return;
        }

        int currentShowingTeamId = EasySharePreference.getPrefInstance(getContext()).getInt("currentShowingTeamId", 0);

        if(currentShowingTeamId > 0){
            isTeamShowing = true;
            APIService.Companion.getInstance().getTeamMemberLocations(currentShowingTeamId).enqueue(new APICallback<ResponseDataT<List<TeamUserBean>>>() {
                @Override
                public void onSuccess(ResponseDataT<List<TeamUserBean>> t) {
                    if(teamOverlay != null) {
                        // On success, the overlay's member list is replaced wholesale with the
                        // response data.
                        teamOverlay.replaceTeamUsers(t.getData());
                    }
                }


                public void onFailure(Call call, Throwable t) {
                }

                public void onFinish() {
                }

            });
        }else {
            isTeamShowing = false;
            if(teamOverlay!=null) {
                teamOverlay.clearTeamUsers();
            }
        }
    }


    /**
     * Centers on and opens the collected footprint named by the intent's ftid extra. While the
     * overlay has no map view (getOsmv is null), it reschedules itself every 1000 ms as long as
     * mapView exists.
     */
    private void focusIntentFootprint(){
        if(footprintPoiOverlay.getOsmv()==null){
            //延迟
            if(mapView!=null) {
                mapView.postDelayed(this::retryFocusFootprint, 1000);
            }
            return;
        }

        if(getActivity()==null){
            return;
        }
        // Only a positive id triggers focus, and a missing extra reads as 0.
        long extra_ftid = getActivity().getIntent().getLongExtra("ftid", 0);
        if(extra_ftid>0){


            footprintPoiOverlay.setTapIndex(extra_ftid);
            // The tap index, selected table, centering and popup all refer to the same row that
            // this query looks up.
            RMCollectedFootprintTable collectedFootprintTable = getRecordActivity().getRealm().where(RMCollectedFootprintTable.class).equalTo("id", extra_ftid).findFirst();
            footprintPoiOverlay.setSelectedPoiTable(collectedFootprintTable);
            footprintPoiOverlay.centerMapViewByFootprint(mapView.getTileView());
            onShowCollectedFootprintView(collectedFootprintTable);
            
        }
    }

    private void retryFocusFootprint() {
        focusIntentFootprint();
    }


    /**
     * Shows the reference-track count on the inherited badge, but only when that badge exists. The
     * badge is visible only when the count is above 0.
     */
    private void updateReferenceCount() {

        long referenceCount = countReferenceTracks();

        if(mapReferenceCount==null){
            return;
        }

        mapReferenceCount.setText(getResources().getString(R.string.iconReferenceWithCount, countReferenceTracks()));
        mapReferenceCount.setVisibility(referenceCount>0?View.VISIBLE:View.GONE);
    }

    private long countReferenceTracks() {
        // The Realm opened for counting is closed before returning, so each call opens and
        // releases its own instance.
        Realm prettyDb = SixfootRealm.getInstance().getRealm();
        long referenceCount = prettyDb.where(RMReferenceTrackTable.class).count();
        prettyDb.close();

        return referenceCount;
    }

    /**
     * Fills the two dashboard slots. For slot i, DashboardDataUtils gives a data-point index used
     * into the activity's default-value and unit arrays. For example, slot 1 mapped to point 3
     * shows defaults[3] with units[3]. Clicks go to the activity, which reads the slot from the
     * tag.
     */
    private void setupDashboard() {


        dashboardViews = new DashboardDataItemView[]{dashboardData0, dashboardData1};


        for (int i = 0; i < dashboardViews.length; i++) {
            int dashboardDataPoint = DashboardDataUtils.getDashboardDataPoint(this.getContext(), i);
            DashboardDataItemView dashboardView = dashboardViews[i];
            dashboardView.setDataValue(this.getRecordActivity().getDashboardDefaultValues()[dashboardDataPoint]);
            dashboardView.setDataUnit(this.getRecordActivity().getDashboardUnits()[dashboardDataPoint]);
            dashboardView.setTag(i);
            dashboardView.setDataPoint(dashboardDataPoint);
            dashboardView.setOnClickListener(this.getRecordActivity());
        }
    }

    private RecordMainActivity getRecordActivity() {
        // The cast assumes the host is a RecordMainActivity and throws ClassCastException
        // otherwise.
        return (RecordMainActivity) getActivity();
    }

    public void onPause() {
        super.onPause();
        this.getMapView().onPause();
    }

    /**
     * On return, the reference count and visibility preference are reapplied, the recording
     * overlay resumes, and team locations refresh at once instead of waiting for the next timer
     * tick.
     */
    public void onResume() {
        super.onResume();
        this.getMapView().onResume();
        updateReferenceCount();

        if(recordingTrackOverlay != null) {
            recordingTrackOverlay.onResume();
        }

        boolean showOrHideReference = EasySharePreference.getPrefInstance(getContext()).getBoolean("showOrHideReference", true);

        if(referenceTrackOverlay!=null){
            referenceTrackOverlay.setShowRoutes(showOrHideReference);
        }


        refreshTeamOverlay();
    }

    /**
     * Each fix is stamped with the current time in the inherited lastReceiveLocationTime field,
     * added to the live track, and moves the user's position marker. A null fix is ignored.
     */
    public void updateLocation(Location location) {
        if(location == null) {
            return;
        }

        lastReceiveLocationTime = System.currentTimeMillis();

        if(recordingTrackOverlay != null) {
            this.recordingTrackOverlay.addNewPoint(location.getLatitude(), location.getLongitude());
        }

        if(getMapView() != null) {
            setMyPosition(location);
        }

    }

    public DashboardDataItemView[] getDashboardViews() {
        return dashboardViews;
    }

    /**
     * Entering full screen is skipped while the map frame is shifted upward (negative
     * translationY). Leaving is always passed to the activity's bottom bar.
     */
    public void setFullScreen(boolean full) {
        if(full && getMapFrame().getTranslationY() < 0F){
            return;
        }

        this.getRecordActivity().setBottomBarHidden(full);
    }

    /**
     * Uses the same upward-shift guard as setFullScreen. The full-screen button and dashboard are
     * shown exactly when the panel is hidden. The adapter is created only once, from the footprint
     * results current at that moment.
     */
    private void setFootprintPanelVisible(boolean visible) {
        if(visible && getMapFrame().getTranslationY() < 0F){
            return;
        }

        fullScreenView.setVisibility(visible?View.GONE:View.VISIBLE);
        llDashboard.setVisibility(visible? View.GONE:View.VISIBLE);
        if(visible) {
            if(footprintAdapter == null){
                footprintAdapter = new RecordFootprintHorizontalAdapter(TripDataInstance.getInstance().footprints.getValue(), this);
                footprintRecyclerView.setAdapter(footprintAdapter);
            }

            footprintRecyclerView.setVisibility(View.VISIBLE);

        }else {
            footprintRecyclerView.setVisibility(View.GONE);
        }


    }

    /**
     * Switches the live overlay to another track and reloads local footprints from
     * TripDataInstance's current value.
     */
    public void setRecordTrackId(long trackId) {
        if(recordingTrackOverlay != null) {
            recordingTrackOverlay.setTrackId(trackId);
        }

        if(footprintOverlay != null){
            //显示足迹
            footprintOverlay.setFootPrints(TripDataInstance.getInstance().footprints.getValue());
        }
    }

    public void onDestroyView() {
        // The Realm listener is removed before the view goes away so a later row change cannot
        // reach released views.
        removeFootprintChangeListener();
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // A cancelled Timer cannot be scheduled again, so the fields are cleared; a new fragment
        // instance builds its own in onCreate.
        refreshTimer.cancel();
        refreshTask.cancel();
        refreshTask=null;
        refreshTimer = null;
    }

    protected void onClickFullScreen() {
        super.onClickFullScreen();
        // Flips the stored state and applies it through the matching enter or exit method.
        fullScreen = !fullScreen;
        if(fullScreen){
            enterFullScreen();
        }else{
            exitFullScreen();
        }
    }

    protected void enterFullScreen() {
        fullScreen=true;
        fullScreenView.setTextWithIcon(fullScreen ? R.string.iconExitFullScreen : R.string.iconFullScreen);
        setFullScreen(fullScreen);
        llDashboard.setVisibility(fullScreen ? View.GONE : View.VISIBLE);



        //收起足迹详情
        if(!fullScreen) {
            footprintPoiOverlay.setTapIndex(FootprintPoiOverlay.NO_TAP);
            llFootprintPopup.setVisibility(View.GONE);
        }
    }

    protected void exitFullScreen() {
        // Sets the button icon, bottom bar and dashboard to the non-full-screen state.
        fullScreen=false;
        fullScreenView.setTextWithIcon(fullScreen ? R.string.iconExitFullScreen : R.string.iconFullScreen);
        setFullScreen(fullScreen);
        llDashboard.setVisibility(fullScreen ? View.GONE : View.VISIBLE);



        //收起足迹详情
        if(!fullScreen) {
            footprintPoiOverlay.setTapIndex(FootprintPoiOverlay.NO_TAP);
            llFootprintPopup.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onClickMapStyle() {

        // The chosen map source is handled by the inherited handleChooseSource.
        MapSourceChooserUtils.showMapSourceChooser(getContext(), mapView, true, this::handleChooseSource);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 31 || resultCode == 32) {
            // Either a matching request code or a matching result code marks reference tracks for
            // reload.
            if (referenceTrackOverlay != null) {
                referenceTrackOverlay.setNeedRefresh(true);
            }
        }
    }


    /**
     * Fills the footprint popup. Position -1 reads a collected footprint by parsing poiTable's
     * JSON. Any other position reads the local footprint at that index in TripDataInstance's
     * results. The type string then decides which widgets show: video and pic load the cover with
     * Glide, audio shows the audio row, txt hides all three, and any other type leaves their
     * visibility unchanged. Any exception is printed, and the rest of the update is skipped.
     */
    private void showFootprintDetail(int position, RMCollectedFootprintTable poiTable) {
        try {

            String description;
            String coverUrl = "";
            String typeStr = "";
            String elevationStr = "";
            String footprintId = "";
            String placeName = "";

            if(position==-1){//显示云来的足迹

                {
                    ResponseFootprintDetail collectedFootprint = GsonSingleton.getGson().fromJson(poiTable.getJsonInfo(), ResponseFootprintDetail.class);


                    footprintId = collectedFootprint.id + "";
                    coverUrl = collectedFootprint.gallery_url;
                    description = collectedFootprint.title;
                    elevationStr = TrackDataFormater.formatElevation(collectedFootprint.elevation);
                    typeStr = collectedFootprint.content_type;
                    placeName = collectedFootprint.place_name;
                    // The coordinates are kept for the navigation button, which does nothing until
                    // a footprint has been shown.
                    footprintLatLng = new double[]{collectedFootprint.latitude, collectedFootprint.longitude};

                    // Collected footprints show the collected icon in a fixed hex color, and local
                    // ones show the plain collect icon.
                    btnFootprintCollect.setTextWithIcon(R.string.iconCollectedFootprint);
                    btnFootprintCollect.setTextColor(Color.parseColor("#FDAA55"));
                }

            }else {
                //显示本地的足迹
                {
                    RealmResults<RMFootprintTable> footprints = TripDataInstance.getInstance().footprints.getValue();
                    RMFootprintTable footprint = footprints.get(position);

                    footprintLatLng = new double[]{footprint.getLatitude(), footprint.getLongitude()};

                    // A local file path takes priority, and the service URL is used only when that
                    // path is empty. placeName stays empty for local footprints.
                    coverUrl = FootprintUtils.getLocalFootprintPath(footprint);
                    description = footprint.getDescription();
                    if (TextUtils.isEmpty(coverUrl)) {
                        coverUrl = footprint.getServiceUrl();
                    }

                    elevationStr = TrackDataFormater.formatElevation(footprint.getAltitude());
                    typeStr = RecordHelper.getLocalFootprintType(footprint.getKind());

                    btnFootprintCollect.setTextWithIcon(R.string.iconCollect);
                    btnFootprintCollect.setTextColor(getResources().getColor(com.velneria.ads.R.color.ag));
                }

            }
            

            // Switching on a String compares with equals, so a null type throws here and is caught
            // below.
            switch (typeStr) {
                case "video":
                    //视频
                    ibPlayVideo.setVisibility(View.VISIBLE);
                    llAudio.setVisibility(View.GONE);
                    footprintCover.setVisibility(View.VISIBLE);
                    Glide.with(getContext())
                            .load(coverUrl).placeholder(R.drawable.default_photo).skipMemoryCache(true)
                            .into(footprintCover);
                    break;

                case "pic":
                    //图片
                    ibPlayVideo.setVisibility(View.GONE);
                    llAudio.setVisibility(View.GONE);
                    footprintCover.setVisibility(View.VISIBLE);
                    Glide.with(getContext())
                            .load(coverUrl).placeholder(R.drawable.default_photo).skipMemoryCache(true)
                            .into(footprintCover);

                    break;

                case "audio":
                    //音频
                    footprintCover.setVisibility(View.GONE);
                    ibPlayVideo.setVisibility(View.GONE);
                    llAudio.setVisibility(View.VISIBLE);
                    break;

                case "txt":
                    //纯文字
                    footprintCover.setVisibility(View.GONE);
                    ibPlayVideo.setVisibility(View.GONE);
                    llAudio.setVisibility(View.GONE);

                    break;
            }
            String last_addr = description;
            footprintDescription.setText(last_addr);

            ivFootprintElevation.setTextWithIcon(getContext().getString(R.string.iconElevationWithText, elevationStr));

            ivFootprintPlace.setTextWithIcon(getContext().getString(R.string.iconLocationNameWithText, placeName));

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Highlights the item, then scrolls after the post so the layout has run. Offset 0 puts the
     * item at the start of the row.
     */
    private void selectFootprint(int position) {
        footprintAdapter.setSelectedPosition(position);
        footprintRecyclerView.post(() -> scrollToFootprint(position));
    }

    private void scrollToFootprint(int position) {
        footprintLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onHideFootprintPopupView(int i) {

        // Hiding the local footprint popup restores the bottom bar, dashboard and full-screen
        // button, and hides the thumbnail row.
        setFullScreen(false);
        setFootprintPanelVisible(false);
        llFootprintPopup.setVisibility(View.GONE);

    }

    @Override
    public void onShowFootprintPopupView(int i) {

        // Showing it hides the bottom bar and dashboard, shows the thumbnails, then selects,
        // scrolls to and fills position i.
        setFullScreen(true);
        setFootprintPanelVisible(true);

        llFootprintPopup.setVisibility(View.VISIBLE);
        selectFootprint(i);
        showFootprintDetail(i, null);
    }

    @Override
    public void onShowCollectedFootprintView(RMCollectedFootprintTable poiTable) {
        //全屏
        fullScreen=false;
        if(fullScreenView==null){
            return;
        }

        fullScreenView.performClick();


        llFootprintPopup.setVisibility(View.VISIBLE);
        btnFootprintGoToTrip.setVisibility(View.VISIBLE);
        viewDummyGoToTrip.setVisibility(View.VISIBLE);
        // The go-to-trip button and its spacer are shown only for collected footprints, and -1
        // tells showFootprintDetail to read poiTable.
        showFootprintDetail(-1, poiTable);
    }

    @Override
    public void onHideCollectedFootprintView() {
        //退出全屏
        fullScreen = true;



        if(fullScreenView==null){
            return;
        }

        // The popup is left open while measuring is active.
        if(isMeasuring()){
            //如果正在测距，则不收起
            return;
        }

        fullScreenView.performClick();
        btnFootprintGoToTrip.setVisibility(View.GONE);
        viewDummyGoToTrip.setVisibility(View.GONE);
        llFootprintPopup.setVisibility(View.GONE);
    }

    @Override
    public void onMoveMap(int centerX, int centerY) {

        //移动llFootprintPopup到centerX,centerY

        llFootprintPopup.setX(centerX - llFootprintPopup.getWidth()/ 2);
        llFootprintPopup.setY(centerY - llFootprintPopup.getHeight());

    }

    @Override
    public void onClickMeasureTrip() {
        super.onClickMeasureTrip();

        // Measuring state is defined by whether measureOverlay is in the map's overlay list, so
        // adding or removing it here is what switches the mode.
        if(!isMeasuring()) {

            this.getMapView().getOverlays().add(this.measureOverlay);
            this.getRecordActivity().showMeasureTripUi();

            //进入全屏，并隐藏全屏按钮
            fullScreenView.setVisibility(View.GONE);
            enterFullScreen();

        } else {


            this.getMapView().getOverlays().remove(this.measureOverlay);
            this.getRecordActivity().hideMeasureTripUi();

            //退出全屏
            fullScreenView.setVisibility(View.VISIBLE);
            exitFullScreen();

        }

        // Redraws the map so the added or removed overlay shows at once.
        getMapView().invalidate();

    }

    public float getMeasuredDistance() {
        return measureOverlay.getTotalDistance();
    }

    public void resetMeasure() {
        measureOverlay.clearTrack();
    }

    /**
     * Opens a color picker dialog. Pressing OK applies the chosen color to the measure line and to
     * the given button's text.
     */
    public void showTrackColorPicker(IconFontTextView btnTrackColorSetoer) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.color_picker, null, false);

        new AlertDialog.Builder(getContext()).setTitle("设置轨迹颜色").setView(view)
                .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> applyTrackColor(view, btnTrackColorSetoer, dialogInterface, i))
                .show();
    }

    private void applyTrackColor(View view, IconFontTextView mBtnTrackColorSetoer, DialogInterface dialogInterface, int i) {

        ColorPickerView colorPickerView = view.findViewById(R.id.color_picker_view);
        int selectedColor = colorPickerView.getSelectedColor();

        measureOverlay.setLineColor(selectedColor);

        mBtnTrackColorSetoer.setTextColor(selectedColor);

    }

    public int getMeasureCount() {
        // Returns measureOverlay's line color.
        return this.measureOverlay.getLineColor();
    }

    /**
     * 获取测距选点
     */
    public List<GeoPoint> getMeasurePoints() {
        return measureOverlay.getPoints();
    }

    /**
     * 是否在测距中
     * @return true:正在测距
     */
    public boolean isMeasuring() {
        return getMapView().getOverlays().contains(measureOverlay);
    }

    /**
     * 测距是否已经完成
     * @return true:完成
     */
    public boolean isMeasureFinished() {
        return measureOverlay.hasPoints();
    }

    /**
     * 删除测距的最后一个点
     */
    public void finishMeasure() {
        measureOverlay.removeLastPoint();
    }


    /**
     * Footprint item tags are offset by one. A tag of 0 is ignored, and tag n selects footprint
     * n-1 in the overlay, popup and adapter; for example, tag 3 selects index 2. The tag must be
     * an Integer or the cast fails.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footprintItem:
                int position = (Integer) v.getTag();
                if (position > 0) {

                    footprintOverlay.setTapId(position - 1);

                    showFootprintDetail(position - 1, null);

                    footprintAdapter.setSelectedPosition(position - 1);

                }

                break;
        }
    }


    @OnClick({R.id.btnFootprintCollect, R.id.btnFootprintGoToTrip, R.id.btnFootprintNavigationTo})
    void onClickFootprintPop(View v) {
        // Collect offers removal only when a collected footprint is tapped (tap index 0 or more),
        // after the user confirms. Go-to-trip reads trip_id from the selected row's JSON.
        // Navigation uses the coordinates from the last shown detail.
        switch (v.getId()){
            case R.id.btnFootprintCollect:
                //取消，或收藏

                if(footprintPoiOverlay.getTapIndex()<0){
                    ToastGlobal.showToast(getString(R.string.onlyUploadedFootprontCanCollect));
                    break;
                }

                new AlertDialog.Builder(getContext()).setTitle(R.string.dialog_title_notice).setMessage("移除收藏吗？")
                        .setPositiveButton("不再收藏", this::removeCollectedFootprint).setNegativeButton("点错了", null).show();

                break;

            case R.id.btnFootprintGoToTrip:
                //跳转到轨迹页面
                TripDetailActivityV2.start(getContext(), getCollectedTripId(),false);
                break;

            case R.id.btnFootprintNavigationTo:
                //打开导航
                if(footprintLatLng==null){
                    return;
                }
                OpenNavigationMapUtils.navigateTo(getContext(),footprintLatLng[0], footprintLatLng[1]);
                break;
        }
    }

    private void removeCollectedFootprint(DialogInterface dialogInterface, int i) {


        // Deletion goes through the presenter using the selected row's id, and the outcome comes
        // back through the view callbacks.
        RMCollectedFootprintTable poiTable = footprintPoiOverlay.getSelectedPoiTable();
        collectedFootprintPresenter.deleteFootprints(poiTable.getId());
    }

    private long getCollectedTripId() {
        RMCollectedFootprintTable poiTable = footprintPoiOverlay.getSelectedPoiTable();
        // Parses the stored JSON again on each call, so the trip id always matches the currently
        // selected row.
        ResponseFootprintDetail responseFootprintDetail = GsonSingleton.getGson().fromJson(poiTable.getJsonInfo(), ResponseFootprintDetail.class);
        return responseFootprintDetail.trip_id;
    }


    /**
     * 距离更新回调
     * @param distance 总距离
     * @param display 最后一段的距离
     */
    @Override
    public void onDistanceChanged(float distance, float display) {
        // Shows the total distance and the last segment's distance, each formatted with its unit,
        // in the activity's measure display.
        this.getRecordActivity().setMeasureDistance("线路规划\n总计："+TrackDataFormater.formatDistanceWithUnit(distance)+" 最后一段："+TrackDataFormater.formatDistanceWithUnit(display));
    }

    @Override
    public void showLoading() {
        showWaitDialog();
    }

    @Override
    public void showSyncLoading() {

    }

    @Override
    public void hideLoading() {
        // showLoading and hideLoading map to the inherited wait dialog, and the other loading and
        // message callbacks do nothing.
        dismissWaitDialog();
    }

    @Override
    public void hideSyncLoading() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void onFootprintCollected(long footprintId) {

        // Resets the collected-footprint selection, redraws the POI layer and hides its popup. The
        // footprintId argument is not read.
        if(footprintPoiOverlay==null){
            return;
        }

        footprintPoiOverlay.setTapIndex(FootprintPoiOverlay.NO_TAP);
        footprintPoiOverlay.setSelectedPoiTable(null);
        footprintPoiOverlay.needRefresh();

        onHideCollectedFootprintView();
    }

    @Override
    public void onFootprintsDeleted(long... footprintIds) {

    }

    @Override
    public void onFootprintCollectFailed(long footprintId) {

    }


    @Override
    protected void setMyPositionWithLocation(Location newLocation) {
        // Guarded on tvCurrentLocation, so the text update is skipped once the views are unbound.
        super.setMyPositionWithLocation(newLocation);
        if(tvCurrentLocation!=null) {
            if (newLocation != null) {

                tvCurrentLocation.setText(String.format("%s", LocationUtils.formatLocation(newLocation)));

                if (newLocation.hasAltitude()) {
                    // Altitude is cast to int, which truncates; for example, 1234.7 m shows as
                    // 1234. A missing altitude or a null location falls back to dash placeholders.
                    tvCurrentElevation.setText(String.format("海拔:%d米", (int)newLocation.getAltitude()));
                }else{
                    tvCurrentElevation.setText("海拔:-");
                }
            } else {
                tvCurrentLocation.setText("北纬:- 东经:-");
                tvCurrentElevation.setText("海拔:-");
            }
        }

    }
}
