/*
 * Shows one trip on a map screen hosted by TripDetailActivity: a coloured track line, footprint
 * markers, a header with creator and stats, and action buttons. Public methods take the data in:
 * showRemoteTrack or showLocalTrack fill the header and buttons, showRemoteFootprints or
 * showLocalFootprints feed the footprint overlay, and showLoading, showRetry and hideLoading drive
 * the loading overlay. Collecting, uploading, referencing and full-screen state are passed back to
 * the activity through getTripActivity. Overlays and the list's layout manager are created once in
 * onCreate and reattached to each new view. Tapping a footprint on the map enters full-screen mode
 * with a horizontal footprint list, and hiding it restores the saved map center and zoom.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.CommentActivity;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfootPro.map.MapFragment;
import com.brivelin.sixfootPro.map.MapSourceChooserUtils;
import com.brivelin.sixfootPro.map.overlays.HybridFootprintOverlay;
import com.brivelin.sixfootPro.map.overlays.TrackColorLineOverlay;
import com.brivelin.sixfootPro.map.overlays.listener.FootprintPopupViewListener;
import com.brivelin.sixfootPro.models.RMCollectedFootprintTable;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.utils.TrackDataFormater;
import com.brivelin.v2.biz.profile.user.UserProfileActivity;
import com.umeng.analytics.MobclickAgent;

import io.realm.RealmResults;

import java.util.List;
import java.util.Locale;

import org.velrolor.osm.util.GeoPoint;

/**
 * onClick handles taps on views with id footprintItem, and this fragment is handed to the
 * footprint overlay and adapters as their listener; the view fields are package-private so the
 * view binder in this package can assign and null them.
 */
public class TripDetailMapFragment extends MapFragment implements View.OnClickListener, FootprintPopupViewListener {

    ProgressBar progressBar;
    Button btnRetry;
    FrameLayout loading;
    ImageView avatar;
    TextView creator;
    TextView serialNumber;
    TextView trackName;
    TextView tvGradientColorType;
    TextView tvGradientLeft;
    TextView tvGradientRight;
    View viewColorPace;
    LinearLayout dashboardDataUnit;
    TextView dashboardData0;
    TextView dashboardData1;
    TextView dashboardData2;
    LinearLayout dashboardDataValue;
    View viewSplit;
    TextView trackDescription;
    Button trackComment;
    RecyclerView footprintRecyclerView;

    RelativeLayout rlUserInfo;
    TextView startTime;
    Button collectView;
    LinearLayout actionView;
    Button upload;
    Button reference;

    /**
     * Written by setFullScreenLayout and toggled by onClickFullScreen.
     */
    public boolean fullScreen;

    /**
     * Created in onCreate rather than with the view, so the line mode and footprints set on them
     * outlive a view recreation; onViewCreated adds them to each new map view.
     */
    private TrackColorLineOverlay colorLineOverlay;
    private HybridFootprintOverlay footprintOverlay;

    /**
     * One instance for the fragment's lifetime. A layout manager can serve only one RecyclerView
     * at a time, so onDestroyView detaches it before the next view attaches it again.
     */
    private LinearLayoutManager footprintLayoutManager;

