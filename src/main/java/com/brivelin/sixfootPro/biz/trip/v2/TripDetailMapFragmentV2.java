/*
 * Shows a trip's track and its footprints on the base map, with a popup card and a horizontal list
 * for the selected footprint. Data arrives through the shared TripDataInstance holders that
 * onViewCreated observes: footprint lists go into both the marker overlay and the list adapter,
 * while way points and track data drive the colored track line and its legend. The overlay reports
 * popup show, popup hide and map movement through the listener methods, and its selected position
 * is the index every popup action reads. showFootprint prefers local Realm footprints over remote
 * details when both exist, while the collect button checks remote details first. A fullScreen flag
 * switches between a compact map and a full map with controls, and tells the host activity.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.http.response.ResponseWayPoints;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.utils.OpenNavigationMapUtils;
import com.brivelin.sixfootPro.biz.home.impl.CollectedFootprintPresenterImpl;
import com.brivelin.sixfootPro.biz.trip.FootprintGuideActivity;
import com.brivelin.sixfootPro.biz.trip.FootprintHybridHorizontalAdapter;
import com.brivelin.sixfootPro.map.MapFragment;
import com.brivelin.sixfootPro.map.MapSourceChooserUtils;
import com.brivelin.sixfootPro.map.overlays.HybridFootprintOverlay;
import com.brivelin.sixfootPro.map.overlays.TrackColorLineOverlay;
import com.brivelin.sixfootPro.map.overlays.listener.FootprintPopupViewListener;
import com.brivelin.sixfootPro.models.RMCollectedFootprintTable;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.utils.AudioPlayerUtils;
import com.brivelin.sixfootPro.utils.FootprintUtils;
import com.brivelin.sixfootPro.utils.RecordHelper;
import com.brivelin.sixfootPro.utils.TrackDataFormater;
import com.umeng.analytics.MobclickAgent;

import io.realm.RealmResults;

import java.util.List;

/**
 * Serves as the list adapter's click listener (see onClick) and as the footprint overlay's popup
 * listener, both passed in onCreate.
 */
public class TripDetailMapFragmentV2 extends MapFragment implements View.OnClickListener, FootprintPopupViewListener {

    protected IconFontTextView fullScreenViewNow;

    protected LinearLayout llFootprintPopup;

    TextView startTime;

    TextView footprintDescription;

    ImageView footprintCover;

    IconFontTextView ivFootprintElevation;

    IconFontTextView ivFootprintPlace;

    ImageButton ibPlayAudio;

    TextView tvCurrentTime;

    SeekBar audioSeekBar;

    TextView tvTotalTime;

    LinearLayout llAudio;

    ImageView ibPlayVideo;

    ProgressBar progressBar;

    Button btnRetry;

    FrameLayout loading;

    TextView tvGradientColorType;

    TextView tvGradientLeft;

    TextView tvGradientRight;

    View viewColorPace;

    RelativeLayout rlGradientView;

    IconFontTextView btnFootprintCollect;

    IconFontTextView btnFootprintNavigationTo;

    /**
     * Set only when the host is a TripDetailActivityV2; otherwise it stays null and the retry
     * button does nothing.
     */
    private View.OnClickListener clickListener;

    //轨迹线
    private TrackColorLineOverlay trackLineOverlay;

    /**
     * Owns the footprint markers and the selected index read by the popup, collect, audio and
     * cover actions.
     */
    private HybridFootprintOverlay footprintOverlay;

    // 当前点的脚印
    RecyclerView footprintRecyclerView;
    /**
     * Created in onCreate but attached to the list only when a popup is first shown.
     */
    private FootprintHybridHorizontalAdapter footprintAdapter;

    /**
     * Horizontal manager used both as the list's layout and for scrolling a footprint to the
     * leading edge.
     */
    private LinearLayoutManager layoutManager;


    //立即收藏
    private CollectedFootprintPresenterImpl collectPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity doubles as the click listener for retry.
        if (context instanceof TripDetailActivityV2) {
            clickListener = ((TripDetailActivityV2) context);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class is
        // created.
        setEnableSignStatus(false);
        super.onCreate(savedInstanceState);
        // Overlays, layout manager, adapter and presenter are built once per fragment here,
        // because onViewCreated adds them to the map and list and the observers feed them; a
        // recreated view reuses these same objects.
        trackLineOverlay = new TrackColorLineOverlay();
        footprintOverlay = new HybridFootprintOverlay(getContext(), this);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        footprintAdapter = new FootprintHybridHorizontalAdapter(this);
        collectPresenter = new CollectedFootprintPresenterImpl();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mapView stays null until the base class has created it, so a resume before that is
        // skipped.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pro_fragment_trip_map_v2, container, false);
        // The returned unbinder is kept in the base field so the binder can later null these
        // views.
        unbinder = ButterKnife.bind(this, view);

        // The activity's own trip map is hidden while this fragment's map is shown.
        getTripActivity().hideTripMap();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both overlays are added to the map before the observers below can deliver data into
        // them.
        getMapView().getOverlays().add(trackLineOverlay);
        getMapView().getOverlays().add(footprintOverlay);
        getMapView().refreshMap();
        footprintRecyclerView.setLayoutManager(layoutManager);

        // Observers are tied to the fragment's lifecycle rather than the view's, so onDestroyView
        // removes them by hand; without that, a recreated view would register a second set. A
        // holder that already has a value delivers it once the fragment is active.
        TripDataInstance.getInstance().footprints.observe(this, this::showRealmFootprints);

        TripDataInstance.getInstance().footprintDetails.observe(this, this::showFootprintList);

        TripDataInstance.getInstance().wayPoints.observe(this, this::onWayPointsLoaded);

        TripDataInstance.getInstance().trackDetail.observe(this, this::showTrackDetail);

        TripDataInstance.getInstance().trackTable.observe(this, this::showTrackTable);

    }

    /**
     * 运动的足迹
     *
     * @param rmFootprints RealmResults<RMFootprintTable>
     */
    private void showRealmFootprints(@Nullable RealmResults<RMFootprintTable> rmFootprints) {
        if (rmFootprints == null)
            return;
        footprintOverlay.setFootPrints(rmFootprints);
        footprintAdapter.setLocalFootprints(rmFootprints);

        int position = footprintOverlay.getSelectedPosition();
        if (position >= 0) {
            showFootprint(position);
        }
    }

    /**
     * Same flow as showRealmFootprints, for remote details.
     */
    private void showFootprintList(List<ResponseFootprintDetail> footprintDetails) {
        if (footprintDetails == null)
            return;

        footprintOverlay.setFootPrints(footprintDetails);
        footprintAdapter.setDetails(footprintDetails);

        int position = footprintOverlay.getSelectedPosition();
        if (position >= 0) {
            showFootprint(position);
        }
    }

    private void onWayPointsLoaded(@Nullable ResponseWayPoints responseWayPoints) {
        if (responseWayPoints == null)
            return;

        // The way-point payload itself is not read here; its arrival only marks the track line for
        // redraw and removes the loading cover.
        trackLineOverlay.needRefresh();
        hideLoading();
    }

    public void showTrackDetail(@Nullable ResponseTrackDetail responseTrackDetail) {
        if (responseTrackDetail == null)
            return;

        // These four activity types switch the line to elevation coloring; any other type leaves
        // the current mode unchanged rather than forcing speed.
        if ("hiking".equals(responseTrackDetail.activity) ||
                "mountaineering".equals(responseTrackDetail.activity) ||
                "skiing".equals(responseTrackDetail.activity) ||
                "sightseeing".equals(responseTrackDetail.activity)) {
            trackLineOverlay.setUseElevationGradientColor(true);
        }
        // The legend is refreshed for every non-null detail, then subclasses receive the detail
        // through the hook below.
        updateGradientLabels();
        onTrackDetailLoaded(responseTrackDetail);
    }