    /**
     * Set only when the host is TripDetailActivity; otherwise it stays null and the retry button
     * does nothing.
     */
    private View.OnClickListener retryListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TripDetailActivity) {
            retryListener = (TripDetailActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the value is already set while the parent's onCreate
        // runs.
        setEnableSignStatus(false);
        super.onCreate(savedInstanceState);
        colorLineOverlay = new TrackColorLineOverlay();
        footprintOverlay = new HybridFootprintOverlay(getContext(), this);

        footprintLayoutManager = new LinearLayoutManager(getContext());
        footprintLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (footprintOverlay != null) {
            footprintOverlay.needRefresh();
        }

        // The local adapter is built lazily on the first footprint popup, so before that there is
        // nothing to notify; afterwards resuming redraws the list from the current
        // localFootprints.
        if (localFootprintAdapter != null) {
            localFootprintAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pro_fragment_trip_map, container, false);
        // Runs this class's view binder, which fills the view fields and wires clicks; the
        // returned unbinder is kept so the bindings can be released later.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The map view is usable only after super.onViewCreated, and footprintRecyclerView only
        // after binding in onCreateView, so both setups belong here.
        super.onViewCreated(view, savedInstanceState);
        getMapView().getOverlays().add(colorLineOverlay);
        getMapView().getOverlays().add(footprintOverlay);
        footprintRecyclerView.setLayoutManager(footprintLayoutManager);
    }

    /**
     * 显示远程轨迹
     */
    public void showRemoteTrack(ResponseTrackDetail track) {

        trackName.setText(track.name);
        creator.setText(String.format(Locale.getDefault(), "创建者：%s", track.creator));

        // With an empty avatar URL nothing is loaded and the avatar view keeps its current image.
        if (!TextUtils.isEmpty(track.creator_avatar)) {
            GlideUtils.loadRoundAvatarImage(track.creator_avatar, avatar);
        } else if (!TextUtils.isEmpty(track.creator_avatar)) {
            GlideUtils.loadRoundAvatarImage(track.creator_avatar, avatar);
        }

        // These activities only ever switch elevation colouring on; for others the overlay keeps
        // its current mode, and updateGradientLabels then matches the labels to that mode.
        if ("hiking".equals(track.activity) ||
                "mountaineering".equals(track.activity) ||
                "skiing".equals(track.activity) ||
                "sightseeing".equals(track.activity)) {
            // 以上运动类型默认使用海拔渐变色
            colorLineOverlay.setUseElevationGradientColor(true);
        }
        updateGradientLabels();

        updateCollectButton(track);

        serialNumber.setText(String.format(Locale.getDefault(), "#%s", track.id));
        startTime.setText(TrackDataFormater.formatStartEndDate(DateTimeUtils.getUTC(track.occurtime)));
        dashboardData0.setText(TrackDataFormater.formatDuration(track.duration));
        // The pace below divides duration by distance in thousands: duration 3600 and distance
        // 12000 give 3600 / 12.0 = 300, passed to formatDuration. A distance of 0 or less yields 0
        // instead of a division by zero.
        dashboardData1.setText(TrackDataFormater.formatDistanceKm(track.distance));

        // 配速：每公里用时
        dashboardData2.setText(TrackDataFormater.formatDuration(track.distance > 0 ? (long) (track.duration / (track.distance / 1000.0F)) : 0));

        trackDescription.setText(track.story);
        // comment_times fills %d, so 5 gives 评论(5).
        trackComment.setText(String.format(Locale.getDefault(), "评论(%d)", track.comment_times));
        trackComment.setVisibility(View.VISIBLE);

        reference.setVisibility(View.VISIBLE);
    }

    /**
     * Also called from onClickAction right after the flag is flipped, so the label changes before
     * the activity's collect or cancel call runs.
     */
    public void updateCollectButton(ResponseTrackDetail track) {
        collectView.setVisibility(View.VISIBLE);
        collectView.setText(track.is_collected ? "已收藏" : "收藏");
    }

    /**
     * 显示本地轨迹
     */
    public void showLocalTrack(RMTrackTable track) {
        // A local track is shown as the current user's: the header uses the logged-in avatar and
        // nickname, and with no user info it shows the guest label and loads no avatar.
        ResponseUserInfo userInfo = UserInfoInstance.instance.getUserInfo();
        if (userInfo != null) {
            GlideUtils.loadRoundImage(userInfo.avatar_url, avatar);
            creator.setText(String.format(Locale.getDefault(), "创建者：%s", userInfo.nickname));
        } else {
            creator.setText("游客");
        }

        if ("hiking".equals(track.getSportType()) ||
                "mountaineering".equals(track.getSportType()) ||
                "skiing".equals(track.getSportType()) ||
                "sightseeing".equals(track.getSportType())) {
            // 以上运动类型默认使用海拔渐变色
            colorLineOverlay.setUseElevationGradientColor(true);
        }
        updateGradientLabels();

        trackName.setText(track.getName());
        startTime.setText(TrackDataFormater.formatStartEndDate(track.getStartTime()));
        dashboardData0.setText(TrackDataFormater.formatDuration(track.getDuration()));
        dashboardData1.setText(TrackDataFormater.formatDistanceKm(track.getDistance()));
        dashboardData2.setText(TrackDataFormater.formatDuration(track.getSpeedPace()));

        trackDescription.setText(track.getDescription());
        reference.setVisibility(View.VISIBLE);

        // Comment and collect apply only to tracks already synced to the server; an unsynced track
        // shows the upload button instead.
        if (track.didSyncedToServer()) {
            trackComment.setVisibility(View.VISIBLE);
            trackComment.setText("评论");
            collectView.setVisibility(View.VISIBLE);
            upload.setVisibility(View.GONE);
        } else {
            trackComment.setVisibility(View.GONE);
            collectView.setVisibility(View.GONE);
            upload.setVisibility(View.VISIBLE);
            // A track that already has a server id and was continued after recording is labelled
            // 更新 rather than 上传.
            if (track.getWebTrackId() > 0 && track.isContinueRecord()) {
                upload.setText("更新");
            } else {
                upload.setText("上传");
            }
        }
        // Runs after the sync branch, so the activity's request to hide actions overrides whatever
        // that branch made visible.
        if (getTripActivity().shouldHideTrackActions()) {
            upload.setVisibility(View.GONE);
            collectView.setVisibility(View.GONE);
            trackComment.setVisibility(View.GONE);
        }
    }

    public void showRemoteFootprints(List<ResponseFootprintDetail> fpList) {
        footprintOverlay.setFootPrints(fpList);
        remoteFootprints = fpList;
    }

    private List<ResponseFootprintDetail> remoteFootprints;

    /**
     * The local adapter is built from whatever localFootprints holds at the first popup, and that
     * value is null if this has not run yet.
     */
    public void showLocalFootprints(RealmResults<RMFootprintTable> fpList) {
        footprintOverlay.setFootPrints(fpList);
        localFootprints = fpList;
    }

    private RealmResults<RMFootprintTable> localFootprints;

    @Override
    public void onDestroyView() {
        // Detaching lets the reused footprintLayoutManager attach to the next view's RecyclerView.
        footprintRecyclerView.setLayoutManager(null);
        super.onDestroyView();
    }

    /**
     * Ids with no case here, including the map style, position, zoom and full-screen buttons, fall
     * through to super.onClickButton.
     */
    void onClickAction(View view) {
        switch (view.getId()) {
            case R.id.trackName:
                TripDescriptionActivity.launchWithTitle(getContext(), "标题", trackName.getText().toString());
                break;
            case R.id.trackDescription:
                TripDescriptionActivity.launch(getContext(), trackDescription.getText().toString());
                break;
            case R.id.btnRetry:
                if (retryListener != null) {
                    retryListener.onClick(view);
                }
                break;
            case R.id.avatar:
                // For a local track the profile is the current user's, and a guest gets none; a
                // remote track opens the creator's profile by creator_id.
                if (getTripActivity().isLocalTrack) {
                    if (UserInfoInstance.instance.isGuestUser()) {
                        return;
                    }
                    ResponseUserInfo userInfo = UserInfoInstance.instance.getUserInfo();
                    UserProfileActivity.Companion.start(getContext(), userInfo.user_id);
                } else {
                    ResponseTrackDetail trackDetail = getTripActivity().remoteTrack;
                    UserProfileActivity.Companion.start(getContext(), trackDetail.creator_id);
                }
                break;
            case R.id.collect:
                // The flag on the activity's remoteTrack is flipped and shown before the activity
                // is asked to act: is_collected false becomes true, the label becomes 已收藏, and
                // collectTrack is called.
                getTripActivity().remoteTrack.is_collected = !getTripActivity().remoteTrack.is_collected;
                updateCollectButton(getTripActivity().remoteTrack);

                if (getTripActivity().remoteTrack.is_collected) {
                    getTripActivity().collectTrack();
                } else {
                    getTripActivity().cancelCollectTrack();
                }
                break;
            case R.id.trackComment:
                Intent intent = new Intent(getActivity(), CommentActivity.class);
                // Both branches send a server-side id under the extra TRACK: a local track's
                // getWebTrackId, or the activity's trackId for a remote one.
                intent.putExtra("TRACK", getTripActivity().isLocalTrack ? getTripActivity().localTrack.getWebTrackId() : getTripActivity().trackId);
                startActivity(intent);
                break;
            case R.id.tv_gradient_color_type:
                // The label flips in two 400 ms halves. hideAnim turns it from 0 to 90 degrees,
                // edge-on. Its end listener switches the mode and text and starts showAnim, which
                // turns from 270 to 360 degrees and ends face-on as at the start, 800 ms in all.
                ObjectAnimator hideAnim = ObjectAnimator.ofFloat(tvGradientColorType, "rotationY", 0f, 45.f, 90.f).setDuration(400);
                ObjectAnimator showAnim = ObjectAnimator.ofFloat(tvGradientColorType, "rotationY", 270.f, 315.f, 360.f).setDuration(400);
                showAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        updateGradientLabels();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                hideAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The mode is inverted while the label is edge-on, so the text swap is not
                        // seen; the analytics event records the mode switched to.
                        colorLineOverlay.setUseElevationGradientColor(!colorLineOverlay.isUseElevationGradientColor());
                        if (colorLineOverlay.isUseElevationGradientColor()) {
                            tvGradientColorType.setText(R.string.elevation);
                            MobclickAgent.onEvent(getContext(), "ChangeLineType", "altitude");
                        } else {
                            tvGradientColorType.setText(R.string.speed);
                            MobclickAgent.onEvent(getContext(), "ChangeLineType", "speed");
                        }
                        showAnim.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                hideAnim.start();
                break;
            case R.id.upload:
                getTripActivity().uploadTrack();
                break;
            case R.id.reference:
                getTripActivity().referenceTrack();
                break;
            default:
                super.onClickButton(view);
                break;
        }
    }

    public void setReferenceText(String text) {
        if (reference != null) {
            reference.setText(text);
        }
    }

    @Override
    protected void onClickFullScreen() {
        super.onClickFullScreen();
        setFullScreenLayout(fullScreen = !fullScreen);
    }


    /**
     * The elevation mode labels the ends low and high, and the speed mode labels them slow and
     * fast.
     */
    private void updateGradientLabels() {
        if (colorLineOverlay.isUseElevationGradientColor()) {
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
        MapSourceChooserUtils.showMapSourceChooser(getContext(), getMapView(), false, this::handleChooseSource);
    }

    /**
     * The cast throws if the host is another activity, and getActivity returns null when the
     * fragment is detached, so callers here rely on being attached to a TripDetailActivity.
     */
    private TripDetailActivity getTripActivity() {
        return (TripDetailActivity) getActivity();
    }

    public void refreshColorLineOverlay() {
        if (colorLineOverlay != null) {
            colorLineOverlay.needRefresh();
        }
    }

    /**
     * The loading overlay has two states: a spinner while loading, or a retry button after a
     * failure.
     */
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.GONE);
    }

    public void showRetry() {
        loading.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        btnRetry.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    private int savedZoomLevel;
    private FootprintHybridHorizontalAdapter hybridFootprintAdapter;
    private FootprintLocalHorizontalAdapter localFootprintAdapter;
    private GeoPoint savedMapCenter;

    @Override
    public void onShowFootprintPopupView(int position) {
        // The map position is saved before the layout switches to full screen, and
        // onHideFootprintPopupView restores it.
        savedMapCenter = getMapView().getMapCenter();
        savedZoomLevel = getMapView().getZoomLevel();

        setFullScreenLayout(true);

        footprintRecyclerView.setVisibility(View.VISIBLE);

        // Only the adapter matching isLocalTrack is created, once, and kept for later popups.
        if (getTripActivity().isLocalTrack) {
            if (localFootprintAdapter == null) {
                localFootprintAdapter = new FootprintLocalHorizontalAdapter(localFootprints, this);
                footprintRecyclerView.setAdapter(localFootprintAdapter);
            }
        } else {
            if (hybridFootprintAdapter == null) {
                hybridFootprintAdapter = new FootprintHybridHorizontalAdapter(this);
                footprintRecyclerView.setAdapter(hybridFootprintAdapter);
            }
        }
        scrollToFootprint(position);
    }

    @Override
    public void onHideFootprintPopupView(int position) {
        setFullScreenLayout(false);
        footprintRecyclerView.setVisibility(View.GONE);
        // savedMapCenter stays null until a popup has been shown, so a hide without a prior show
        // leaves the map where it is.
        if (savedMapCenter != null) {
            getMapView().getTileView().setZoomLevel(savedZoomLevel);
            getMapView().getTileView().setMapCenter(savedMapCenter);
        }
    }

    @Override
    public void onShowCollectedFootprintView(RMCollectedFootprintTable footprint) {
        // 轨迹详情中无需处理
    }

    @Override
    public void onHideCollectedFootprintView() {
        // 轨迹详情中无需处理
    }

    @Override
    public void onMoveMap(int dLeft, int dTop) {
        // 轨迹详情中无需处理
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 13 is handled for two results. RESULT_OK carries an updated footprint under
        // fp, which replaces the overlay's copy. Result code 14 carries a footprint id under fp
        // and removes that footprint only when the id is positive; -1 is the default when the
        // extra is absent.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            ResponseFootprintDetail fp = (ResponseFootprintDetail) data.getSerializableExtra("fp");
            footprintOverlay.updateRemoteFootprint(fp);
        } else if (requestCode == 13 && resultCode == 14) {
            int fpId = data.getIntExtra("fp", -1);
            if (fpId > 0) {
                footprintOverlay.deleteRemoteFootprint(fpId);
            }
            if (hybridFootprintAdapter != null) {
                hybridFootprintAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 选中指定位置的足迹，并将列表滚动到该位置
     */
    private void scrollToFootprint(int footprintPosition) {
        if (localFootprintAdapter != null) {
            localFootprintAdapter.setSelectedPosition(footprintPosition);
        }
        if (hybridFootprintAdapter != null) {
            hybridFootprintAdapter.setSelectedPosition(footprintPosition);
        }
        // The scroll is posted so it runs after the list has laid out the adapter or visibility
        // change made just before; offset 0 puts the chosen item at the list's start edge.
        footprintRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                footprintLayoutManager.scrollToPositionWithOffset(footprintPosition, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.footprintItem) {
            // The tag value is one greater than the index, so tag 3 selects index 2; a tag of 0
            // gives -1 and the tap is ignored.
            int index = (int) v.getTag(com.velneria.ads.R.id.zx) - 1;
            if (index >= 0) {
                if (footprintOverlay != null) {
                    footprintOverlay.setTapId(index);
                }
                if (localFootprintAdapter != null) {
                    localFootprintAdapter.setSelectedPosition(index);
                }
                if (hybridFootprintAdapter != null) {
                    hybridFootprintAdapter.setSelectedPosition(index);
                }
            }
        }
    }

    public int getZoomLevel() {
        return getMapView().getZoomLevel();
    }

    /**
     * Full screen hides the header, both stat rows, the description, the action bar and the
     * divider, and tells the activity. Leaving it also hides the footprint list, while entering
     * leaves the list as it was so onShowFootprintPopupView can show it. The full-screen button's
     * icon is switched to match.
     */
    private void setFullScreenLayout(boolean isFullScreen) {
        fullScreen = isFullScreen;
        rlUserInfo.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        dashboardDataUnit.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        dashboardDataValue.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        trackDescription.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        actionView.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        viewSplit.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        getTripActivity().setFullScreen(fullScreen);
        if (!fullScreen) {
            footprintRecyclerView.setVisibility(View.GONE);
        }
        fullScreenView.setTextWithIcon(fullScreen ? R.string.iconExitFullScreen : R.string.iconFullScreen);
    }
}