    /**
     * Empty hook, called after the legend is updated.
     */
    public void onTrackDetailLoaded(ResponseTrackDetail trackDetail) {
    }

    public void showTrackTable(@Nullable RMTrackTable trackTable) {
        if (trackTable == null)
            return;

        // Local counterpart of showTrackDetail, keyed on the stored sport type; it does not call
        // onTrackDetailLoaded.
        if ("hiking".equals(trackTable.getSportType()) ||
                "mountaineering".equals(trackTable.getSportType()) ||
                "skiing".equals(trackTable.getSportType()) ||
                "sightseeing".equals(trackTable.getSportType())
                ) {
            trackLineOverlay.setUseElevationGradientColor(true);
        }
        updateGradientLabels();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the observe calls in onViewCreated.
        TripDataInstance.getInstance().wayPoints.removeObservers(this);
        TripDataInstance.getInstance().trackDetail.removeObservers(this);
        TripDataInstance.getInstance().trackTable.removeObservers(this);
        TripDataInstance.getInstance().footprintDetails.removeObservers(this);
        TripDataInstance.getInstance().footprints.removeObservers(this);
    }


    void onClickAction(View view) {
        // Retry, gradient type and full-screen-now are handled here. Every other id, such as the
        // map style, position and full screen buttons, goes to the base class's onClickButton.
        switch (view.getId()) {
            case R.id.btnRetry:
                if (clickListener != null)
                    clickListener.onClick(view);
                break;
            case R.id.fullScreenNow:
                // Always enters full screen; leaving it goes through onClickFullScreen.
                setFullScreen(true);
                break;
            case R.id.tv_gradient_color_type:
                // A card flip in two halves of 400 ms each. The label turns from 0 to 90 degrees,
                // where it is edge on and unseen, then from 270 to 360, ending face on again. The
                // mode changes at the unseen midpoint.
                final ObjectAnimator animOut = ObjectAnimator.ofFloat(tvGradientColorType, "rotationY", 0f, 45f, 90f).setDuration(400);
                final ObjectAnimator animIn = ObjectAnimator.ofFloat(tvGradientColorType, "rotationY", 270f, 315f, 360f).setDuration(400);
                animIn.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Runs once the label faces the user again, bringing the low and high ends
                        // of the legend in line with the new mode.
                        updateGradientLabels();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                animOut.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The mode is toggled, then read back to pick the label and the analytics
                        // event value, so both match the new state. For example, speed mode
                        // becomes elevation and the event records altitude.
                        trackLineOverlay.setUseElevationGradientColor(!trackLineOverlay.isUseElevationGradientColor());
                        if (trackLineOverlay.isUseElevationGradientColor()) {
                            tvGradientColorType.setText(R.string.elevation);
                            MobclickAgent.onEvent(getContext(), "ChangeLineType", "altitude");
                        } else {
                            tvGradientColorType.setText(R.string.speed);
                            MobclickAgent.onEvent(getContext(), "ChangeLineType", "speed");
                        }
                        // The second half starts only from here, so the two animations never
                        // overlap.
                        animIn.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animOut.start();
                break;
            default:
                super.onClickButton(view);
                break;
        }
    }

    @Override
    public void onClickFullScreen() {
        // Flips the stored flag and applies it, so each call moves between the compact and
        // full-screen layouts.
        super.onClickFullScreen();
        fullScreen = !fullScreen;
        setFullScreen(fullScreen);
    }

    /**
     * Sets the mode label and the two ends of the legend from the overlay's current coloring mode.
     */
    private void updateGradientLabels() {
        if (trackLineOverlay.isUseElevationGradientColor()) {
            tvGradientColorType.setText(R.string.elevation);
            tvGradientLeft.setText(R.string.low);
            tvGradientRight.setText(R.string.high);
        } else {
            tvGradientColorType.setText(R.string.speed);
            tvGradientLeft.setText(R.string.slow);
            tvGradientRight.setText(R.string.fast);
        }
    }


    @Override
    protected void onClickMapStyle() {
        // The chosen source is handed to the base class's handleChooseSource.
        MapSourceChooserUtils.showMapSourceChooser(getContext(), getMapView(), false, this::handleChooseSource);
    }

    private TripDetailActivityV2 getTripActivity() {
        // Throws ClassCastException if hosted by another activity type, and yields null while
        // detached, as getActivity does.
        return (TripDetailActivityV2) getActivity();
    }

    public void refreshTrackLine() {
        // Guarded because it can be called before onCreate has built the overlay.
        if (trackLineOverlay != null) {
            trackLineOverlay.needRefresh();
        }
    }

    public void showLoading() {
        // loading is null before binding has run or after unbinding nulls it, and calls made then
        // are ignored.
        if (loading == null)
            return;

        loading.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // The cover shows either the spinner or the retry button, not both.
        btnRetry.setVisibility(View.GONE);
    }

    public void showRetry() {
        if (loading == null)
            return;

        loading.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        btnRetry.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // Hides the cover as a whole; the spinner and button keep whatever visibility they had
        // inside it.
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onShowFootprintPopupView(int which) {
        // Order matters: the list is shown and its adapter attached once before the selection
        // scrolls it, and the popup is filled after it is made visible.
        showFootprintRecycler();
        if (footprintRecyclerView.getAdapter() == null) {
            footprintRecyclerView.setAdapter(footprintAdapter);
        }
        onFootprintSelected(which);
        llFootprintPopup.setVisibility(View.VISIBLE);
        showFootprint(which);

        // Asks the activity to rebuild its options menu now that the popup is open.
        getTripActivity().invalidateOptionsMenu();
    }

    public boolean isFootprintPopupShown() {
        return llFootprintPopup.getVisibility() == View.VISIBLE;
    }

    /**
     * Latitude, then longitude, of the footprint last shown in the popup. It is null until one has
     * been shown, and while null the navigation button does nothing.
     */
    private double[] footprintLatLng;

    /**
     * Fills the popup for index which. Local Realm footprints take precedence over remote details
     * when both are set. Any failure, such as an index out of range or a null content type, is
     * logged and the popup's cover, description and collect state are cleared.
     */
    private void showFootprint(int which) {
        try {
            long id;
            String gallery;
            String descriptions;
            String elevation;
            String contentType;
            String placeName;
            // The branch depends on whether the local list holds a value at all, not on which list
            // contains index which.
            if (TripDataInstance.getInstance().footprints.getValue() != null) {
                final RMFootprintTable table = TripDataInstance.getInstance().footprints.getValue().get(which);
                id = table.getId();
                gallery = FootprintUtils.getLocalFootprintPath(table);
                descriptions = table.getDescription();
                elevation = TrackDataFormater.formatElevation(table.getAltitude());
                contentType = RecordHelper.getLocalFootprintType(table.getKind());
                // Local footprints carry no place name, so the place label shows its template with
                // an empty name.
                placeName = "";
                footprintLatLng = new double[]{table.getLatitude(), table.getLongitude()};

                //检查是否是已经收藏的足迹
                if (table.getWebId() > 0) {
                    RMCollectedFootprintTable rmCollectedFootprintTable = getTripActivity().getRealm()
                            .where(RMCollectedFootprintTable.class)
                            .equalTo("id", table.getWebId())
                            .findFirst();
                    if (rmCollectedFootprintTable == null) {
                        btnFootprintCollect.setTextWithIcon(R.string.iconCollect);
                        btnFootprintCollect.setTextColor(getResources().getColor(com.velneria.ads.R.color.ag));
                    } else {
                        btnFootprintCollect.setTextWithIcon(R.string.iconCollectedFootprint);
                        btnFootprintCollect.setTextColor(Color.parseColor("#FDAA55"));
                    }
                }
            } else {
                // If the remote list is null too, get throws and the catch clears the popup.
                List<ResponseFootprintDetail> serializableExtra = TripDataInstance.getInstance().footprintDetails.getValue();
                ResponseFootprintDetail footprintDetail = serializableExtra.get(which);
                id = footprintDetail.id;
                gallery = footprintDetail.gallery_url;
                descriptions = footprintDetail.title;
                elevation = TrackDataFormater.formatElevation(footprintDetail.elevation);
                contentType = footprintDetail.content_type;
                placeName = footprintDetail.place_name;
                footprintLatLng = new double[]{footprintDetail.latitude, footprintDetail.longitude};

                // Remote details carry their own collected flag, so no database query is needed.
                if (footprintDetail.isCollected()) {
                    btnFootprintCollect.setTextWithIcon(R.string.iconCollectedFootprint);
                    btnFootprintCollect.setTextColor(Color.parseColor("#FDAA55"));
                } else {
                    btnFootprintCollect.setTextWithIcon(R.string.iconCollect);
                    btnFootprintCollect.setTextColor(getResources().getColor(com.velneria.ads.R.color.ag));
                }
            }
            // A type other than these four changes no visibility, so the cover, video icon and
            // audio bar stay as the previous footprint left them.
            switch (contentType) {
                case "pic": {
                    // Photo: the cover is shown with no play icon or audio bar. The direct Glide
                    // request shows a placeholder while loading and bypasses the memory cache.
                    GlideUtils.loadImage(gallery, footprintCover);
                    ibPlayVideo.setVisibility(View.GONE);
                    llAudio.setVisibility(View.GONE);
                    footprintCover.setVisibility(View.VISIBLE);
                    Glide.with(getContext())
                            .load(gallery)
                            .placeholder(R.drawable.default_photo)
                            .skipMemoryCache(true)
                            .into(footprintCover);
                }
                break;
                // Video uses the same cover as a photo, with the play icon shown over it.
                case "video":
                    GlideUtils.loadImage(gallery, footprintCover);
                    ibPlayVideo.setVisibility(View.VISIBLE);
                    llAudio.setVisibility(View.GONE);
                    footprintCover.setVisibility(View.VISIBLE);
                    Glide.with(getContext())
                            .load(gallery)
                            .placeholder(R.drawable.default_photo)
                            .skipMemoryCache(true)
                            .into(footprintCover);
                    break;
                case "txt":
                    //不显示图片
                    footprintCover.setVisibility(View.GONE);
                    ibPlayVideo.setVisibility(View.GONE);
                    llAudio.setVisibility(View.GONE);
                    break;
                // Audio hides the cover and shows the playback bar, which onClickPlayAudio drives.
                case "audio":
                    //显示文件播放view
                    footprintCover.setVisibility(View.GONE);
                    ibPlayVideo.setVisibility(View.GONE);
                    llAudio.setVisibility(View.VISIBLE);
                    break;
            }
            footprintDescription.setText(descriptions);
            // Elevation and place text go into icon string templates; this runs for every content
            // type.
            ivFootprintElevation.setTextWithIcon(getContext().getString(R.string.iconElevationWithText, elevation));
            ivFootprintPlace.setTextWithIcon(getContext().getString(R.string.iconLocationNameWithText, placeName));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            clearFootprintPopup();
        } catch (Exception e) {
            e.printStackTrace();
            clearFootprintPopup();
        }
    }

    /**
     * Resets the cover, media controls, description and collect button to the uncollected look;
     * the elevation and place labels keep their last text.
     */
    private void clearFootprintPopup() {
        footprintCover.setVisibility(View.GONE);
        ibPlayVideo.setVisibility(View.GONE);
        llAudio.setVisibility(View.GONE);
        footprintDescription.setText("");
        btnFootprintCollect.setTextWithIcon(R.string.iconCollect);
        btnFootprintCollect.setTextColor(getResources().getColor(com.velneria.ads.R.color.ag));
    }

    private void showFootprintRecycler() {
        footprintRecyclerView.setVisibility(View.VISIBLE);
    }

    private void hideFootprintRecycler() {
        footprintRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Handles collect and navigate from the popup. Unlike showFootprint, collect checks remote
     * details before local footprints, and it acts on the overlay's selected index.
     */
    void onClickFootprintPop(View view) {
        switch (view.getId()) {
            case R.id.btnFootprintCollect: {
                int selected = footprintOverlay.getSelectedPosition();

                if (TripDataInstance.getInstance().footprintDetails != null &&
                        TripDataInstance.getInstance().footprintDetails.getValue() != null) {
                    ResponseFootprintDetail detail = TripDataInstance.getInstance().footprintDetails.getValue().get(selected);
                    // Removing a collected footprint needs confirmation in a dialog; the positive
                    // button and the uncollected path both call updateFootprintDetail with the
                    // same detail.
                    if (detail.isCollected()) {
                        new AlertDialog.Builder(getContext())
                                .setTitle(R.string.dialog_title_notice)
                                .setMessage("移除收藏吗？")
                                .setPositiveButton("不再收藏", (dialog, which) -> collectPresenter.updateFootprintDetail(detail))
                                .setNegativeButton("点错了", null)
                                .show();
                    } else {
                        collectPresenter.updateFootprintDetail(detail);
                    }
                } else if (TripDataInstance.getInstance().footprints != null &&
                        TripDataInstance.getInstance().footprints.getValue() != null) {
                    // A local footprint can be collected only once it has a web id above 0;
                    // otherwise a toast asks the user to upload it first.
                    long webId = TripDataInstance.getInstance().footprints.getValue().get(selected).getWebId();
                    if (webId > 0) {
                        RMCollectedFootprintTable rmCollectedFootprintTable = getTripActivity().getRealm()
                                .where(RMCollectedFootprintTable.class)
                                .equalTo("id", webId)
                                .findFirst();
                        // Already in the collected table: its detail is loaded instead of
                        // collecting it again.
                        if (rmCollectedFootprintTable != null) {
                            collectPresenter.loadFootprintDetail(webId);
                        } else {//收藏
                            collectPresenter.collectFootprint(webId);
                        }
                    } else {
                        ToastGlobal.showToast("请先上传");
                    }
                }
            }
            break;

            case R.id.btnFootprintNavigationTo:
                // Uses the coordinates cached by the last showFootprint call, not the current
                // selection directly.
                if (footprintLatLng == null) return;
                OpenNavigationMapUtils.openNavigation(getContext(), footprintLatLng[0], footprintLatLng[1]);
                break;
        }
    }

    @Override
    public void onHideFootprintPopupView(int which) {
        hideFootprintRecycler();
        llFootprintPopup.setVisibility(View.GONE);
    }

    @Override
    public void onMoveMap(int x, int y) {
        // Centers the popup horizontally over the map point and puts its bottom edge on it. For
        // example, x 500 with a 300 px wide popup gives left 350, and y 800 with a 200 px high
        // popup gives top 600. Width is halved with integer division.
        llFootprintPopup.setX(x - llFootprintPopup.getWidth() / 2);
        llFootprintPopup.setY(y - llFootprintPopup.getHeight());
    }

    @Override
    public void onShowCollectedFootprintView(RMCollectedFootprintTable data) {

    }

    @Override
    public void onHideCollectedFootprintView() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 13 has two outcomes. OK returns an updated remote footprint under the fp extra,
        // which replaces the one on the map. Result 14 returns a footprint id under the same key
        // for deletion; ids of 0 or less, including the -1 default, are ignored, and the list is
        // then refreshed.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            ResponseFootprintDetail serializableExtra = (ResponseFootprintDetail) data.getSerializableExtra("fp");
            footprintOverlay.updateRemoteFootprint(serializableExtra);
        } else if (requestCode == 13 &&
                resultCode == 14) {
            int footprintId = data.getIntExtra("fp", -1);
            if (footprintId > 0) {
                footprintOverlay.deleteRemoteFootprint(footprintId);
            }
            if (footprintAdapter != null)
                footprintAdapter.notifyDataSetChanged();
        }
    }

    private void onFootprintSelected(int position) {
        if (footprintAdapter != null)
            footprintAdapter.setSelectedPosition(position);
        if (footprintAdapter != null)
            footprintAdapter.setSelectedPosition(position);
        // The scroll runs in a posted task so it happens after the pending layout, such as the one
        // from an adapter just attached in onShowFootprintPopupView.
        footprintRecyclerView.post(() -> scrollToFootprint(position));
    }

    private void scrollToFootprint(int footprintIndex) {
        // An offset of 0 puts the chosen item at the list's leading edge.
        layoutManager.scrollToPositionWithOffset(footprintIndex, 0);
    }

    public int getMapZoomLevel() {
        return getMapView().getZoomLevel();
    }

    /**
     * Current layout mode, flipped by onClickFullScreen; false means the compact layout.
     */
    public boolean fullScreen;

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        // Entering full screen hides the footprint list and shows the map buttons and legend.
        // Leaving it also closes any popup and resets the overlay's tap id before hiding the
        // buttons.
        if (fullScreen) {
            footprintRecyclerView.setVisibility(View.GONE);

            showAllButtons();
            tvGradientColorType.setVisibility(View.VISIBLE);
            fullScreenViewNow.setVisibility(View.GONE);
            fullScreenView.setVisibility(View.VISIBLE);
            rlGradientView.setVisibility(View.VISIBLE);
        } else {
            onHideFootprintPopupView(0);
            footprintOverlay.setTapId(-9999);
            hideAllButtons();
            tvGradientColorType.setVisibility(View.GONE);
            fullScreenViewNow.setVisibility(View.VISIBLE);
            fullScreenView.setVisibility(View.GONE);
            rlGradientView.setVisibility(View.GONE);
        }

        // The activity is told in both cases, and the toggle icon shows the action the next tap
        // will take.
        getTripActivity().setFullScreenMode(fullScreen);
        fullScreenView.setTextWithIcon(fullScreen ? R.string.iconExitFullScreen : R.string.iconFullScreen);
    }

    void onClickFootprintCover() {
        // Audio playback state is reset before the guide opens at the selected footprint.
        AudioPlayerUtils.getInstance().resetStatus();
        FootprintGuideActivity.startAtPosition(getContext(), footprintOverlay.getSelectedPosition());
    }

    void onClickPlayAudio() {
        // The button is tagged with the selected index before the null check, so the tag updates
        // even when nothing plays. Only remote details are consulted, so local footprints never
        // start audio here.
        ibPlayAudio.setTag(com.velneria.ads.R.id.zx, footprintOverlay.getSelectedPosition());

        if (TripDataInstance.getInstance().footprintDetails.getValue() == null)
            return;
        ResponseFootprintDetail responseFootprintDetail = TripDataInstance.getInstance().footprintDetails.getValue()
                .get(footprintOverlay.getSelectedPosition());
        AudioPlayerUtils.getInstance().play(getContext(), responseFootprintDetail.extend_url, responseFootprintDetail.id, ibPlayAudio, audioSeekBar, tvCurrentTime);

    }

    @Override
    public void onClick(View v) {
        // List item tags hold a one-based index: a tag of 3 selects index 2 in the overlay, popup
        // and adapter, while a tag of 0 or less does nothing.
        if (v.getId() == R.id.footprintItem) {
            int whichId = (int) v.getTag(com.velneria.ads.R.id.zx);
            if (whichId > 0) {
                whichId--;
                if (footprintOverlay != null) {
                    footprintOverlay.setTapId(whichId);
                    showFootprint(whichId);
                }
                if (footprintAdapter != null) {
                    footprintAdapter.setSelectedPosition(whichId);
                }
                if (footprintAdapter != null) {
                    footprintAdapter.setSelectedPosition(whichId);
                }
            }
        }
    }
}
