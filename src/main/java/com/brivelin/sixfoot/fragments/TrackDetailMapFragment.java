/*
 * Shows one track from the host TrackDetailActivity on a map, together with its summary data,
 * creator, sync state, footprint photo previews, reference-list toggle, comments, full-screen mode
 * and an offline tile download panel. onCreate takes the Track from the activity and builds the
 * overlays. onCreateView binds the views, and onViewCreated puts the overlays on the map and fills
 * the labels; the overlays must therefore exist before the view is created. Later changes arrive
 * through the onEvent and onEventMainThread handlers (load progress, track edits, footprint taps,
 * edits and deletes) and through the bound click handlers. These share the fields track,
 * footprint, isOwner and fullScreen, which decide what the footprint preview and the toolbar show.
 */
package com.brivelin.sixfoot.fragments;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.CommentActivity;
import com.brivelin.sixfoot.activity.LoginActivity;
import com.brivelin.sixfoot.activity.MainActivity;
import com.brivelin.sixfoot.activity.MapZoomLevelTipActivity;
import com.brivelin.sixfoot.activity.ToolbarActivity;
import com.brivelin.sixfoot.activity.TrackDetailActivity;
import com.brivelin.sixfoot.activity.self.SelfBaseActivity;
import com.brivelin.sixfoot.beans.events.EventFootprintDelete;
import com.brivelin.sixfoot.beans.events.EventFootprintEdit;
import com.brivelin.sixfoot.beans.events.EventGenerateWatermark;
import com.brivelin.sixfoot.beans.events.EventLoadDataFromService;
import com.brivelin.sixfoot.beans.events.EventMapStartEndPosition;
import com.brivelin.sixfoot.beans.events.EventTapFootprint;
import com.brivelin.sixfoot.beans.events.EventTrackEdit;
import com.brivelin.sixfoot.beans.events.EventUpdateTrackInfo;
import com.brivelin.sixfoot.dao.Footprint;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.downloader.MapTileDownloaderService;
import com.brivelin.sixfoot.overlay.FootprintOverlay;
import com.brivelin.sixfoot.overlay.LocalTrackOverlay;
import com.brivelin.sixfoot.overlay.TrackOverlay2;
import com.brivelin.sixfoot.http.SixfootFactory;
import com.brivelin.sixfoot.http.response.ResponseBase;
import com.brivelin.sixfoot.http.response.ResponseLogin;
import com.brivelin.sixfoot.http.service.IServiceFootprint;
import com.brivelin.sixfoot.services.FootprintService;
import com.brivelin.sixfoot.utils.AppLogger;
import com.brivelin.sixfoot.utils.FileSizeFormatter;
import com.brivelin.sixfoot.utils.FootprintManager;
import com.brivelin.sixfoot.utils.KeyboardUtils;
import com.brivelin.sixfoot.utils.MapNavigator;
import com.brivelin.sixfoot.utils.NameFormatUtils;
import com.brivelin.sixfoot.utils.NetworkUtils;
import com.brivelin.sixfoot.utils.PhotoPreviewer;
import com.brivelin.sixfoot.utils.PreviewAnimator;
import com.brivelin.sixfoot.utils.TileCalculator;
import com.brivelin.sixfoot.utils.TimeFormatter;
import com.brivelin.sixfoot.utils.UnitFormatter;
import com.brivelin.sixfoot.views.ClickableTextView;
import com.brivelin.sixfoot.views.RectView;
import com.brivelin.sixfoot.views.WatermarkGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import rx.schedulers.Schedulers;

/**
 * Depends on its host being a TrackDetailActivity, because onCreate casts getActivity() to read
 * the track and onClickComment casts it to start an upload.
 */
public class TrackDetailMapFragment extends BaseFragment {

    //region Binding Views

    @Bind(R.id.mapView)
    MapView mapView;
    @Bind(R.id.drawee_view)
    ImageView draweeView;
    @Bind(R.id.drawee_view_avatar)
    SimpleDraweeView draweeViewAvatar;

    @Bind(R.id.tv_track_name)
    ClickableTextView tvTrackName;//title
    @Bind(R.id.tv_author)
    TextView tvAuthor;
    @Bind(R.id.ll_data_summary_tip)
    LinearLayout llDataSummaryTip;//bottom tip
    @Bind(R.id.tv_duration)
    TextView tvDuration;
    @Bind(R.id.tv_distance)
    TextView tvDistance;
    @Bind(R.id.tv_speed_pace)
    TextView tvSpeedPace;

    @Bind(R.id.et_track_description)
    ClickableTextView etTrackDescription;
    @Bind(R.id.et_footprint_name)
    EditText etFootprintName;

    @Bind(R.id.btn_full_screen)
    ImageView btnFullScreen;

    @Bind(R.id.view_color_pace)
    View viewColorPace;
    @Bind(R.id.ll_data_summary)
    LinearLayout llDataSummary;
    @Bind(R.id.ll_actions)
    LinearLayout llActions;

    @Bind(R.id.tv_gradient_color_type)
    TextView tvGradientColorType;
    @Bind(R.id.tv_gradient_left)
    TextView tvGradientLeft;
    @Bind(R.id.tv_gradient_right)
    TextView tvGradientRight;

    @Bind(R.id.view_split_line)
    View viewSplitLine;
    @Bind(R.id.rl_footprint_preview)
    View rlFootprintPreview;
    @Bind(R.id.rl_user_info)
    View rlUserInfo;//用户信息

    @Bind(R.id.rl_sync)//同步提示
    RelativeLayout rlSync;
    @Bind(R.id.rl_loading)
    RelativeLayout rlLoading;
    @Bind(R.id.tv_sync_state)
    TextView tvSyncState;
    @Bind(android.R.id.progress)
    ProgressBar progress;
    @Bind(R.id.tv_tip_load_fail)
    TextView tvTipLoadFail;

    @Bind(R.id.iv_sport_type)
    ImageView ivSportType;
    @Bind(R.id.tv_start_time)
    TextView tvStartTime;

    @Bind(R.id.tv_forward)
    TextView tvForward;

    @Bind(R.id.tv_next)
    TextView tvNext;

    @Bind(R.id.btn_maps)
    ImageView btnMaps;

    @Bind(R.id.btn_restore)
    ImageView btnRestore;

    @Bind(R.id.rl_share)
    RelativeLayout rlShare;

    @Bind(R.id.btn_add_to_ref)
    Button btnAddToRef;
    @Bind(R.id.btn_comments)
    Button btnComments;

    @Bind(R.id.rect_view)
    RectView rectView;
    @Bind(R.id.rl_download_info)
    RelativeLayout rlDownloadInfo;
    @Bind(R.id.tv_download_info)
    TextView tvDownloadInfo;
    @Bind(R.id.ll_download_levels)
    LinearLayout llDownloadLeves;

    //轨迹编号
    @Bind(R.id.tv_sid)
    TextView tvSid;
    //endregion

    private TrackOverlay2 trackOverlay;
    /**
     * Only one of the two track overlays is built, depending on localMode; with localMode false,
     * as set in onCreate, trackOverlay is the one created.
     */
    private LocalTrackOverlay localTrackOverlay;
    private FootprintOverlay footprintOverlay;
    private Track track;
    private Footprint footprint;

    //region Fields
    private boolean localMode;//是否是本地模式
    /**
     * Set by the map move listener and cleared in setupMap and onClickRestore.
     */
    private boolean mapMoved;
    private Uri avatarUri;
    /**
     * Controls whether the footprint name can be edited and saved and whether the footprint delete
     * button is shown.
     */
    private boolean isOwner;//创建者的id和track中的id是否相同,来判断是不是所有者
    /**
     * Read in onClickAvatar; a value of 0 suppresses opening the creator's profile.
     */
    private Long trackCreatorId;//轨迹创建者的id
    private Uri footprintPhotoUri;
    /**
     * Flipped first thing in onClickFullScreen and read by the preview, toolbar and
     * rectangle-offset code.
     */
    private boolean fullScreen;
    /**
     * The map height captured when entering full screen; updateRectOffset subtracts it from the
     * new height to shift the selection rectangle.
     */
    int fullScreenMapHeight;
    /**
     * Taken from the launching intent's "justAddToRefList" extra and decides which reference flag
     * the add-to-ref button toggles.
     */
    private boolean addToRefOnly;
    /**
     * Baseline for saveFootprintName: the footprint is uploaded only when the edited text differs
     * from this value.
     */
    private String originalFootprintName = "";//存储足迹名
    /**
     * Live list of checked zoom levels; it is null until showDownloadPanel first builds the
     * checkboxes.
     */
    private List<Integer> zoomLevels;//存储地图要下载的缩放比例
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the matching call in onDestroy.
        de.greenrobot.a.c_2.a().a(this);

        // localMode is assigned only here, so initOverlays and the view setup always take the
        // non-local branches.
        localMode = false;

        //If coming from activity, get parcelable track to display info and draw map
        track = ((TrackDetailActivity) getActivity()).getTrack();
        // With no track, no overlays are created, and the rest of the lifecycle, which reads track
        // and the overlays, cannot proceed normally.
        if (null != track) {
            AppLogger.log("---mTrack :  id:" + track.getId() + "creator : " + track.getCreator() + "creatorId:" + track.getCreatorId());
            trackCreatorId = track.getCreatorId();
        }
        if (null != track) {
            // isOwner is fixed here from the logged-in user's id and is not recomputed when the
            // track is later replaced by an edit event.
            isOwner = track.getCreatorId() == SixfootApp.getInstance().getLoginUser().user_id;
            //是否仅仅添加到参考路线
            Bundle extras = getActivity().getIntent().getExtras();
            // Missing extras leave addToRefOnly at its default of false.
            if (extras != null) {
                addToRefOnly = extras.getBoolean("justAddToRefList");
            }
            //初始化overlay
            initOverlays();
        }
    }

    /**
     * 初始化overlay
     */
    private void initOverlays() {
        // Overlays are created against the track's local id; the footprint overlay is built in
        // both modes.
        if (localMode) {
            localTrackOverlay = new LocalTrackOverlay(track.getId());
        } else {
            trackOverlay = new TrackOverlay2(getActivity(), track.getId());
        }

        footprintOverlay = new FootprintOverlay(track.getId());

        if (!localMode) {
            // A null sport type is treated as "", so it keeps speed colouring; for example
            // "hiking" switches the line to altitude colouring, while "cycling" stays on speed.
            String sportType = track.getSportType() == null ? "" : track.getSportType();
            if (sportType.equals("hiking") || sportType.equals("mountaineering") || sportType.equals("sightseeing")) {
                trackOverlay.setShowAltitude(true);
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without attaching it, because the fragment manager adds the
        // returned root to the container.
        View rootView = inflater.inflate(R.layout.activity_record_detail, container, false);

        // Binding must come before the localMode checks below, because they use the bound gradient
        // views.
        ButterKnife.bind(this, rootView);

        if (localMode) {
            // In local mode the gradient controls are only made invisible, so they keep their
            // space in the layout.
            tvGradientColorType.setVisibility(View.INVISIBLE);//local mode do not allow to toggle speed/altitude
            tvGradientLeft.setVisibility(View.INVISIBLE);
            tvGradientRight.setVisibility(View.INVISIBLE);
            viewColorPace.setVisibility(View.INVISIBLE);
        }

        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Long-pressing the map opens the menu built in onCreateContextMenu, which offers
        // reloading the touched tile.
        registerForContextMenu(mapView);

        // The map is set up first so the overlays are present before the labels, which read
        // trackOverlay's altitude flag, are filled.
        setupMap();

        bindTrackInfo();

        updateAddToRefButton();
        updateGradientLabels();

        updateCommentButton();

        bindTrackSid();
    }


    private void setupMap() {
        //Adds track overlay to map
        if (localMode)
            mapView.getOverlays().add(localTrackOverlay);
        else
            mapView.getOverlays().add(trackOverlay);

        //Add footprint overlay
        mapView.getOverlays().add(footprintOverlay);

        mapView.getTileView().b(35.051268, 109.339883);
        // Starts at zoom level 4 around the fixed coordinates above; the track overlay's
        // zoomToTrack is what later fits the view to the track.
        mapView.getTileView().setZoomLevel(4);

        mapView.b();

        // Reset before the listener is attached, so only moves after setup set the flag.
        mapMoved = false;
        mapView.setMoveListener(new com.obverio.maps.applib.view.a_2() {
            @Override
            public void a() {
                // Only this callback records a move; the other two are left empty.
                mapMoved = true;
            }

            @Override
            public void b() {
                //没有用
            }

            @Override
            public void c() {
                //没有用
            }
        });
    }


    private void bindTrackInfo() {
        // sport_type_value and sport_type_res are parallel arrays: the index of the track's sport
        // type in the value array selects the icon at the same index.
        String[] array = getResources().getStringArray(R.array.sport_type_value);
        TypedArray iconArray = getResources().obtainTypedArray(R.array.sport_type_res);
        String[] difficultValues = getResources().getStringArray(R.array.sport_difficult_value);
        String[] difficultLabels = getResources().getStringArray(R.array.sport_difficult_label);

        int typeIndex = Arrays.asList(array).indexOf(track.getSportType());
        int difficultIndex = Arrays.asList(difficultValues).indexOf(track.getDifficulty());

        // An unknown or null sport type gives indexOf -1 and falls back to index 0, the first
        // icon.
        if (typeIndex < 0)
            typeIndex = 0;
        else if (typeIndex > array.length)
            typeIndex = 0;

        if (!(difficultIndex < 0) && difficultIndex <= difficultValues.length) {
        }

        ivSportType.setImageResource(iconArray.getResourceId(typeIndex, -1));
        // The TypedArray is recycled right after reading the one resource id it is needed for.
        iconArray.recycle();


        ResponseLogin userInfo = SixfootApp.getInstance().getLoginUser();
        // the current login user is the creator, so take the user info from the login
        if (track.getCreatorId() == userInfo.user_id) {
            tvAuthor.setText(String.format("创建者：%s", userInfo.nickname));
            // replace removes every "small" in the URL; for example "a/small/x.png" becomes
            // "a//x.png".
            avatarUri = Uri.parse(userInfo.avatar_url.replace("small", ""));
        } else {
            String author = track.getCreator() == null ? "" : track.getCreator();
            tvAuthor.setText(String.format("创建者：%s", author));
            // A null creator avatar leaves avatarUri null, and that null is passed to setImageURI.
            avatarUri = track.getCreatorAvatar() == null ? null : Uri.parse(track.getCreatorAvatar().replace("small", ""));
        }

        tvTrackName.setText(track.getName());
        etTrackDescription.setText(NameFormatUtils.getDisplayText(track.getDescription(), getContext()));
        tvStartTime.setText(TimeFormatter.formatDate(new Date(track.getStartTime())));
        //avatar
        draweeViewAvatar.setImageURI(avatarUri);

        UnitFormatter formatter = new UnitFormatter(getActivity());

        // A null duration is shown as 0; distance and pace are passed to the formatters unchanged.
        long spanLong = track.getDuration() == null ? 0 : track.getDuration();
        //header info
        tvDuration.setText(TimeFormatter.formatDuration(spanLong));
        tvDistance.setText(formatter.formatDistance(track.getDistance()));
        tvSpeedPace.setText(TimeFormatter.formatDuration(track.getPace()));

        //同步状态
        if (track.getSyncState() != null) {
            int state = track.getSyncState();
            // This only shows the sync banner and disables comments; hiding the banner again is
            // done by the EventTrackEdit handler.
            if (state == FootprintManager.SyncState.SYNCING.ordinal()) {
                rlSync.setVisibility(View.VISIBLE);
                btnComments.setEnabled(false);
            }
        }

        // Both text views get method-reference click listeners that show the full text in a
        // message dialog.
        tvTrackName.setClickListener(this::editTrackName);
        etTrackDescription.setClickListener(this::editTrackDescription);
    }

    /**
     * 绑定轨迹编号
     */
    private void bindTrackSid() {
        // Only a positive sid is shown; for example sid 1024 displays "#1024", while null or 0
        // hides the label.
        if (track.getSid() != null && track.getSid() > 0) {
            tvSid.setText("#" + track.getSid());
            tvSid.setVisibility(View.VISIBLE);
            tvSid.setOnClickListener(v -> onClickSid(v));
        } else {
            tvSid.setVisibility(View.GONE);
        }
    }

    final void onClickSid(View view) {
        showMessageDialog("提示", "搜索行程ID号\"" + track.getSid() + "\"\n可快速找到该行程");
    }

    //添加到参考路线
    private void updateAddToRefButton() {
        // The label shows the inReferenceList flag when the screen was opened from the reference
        // list, and the isReference flag otherwise; a null flag counts as not joined.
        if (addToRefOnly) {
            boolean joined = track.getInReferenceList() != null && track.getInReferenceList();
            btnAddToRef.setText(joined ? getString(R.string.reference_inlist) : getString(R.string.reference_not_inlist));
        } else {
            boolean joined = track.getIsReference() != null && track.getIsReference();
            btnAddToRef.setText(joined ? R.string.reference_joined : R.string.reference_join);
        }
    }

    private void updateCommentButton() {
        // Synced tracks show their comment count; imported tracks hide the button; any other track
        // shows "upload", and onClickComment then starts the upload.
        if (isSynced()) {//如果已经上传了,并且拥有sid则更新按钮显示
            updateCommentCount();
        } else if (track != null && track.getSource() != null &&
                track.getSource() == FootprintManager.TrackSource.IMPORT.value) {
            btnComments.setVisibility(View.GONE);
        } else {
            btnComments.setText(R.string.upload);
        }
    }

    private void updateCommentCount() {
        btnComments.setText(getString(R.string.comment_count, track.getCommentCount()));
    }

    private void updateGradientLabels() {
        // In local mode the labels are left untouched, matching the hidden gradient views.
        if (!localMode) {
            if (trackOverlay.isShowAltitude()) {
                tvGradientColorType.setText(R.string.elevation);
                tvGradientLeft.setText(R.string.low);
                tvGradientRight.setText(R.string.high);
            } else {
                tvGradientColorType.setText(R.string.speed);
                tvGradientLeft.setText(R.string.slow);
                tvGradientRight.setText(R.string.fast);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Map teardown must come before ButterKnife.unbind, which sets mapView and the other views
        // to null.
        mapView.c();
        mapView.e();
        footprintOverlay.release();
        mapView.getTileView().getTileSource().d();
        // After unbind, handlers that still run must not touch views; the footprint event handlers
        // guard on mapView for this reason.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the call in onCreate, so this runs once per fragment instance rather than
        // once per view.
        de.greenrobot.a.c_2.a().d(this);
    }


    @OnClick(R.id.tv_gradient_color_type)
    void onClickColorType(final TextView tvGradientColorType) {

        // Two rotationY animations on the tapped label, 0–90 degrees and 270–360 degrees, make it
        // appear to flip; the mode change happens between them, while the label is edge-on.
        final com.c.a.l first = com.c.a.l.a(tvGradientColorType, "rotationY", 0f, 45f, 90f).a_(400);
        final com.c.a.l second = com.c.a.l.a(tvGradientColorType, "rotationY", 270f, 315f, 360f).a_(400);
        second.a(new com.c.a.a_2.a_3() {
            @Override
            public void a(com.c.a.a_2 animator) {

            }

            // When the second half ends, updateGradientLabels rewrites all three labels from the
            // overlay's altitude flag.
            @Override
            public void b(com.c.a.a_2 animator) {
                //end
                updateGradientLabels();
            }

            @Override
            public void c(com.c.a.a_2 animator) {

            }

            @Override
            public void d(com.c.a.a_2 animator) {

            }
        });
        first.a(new com.c.a.a_2.a_3() {
            @Override
            public void a(com.c.a.a_2 animator) {

            }

            @Override
            public void b(com.c.a.a_2 animator) {
                //end
                trackOverlay.setShowAltitude(!trackOverlay.isShowAltitude());
                if (trackOverlay.isShowAltitude()) {
                    tvGradientColorType.setText(R.string.elevation);
                    //统计速度和高程的切换
                    com.umeng.a.c_2.onEvent(getContext(), "ChangeLineType", "altitude");
                } else {
                    tvGradientColorType.setText(R.string.speed);
                    com.umeng.a.c_2.onEvent(getContext(), "ChangeLineType", "speed");
                }
                // The second half is started from inside the first half's callback, which chains
                // the two animations.
                second.a();


            }

            @Override
            public void c(com.c.a.a_2 animator) {

            }

            @Override
            public void d(com.c.a.a_2 animator) {

            }
        });
        first.a();
    }

    @OnClick(R.id.btn_maps)
    void onClickMaps() {
        // Null is passed where a local overlay would go, since only trackOverlay exists with
        // localMode false.
        MapNavigator.showMapSourceMenu(getActivity(), btnMaps, mapView, null, trackOverlay, footprintOverlay);
    }

    @OnClick(R.id.btn_zoomIn)
    void onClickZoomIn() {
        mapView.getController().b();
        // The zoom level reported is read after the controller call, so it is the level that
        // results from zooming.
        com.umeng.a.c_2.onEvent(getContext(), "Map_Level", String.valueOf(mapView.getZoomLevel()));
    }

    @OnClick(R.id.btn_zoomOut)
    void onClickZoomOut() {
        mapView.getController().a();
        com.umeng.a.c_2.onEvent(getContext(), "Map_Level", String.valueOf(mapView.getZoomLevel()));
    }

    @OnClick(R.id.btn_restore)
    void onClickRestore() {
        // mapMoved is cleared before fitting the map back to the track.
        mapMoved = false;
        trackOverlay.zoomToTrack();
    }


    //Show comments
    @OnClick(R.id.btn_comments)
    void onClickComment() {
        com.umeng.a.c_2.onEvent(getContext(), "TripDetail_ShowComments");
        // The login check comes first; a logged-in user with an unsynced track starts the host's
        // upload instead of opening comments.
        if (SixfootApp.getInstance().needLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            if (!isSynced())
                ((TrackDetailActivity) getActivity()).uploadTrack();
            else {
                Intent intent = new Intent(getActivity(), CommentActivity.class);
                // The Track object is passed in the intent under the key "TRACK" so
                // CommentActivity gets the full track.
                intent.putExtra("TRACK", track);
                startActivity(intent);
            }
        }
    }

    //判断track是否已同步
    private boolean isSynced() {
        // A track counts as synced only when it has a positive sid and a state other than
        // LOCAL_ONLY; for example sid 5 with SYNCING is synced, while a null sid is not.
        return track != null && track.getSid() != null && track.getSid() > 0
                && track.getSyncState() != FootprintManager.SyncState.LOCAL_ONLY.value;
    }

    @OnClick(R.id.btn_full_screen)
    void onClickFullScreen() {
        // The flag is flipped before anything else so every branch below sees the new mode; it is
        // flipped even when there is no action bar.
        fullScreen = !fullScreen;
        com.umeng.a.c_2.onEvent(getContext(), "Map_fullScreen", fullScreen ? "on" : "off");
        if (fullScreen) {
            // The height is captured before the panels are hidden, so updateRectOffset can measure
            // how much the map grows.
            fullScreenMapHeight = mapView.getHeight();
        }
        //隐藏actionbar
        ToolbarActivity activity = getToolbarActivity();
        // Without a support action bar, only the flag and the saved height change and no views are
        // touched.
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setShowHideAnimationEnabled(false);
            if (fullScreen) {
                activity.getSupportActionBar().hide();
            } else {
                activity.getSupportActionBar().show();
            }
            int delta = llActions.getHeight() +
                    etTrackDescription.getHeight() +
                    llDataSummary.getHeight() +
                    llDataSummaryTip.getHeight();
            if (!fullScreen) {
                btnFullScreen.setImageDrawable(getResources().getDrawable(R.mipmap.ic_fullscreen_white_48dp));
                llActions.setVisibility(View.VISIBLE);
                llDataSummary.setVisibility(View.VISIBLE);
                llDataSummaryTip.setVisibility(View.VISIBLE);
                etTrackDescription.setVisibility(View.VISIBLE);
                viewSplitLine.setVisibility(View.VISIBLE);

                // The existing layout params are copied and one rule is added, so rlShare keeps
                // its size while it moves between the data tip and the parent bottom.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rlShare.getLayoutParams());
                params.addRule(RelativeLayout.ABOVE, R.id.ll_data_summary_tip);
                rlShare.setLayoutParams(params);

                // If a footprint preview is open, its toolbar, which restoreActionBarLayout hid on
                // the way into full screen, is shown again.
                if (rlFootprintPreview.getHeight() != 0 && footprint != null) {
                    showFootprintPreview(footprint);
                }
            } else {
                btnFullScreen.setImageDrawable(getResources().getDrawable(R.mipmap.ic_fullscreen_exit_white_48dp));
                llActions.setVisibility(View.GONE);
                llDataSummary.setVisibility(View.GONE);
                llDataSummaryTip.setVisibility(View.GONE);
                etTrackDescription.setVisibility(View.GONE);
                viewSplitLine.setVisibility(View.GONE);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rlShare.getLayoutParams());
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlShare.setLayoutParams(params);

                // Called while fullScreen is true, this only hides the footprint toolbar and
                // leaves the title hidden with the action bar.
                restoreActionBarLayout();
            }

            // The download bar is toggled only while the selection rectangle is visible, so it is
            // not shown when no download is in progress.
            if (rectView.getVisibility() == View.VISIBLE) {
                rlDownloadInfo.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
            }

            // Posting waits until after the visibility changes have been laid out, so getHeight
            // and getTop return the new values.
            mapView.post(() -> updateRectOffset());
        }
    }

    final void updateRectOffset() {
        // For example, if the map was 800 px tall and grows to 1200 px in full screen, the
        // rectangle is offset by 400; outside full screen the map's top edge is used instead.
        int dy = mapView.getHeight() - fullScreenMapHeight;
        if (fullScreen)
            rectView.setOffsetTop(dy);
        else
            rectView.setOffsetTop(mapView.getTop());
        rectView.invalidate();
    }

    public void onEventMainThread(EventGenerateWatermark event) {
        tryGenerateWatermark();
    }

    /**
     * The rectangle is offset by the map's top edge and then placed on the start and end points
     * carried by the event.
     */
    public void onEventMainThread(EventMapStartEndPosition event) {
        rectView.setOffsetTop(mapView.getTop());
        rectView.setPoints(event.pointStart, event.pointEnd);
    }

    public void onEventMainThread(EventLoadDataFromService event) {
        // Track load events drive the loading overlay; footprint load events only trigger loading
        // footprints on the overlay.
        if (event.dateType == EventLoadDataFromService.DateType.TRACK) {
            switch (event.state) {
                //载入中
                case START:
                    rlLoading.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.VISIBLE);
                    tvTipLoadFail.setVisibility(View.GONE);
                    break;
                //载入成功,隐藏进度指示器
                case SUCCESS:
                    // On success the whole loading panel is hidden, which also makes
                    // checkTrackLoaded pass from then on.
                    rlLoading.setVisibility(View.GONE);
                    if (localMode)
                        localTrackOverlay.reload();
                    else
                        trackOverlay.reload();
                    tryGenerateWatermark();
                    break;
                //载入失败,显示加载失败
                case ERROR:
                    // On error the panel stays visible with the spinner replaced by the failure
                    // text, so add-to-ref and download stay blocked.
                    progress.setVisibility(View.GONE);
                    tvTipLoadFail.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else if (event.dateType == EventLoadDataFromService.DateType.FOOTPRINT) {
            //载入足迹
            if (footprintOverlay.getFootprints().size() == 0)
                footprintOverlay.loadFootprints();
        }
    }

    private void tryGenerateWatermark() {
        //检查是否存在水印
        if (track.getWatermark() == null) {
            WatermarkGenerator generator = new WatermarkGenerator();
            generator.generate(track);
        }
    }

    /**
     * 点击 Footprint Marker 后显示Preview
     */
    public void onEventMainThread(EventTapFootprint event) {
        com.umeng.a.c_2.onEvent(getContext(), "Map_clickFootprint");
        // Taps are ignored entirely while the footprint overlay is disabled.
        if (footprintOverlay.isEnabled()) {
            //编辑状态switch
            etFootprintName.setFocusable(isOwner);//是否允许编辑名字
            // The watcher is removed before setText so that showing a name does not trigger
            // onTextChanged and write it back to the database.
            etFootprintName.removeTextChangedListener(footprintNameWatcher);//取消监听,此时只用来显示名字
            //未选中足迹
            if (event.footPrint == null) {
                //足迹已显示
                if (rlFootprintPreview.getHeight() != 0) {
                    saveFootprintName();
                    if (!fullScreen) {
                        btnMaps.setVisibility(View.VISIBLE);
                        btnRestore.setVisibility(View.VISIBLE);
                    }
                } else {
                    //足迹未显示时切换全屏
                    footprint = null;
                    // footprint is cleared before the toggle so onClickFullScreen does not re-open
                    // a preview.
                    onClickFullScreen();
                }
                //选中足迹
            } else {
                // The previous and next buttons appear only while a footprint is selected;
                // hideFootprintPreview hides them again.
                tvForward.setVisibility(View.VISIBLE);
                tvNext.setVisibility(View.VISIBLE);
                if (!fullScreen) {
                    btnMaps.setVisibility(View.GONE);
                    btnRestore.setVisibility(View.GONE);
                }
                footprint = event.footPrint;
                // A null name is stored as "" so the comparison in saveFootprintName treats an
                // unchanged empty name as unchanged.
                originalFootprintName = footprint.getName() == null ? "" : footprint.getName();
                //非全屏模式显示
                if (!fullScreen) {
                    showFootprintPreview(event.footPrint);
                }

                //添加 photo
                footprintPhotoUri = FootprintManager.getInstance().getPhotoUri(event.footPrint);
                com.bumptech.glide.l.a(getActivity())
                        .a(footprintPhotoUri)
                        .a(com.bumptech.glide.load.b.c_2.SOURCE)
                        .d(R.drawable.default_photo)
                        .a(0.1f)//10%
                        .f()
                        .a(draweeView);
                //footprint name
                etFootprintName.setText(NameFormatUtils.getDisplayText(event.footPrint.getName(),
                        getContext()));
                // The watcher is attached only after the name is displayed, so only the user's
                // edits are saved.
                etFootprintName.addTextChangedListener(footprintNameWatcher);

                // The preview panel is animated from 0 to its default height only when it is
                // closed, so switching between footprints does not re-animate it.
                if (rlFootprintPreview.getHeight() == 0) {
                    int defaultHeight = getResources().getDimensionPixelSize(R.dimen.track_data_footprint_preview_height);
                    PreviewAnimator.animateHeight(rlFootprintPreview, 200, 0, defaultHeight);
                }
                // Non-owners get a read-only dialog with the name on click, because
                // setFocusable(isOwner) above prevents editing.
                if (!isOwner) {
                    //点击弹出lighting box
                    etFootprintName.setOnClickListener(this::editFootprintName);
                }
            }
        }
    }

    final void editFootprintName(View view) {
        showMessageDialog("", etFootprintName.getText().toString());
    }

    /**
     * 保存足迹名称
     */
    private void saveFootprintName() {
        // An upload happens only for the owner, for a footprint with a non-zero server id, and
        // only when the name changed; every other case just closes the preview.
        if (isOwner && footprint != null && footprint.getServerId() != null && footprint.getServerId() != 0 //1判断是否是拥有者,2footprint即使能删除得到,也必须在服务端有对应id, 3判断足迹的id是否合法;
                && !etFootprintName.getText().toString().equals(originalFootprintName)) {//名称发生改变
            // An emptied name shows a toast and leaves the preview open, so the user can type a
            // name.
            if (TextUtils.isEmpty(etFootprintName.getText().toString())) {
                Toast.makeText(getActivity(), "写点什么吧～", Toast.LENGTH_LONG).show();
            } else {
                // The update time and SYNCING state are set before the request; on success the
                // preview closes and the selection is cleared, on failure the preview stays open.
                footprint.setUpdateTime(System.currentTimeMillis());
                footprint.setSyncState(FootprintManager.SyncState.SYNCING.value);
                showLoading();
                FootprintService.updateFootprint(footprint, new FootprintService.FootprintCallback() {
                    @Override
                    public void onSuccess() {
                        hideLoading();
                        TrackDetailMapFragment.this.hideFootprintPreview();
                        TrackDetailMapFragment.this.footprint = null;
                    }

                    @Override
                    public void onFailure() {
                        hideLoading();
                    }
                });
            }
        } else {
            footprint = null;
            hideFootprintPreview();
        }
    }

    private void hideFootprintPreview() {
        // Restoring the toolbar first brings back the title unless in full screen, and always
        // hides the footprint toolbar.
        restoreActionBarLayout();
        animateFootprintPreviewOut();
        tvForward.setVisibility(View.GONE);
        tvNext.setVisibility(View.GONE);
    }

    private void animateFootprintPreviewOut() {
        // The animation and keyboard hiding run only when the panel is open, so calling this on a
        // closed preview does nothing visible.
        if (rlFootprintPreview.getHeight() > 0) {
            PreviewAnimator.animateHeight(rlFootprintPreview, 200, rlFootprintPreview.getHeight(), 0);
            KeyboardUtils.hideKeyboard(getActivity(), etFootprintName);
        }
    }
    //endregion

    //region Edit Track info,such as name description img

    public void onEventMainThread(EventTrackEdit event) {
        // Events for other tracks are ignored; the match is on the local id, compared as long
        // values.
        if (event.track != null && event.track.getId().longValue() == track.getId().longValue()) {
            tvTrackName.setText(event.track.getName());
            etTrackDescription.setText(event.track.getDescription());
            //同步状态
            if (event.track.getSyncState() != null
                    && event.track.getSyncState() == FootprintManager.SyncState.SYNCING.ordinal()) {
                rlSync.setVisibility(View.VISIBLE);
            } else {
                // Hiding the sync banner also re-enables comments, undoing what bindTrackInfo does
                // for a syncing track.
                rlSync.setVisibility(View.GONE);
                btnComments.setEnabled(true);
            }
            // The track is replaced before updateCommentButton and bindTrackSid, so both read the
            // edited data, such as a newly assigned sid.
            track = event.track;
            updateCommentButton();
            bindTrackSid();
        }
    }

    public void onEventMainThread(EventUpdateTrackInfo event) {
        track = event.track;
        // The whole info section is re-bound from the new track, including the creator, avatar,
        // stats and click listeners.
        bindTrackInfo();
    }

    @OnClick(R.id.drawee_view)
    void onClickFootprintPreview(View view) {
        KeyboardUtils.hideKeyboard(getActivity(), etFootprintName);
        // The photo previewer is given the tapped view as its source view and the last footprint
        // photo URI.
        PhotoPreviewer.show(getActivity(), view, footprintPhotoUri);
    }

    @OnClick(R.id.drawee_view_avatar)
    void onClickAvatar(View view) {
        AppLogger.log("---id:" + track.getCreatorId() + " avatar:" + track.getCreatorAvatar() + " creator:" + track.getCreator());
        // A creator id of 0 skips opening the creator's page; the id is sent as a string.
        if (0 != trackCreatorId) {
            SelfBaseActivity.start(getActivity(), trackCreatorId + "", track.getCreatorAvatar(), track.getCreator());
        }
    }

    @OnClick(R.id.tv_zoom_level_chooser_info)
    void onClickZoomLevelInfo() {
        Intent intent = new Intent(getActivity(), MapZoomLevelTipActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_add_to_ref)
    void onClickAddToRef() {
        // checkTrackLoaded returns true while the loading panel is visible, and the toggle is then
        // skipped.
        if (checkTrackLoaded()) return;
        if (addToRefOnly) {//from references list,only show in list
            boolean joined = track.getInReferenceList() != null && track.getInReferenceList();
            track.setInReferenceList(!joined);
            // Leaving the list resets the reference time to 0; joining stamps the current time and
            // closes the screen through the back action.
            track.setReferenceTime(joined ? 0 : System.currentTimeMillis());
            if (!joined) {
                //added to list, also close self
                getActivity().onBackPressed();
            }
        } else {//do join
            // clearReferenceTracks is called before this track's flag is toggled; joining then
            // restarts MainActivity with a cleared task and the needBaseZoom extra.
            FootprintManager.getInstance().clearReferenceTracks();
            boolean joined = track.getIsReference() != null && track.getIsReference();
            track.setIsReference(!joined);
            if (!joined) {//if not in refList, start MainActivity
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("needBaseZoom", true);
                startActivity(intent);
            }
        }
        // Both branches save the track, pass an EventTrackEdit carrying it, and refresh the button
        // label.
        FootprintManager.getInstance().saveTrack(track);
        de.greenrobot.a.c_2.a().e(new EventTrackEdit(track));
        updateAddToRefButton();
    }

    private boolean checkTrackLoaded() {
        // The loading panel stays visible after a load error, so a failed load also counts as not
        // loaded.
        if (rlLoading.getVisibility() == View.VISIBLE) {
            Toast.makeText(getActivity(), "路线未加载完毕", Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }
    //endregion

    //region Edit footprint info

    //编辑足迹
    public void onEvent(EventFootprintEdit event) {
        // The null checks cover events that arrive after onDestroyView, since unbind has set
        // mapView to null by then.
        if (mapView != null && footprintOverlay != null) {
            footprintOverlay.updateFootprint(event.footPrint);
            // The overlay is updated first, and only when the edited footprint is the selected one
            // is the name field refreshed, on the UI thread.
            if (event.footPrint.getId() == footprintOverlay.getSelectedFootprintId()) {
                //应先刷新footprintOverlay, 再处理ui操作
                getActivity().runOnUiThread(() -> setFootprintNameFromEvent(event));
            }
        }
    }

    /**
     * 编辑点后从event设置footprint名称
     *
     * @param event
     */
    private void setFootprintNameFromEvent(EventFootprintEdit event) {
        etFootprintName.setText(event.footPrint.getName());
    }

    //删除足迹
    public void onEvent(EventFootprintDelete event) {
        if (mapView != null && footprintOverlay != null) {
            footprintOverlay.removeFootprint(event.footprintId);
            hideFootprintPreview();
        }
    }


    private void restoreActionBarLayout() {
        // The title is brought back only outside full screen, because in full screen the action
        // bar itself is hidden.
        if (!fullScreen) {
            //非全屏模式才能操作
            getToolbarActivity().getToolbarTitleView().setVisibility(View.VISIBLE);
        }
        getToolbarActivity().getFootprintToolbar().setVisibility(View.GONE);
    }

    private void showFootprintPreview(Footprint footprint) {
        // The preview uses the host toolbar's footprint area, replacing the title view while a
        // footprint is shown.
        RelativeLayout rl = getToolbarActivity().getFootprintToolbar();
        ToolbarActivity activity = getToolbarActivity();
        activity.getToolbarTitleView().setVisibility(View.GONE);
        rl.setVisibility(View.VISIBLE);

        TextView tvFootprintDate = (TextView) rl.findViewById(R.id.tv_footprint_date);
        TextView tvSyncState = (TextView) rl.findViewById(R.id.tv_sync_state);
        tvFootprintDate.setText(TimeFormatter.formatDate(new Date(footprint.getCreateTime())));
        ImageView btnDelete = (ImageView) rl.findViewById(R.id.delete);
        ImageView btnSave = (ImageView) rl.findViewById(R.id.save);
        // Only the owner sees the delete button; the save button is shown to everyone.
        btnDelete.setVisibility(isOwner ? View.VISIBLE : View.GONE);//is/not owner

        //同步状态
        if (footprint.getSyncState() == FootprintManager.SyncState.LOCAL_ONLY.value) {//未同步
            tvSyncState.setVisibility(View.VISIBLE);
            tvSyncState.setText("未同步");
        } else {
            tvSyncState.setVisibility(View.GONE);
        }

        // The click listeners are set again on every show so they act on the current fragment's
        // footprint state.
        btnDelete.setOnClickListener(this::onClickDeleteFootprint);
        btnSave.setOnClickListener(this::clearFootprintSelection);
    }

    private void onClickDeleteFootprint(View view) {
        deleteFootprint2();
    }

    private void clearFootprintSelection(View view) {
        // Clearing the selection redraws the map and replays an empty tap, which saves or discards
        // the name edit and closes the preview.
        if (footprint != null) {
            //save footprint name
            //display track infos
            footprintOverlay.select(FootprintOverlay.NO_SELECTION);
            mapView.getTileView().invalidate();
            onEventMainThread(new EventTapFootprint(null));
        }
    }

    /**
     * 删除足迹
     */
    void deleteFootprint2() {
        if (footprint != null) {
            // Server-side deletion is used only for the owner's footprints that have a server id,
            // and only when the network is connected; anything else is deleted locally at once.
            if (isOwner && footprint.getServerId() != null && footprint.getServerId() != 0) {
                //足迹属于拥有者,且有对应的服务端id
                if (NetworkUtils.isConnected(getActivity())) {
                    showLoading();
                    // The request result goes to onDeleteFootprintResponse, errors go to
                    // onDeleteFootprintError, and hideLoading is passed as the completion
                    // callback.
                    SixfootFactory.getService(IServiceFootprint.class)
                            .deleteFootprint(footprint.getServerId(), "")
                            .d(Schedulers.io())
                            .a(rx.a.b.a_2.a())
                            .b(this::onDeleteFootprintResponse, this::onDeleteFootprintError, this::hideLoading);
                } else {
                    showMessageDialog("提示", "网络异常，无法删除～请联网后操作");
                }
            } else {
                //足迹不属于拥有者或者由本地进行添加,直接删除
                de.greenrobot.a.c_2.a().e(new EventFootprintDelete(footprint.getId()));
                FootprintManager.getInstance().deleteFootprint(footprint);
                footprintOverlay.refresh();
                footprint = null;
            }
        }
    }

    private void onDeleteFootprintResponse(ResponseBase data) {
        // A successful response removes the footprint the same way as the local branch; a failed
        // one is handed to SixfootFactory.onError and the footprint stays.
        if (data.success) {
            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG).show();
            de.greenrobot.a.c_2.a().e(new EventFootprintDelete(footprint.getId()));

            FootprintManager.getInstance().deleteFootprint(footprint);
            footprintOverlay.refresh();
            footprint = null;

        } else {
            SixfootFactory.onError(data);
        }
    }

    private void onDeleteFootprintError(Throwable throwable) {
        // Errors only hide the loading indicator; the footprint and its preview stay as they were.
        hideLoading();
    }
    //endregion


    //region Edit track name & description

    void editTrackName() {
        showMessageDialog("", tvTrackName.getText().toString());
    }

    void editTrackDescription() {
        com.umeng.a.c_2.onEvent(getContext(), "TripDetail_Description");
        showMessageDialog("", etTrackDescription.getText().toString());
    }
    //endregion


    //FootprintListener
    private final TextWatcher footprintNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each keystroke writes the name to the database, updates the overlay label and passes
            // the footprint on, as long as a footprint is selected.
            if (footprint != null) {
                //Save to db and update ui
                footprint.setName(s.toString());
                FootprintManager.getInstance().updateFootprint(footprint);
                footprintOverlay.setSelectedName(s.toString());
                //通知EventBus
                de.greenrobot.a.c_2.a().e(footprint);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /*
     * Click the next button, select the next marker in the FootprintOverlay
     * 选择下一个点
     * */
    @OnClick(R.id.tv_next)
    void onClickNext() {
        // selectNext returns false when there is no next footprint, and a toast says so; the
        // previous button works the same way.
        if (!footprintOverlay.selectNext()) {
            Toast.makeText(getActivity(), R.string.footprint_next_none, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Click the forward button, select the previous marker in the FootprintOverlay
     * 选择上一个点
     */

    @OnClick(R.id.tv_forward)
    void onClickForward() {
        if (!footprintOverlay.selectPrevious()) {
            Toast.makeText(getActivity(), R.string.footprint_forward_none, Toast.LENGTH_SHORT).show();
        }
    }


    //region Cached Map
    @OnClick(R.id.btn_download_map_cancel)
    void onClickDonwloadMapCancel() {
        //hide download tool-bar
        rlDownloadInfo.setVisibility(View.GONE);
        rectView.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_download_map_confirm)
    void onClickDownloadMapConfirm() {
        // zoomLevels holds the checked boxes; with none checked nothing starts and a toast
        // explains why.
        if (zoomLevels.size() == 0) {
            Toast.makeText(getActivity(), R.string.tip_zoomlevel_less, Toast.LENGTH_LONG).show();
        } else {
            Intent serviceIntent = new Intent(getActivity(), MapTileDownloaderService.class);
            // The service gets the tile source field A, the chosen levels as an int array, the
            // current zoom, and the coordinates of the rectangle's two corners.
            serviceIntent.putExtra("MAPID", mapView.getTileSource().A);
            serviceIntent.putExtra("ZOOM", toIntArray(zoomLevels));
            serviceIntent.putExtra("ZOOMCUR", mapView.getZoomLevel());
            serviceIntent.putExtra("COORD", TileCalculator.getInstance().getCoordinates(mapView, rectView.getPointStart(), rectView.getPointEnd()));
            getActivity().startService(serviceIntent);


            //hide download tool-bar
            rlDownloadInfo.setVisibility(View.GONE);
            rectView.setVisibility(View.GONE);
        }
    }

    /**
     * Unboxes the list in order; for example [12, 13, 14] becomes {12, 13, 14}, and an empty list
     * gives an empty array.
     */
    public static int[] toIntArray(List<Integer> list) {
        int[] ret = new int[list.size()];
        for (int i = 0; i < ret.length; i++)
            ret[i] = list.get(i).intValue();
        return ret;
    }
    //endregion

    @Override
    public boolean onBackPressed2() {//判断是否消费返回事件
        // Back is handled in this order: a focused name field lets back pass through, an open
        // preview closes it, and full screen is left by clicking the full-screen button.
        boolean tobeconsumed = false;
        if (etFootprintName.isFocused()) {
            //the focused footprint name does not consume the back event
        } else if (null != rlFootprintPreview && rlFootprintPreview.getHeight() > 0) {
            //cancel footprint preview
            onEventMainThread(new EventTapFootprint(null));
            footprintOverlay.select(FootprintOverlay.NO_SELECTION);
            mapView.getTileView().invalidate();
            tobeconsumed = true;
        } else if (fullScreen) {
            tobeconsumed = true;
            // performClick goes through the bound click listener, so exiting full screen by back
            // runs the same code as tapping the button.
            btnFullScreen.performClick();
        }
        return tobeconsumed;
    }

    //region context menu

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The menu info is cast to the map view's own info type, whose field b gives the menu its
        // header title.
        com.obverio.maps.applib.view.b_2.b_3 info = (com.obverio.maps.applib.view.b_2.b_3) menuInfo;
        menu.setHeaderTitle(info.b.e());
        menu.add(0, R.id.context_menu_reload_tile, 0, R.string.map_reload_tile);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.context_menu_reload_tile) {
            com.obverio.maps.applib.view.b_2.b_3 info = (com.obverio.maps.applib.view.b_2.b_3) item.getMenuInfo();
            // The tile lookup returns y first and x second, so the file name and the reload call
            // below pass tXY[1] before tXY[0].
            int[] tXY = mapView.getTileView().getTileOverlay().a(info.b, mapView.getZoomLevel());//tXY[0]=y, tXY[1]=x;
            String sFileName = com.obverio.maps.applib.l.f_2.a(mapView.getTileSource().A, tXY[1], tXY[0], mapView.getZoomLevel());
            Log.d("", "filePath = " + sFileName);
            Log.d("", "filePath x=" + tXY[1] + " y=" + tXY[0]);
            File f = new File(sFileName);
            // Only a cached file that exists is deleted; the tile is then reloaded and the map
            // redrawn.
            if (f.exists()) {
                f.delete();
                mapView.getTileView().getTileSource().g().b(tXY[1], tXY[0], mapView.getZoomLevel());
                mapView.getTileView().invalidate();
            }
        }
        return super.onContextItemSelected(item);
    }
    //endregion

    //region download cached map
    public void showDownloadPanel() {
        if (checkTrackLoaded()) return;
        // The checkboxes are built only on the first call; later calls just show the panel again
        // with the earlier choices.
        if (llDownloadLeves.getChildCount() == 0) {
            int iZoomCurMin = mapView.getZoomLevel();
            int iZoomCurMax = mapView.getTileSource().M;
            // The value given here is only the initial capacity; the list starts empty and is
            // filled as boxes are checked.
            zoomLevels = new ArrayList<>(iZoomCurMax - iZoomCurMin);
            int checkBoxSize = getResources().getDimensionPixelSize(R.dimen.zoom_level_chooser);
            int checkBoxMargin = getResources().getDimensionPixelSize(R.dimen.zoom_level_chooser_margin);
            // One checkbox is created per level from the current zoom to the source maximum
            // inclusive; for example current 12 and maximum 18 give 7 boxes, labelled 12 to 18.
            for (int i = iZoomCurMin; i <= iZoomCurMax; i++) {
                final CheckBox checkBox = (CheckBox) getActivity().getLayoutInflater().inflate(R.layout.part_download_map_checkbox, null);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(checkBoxSize, checkBoxSize);
                layoutParams.setMargins(checkBoxMargin, 0, checkBoxMargin, 0);
                checkBox.setLayoutParams(layoutParams);
                checkBox.setText(String.valueOf(i));

                //default selected zoom level  如果缩放级别<10, 则默认选择那些价值≤14的选项;
                //如果缩放级别<16, 则默认选择那些价值≤16的选项;
                //如果缩放级别≥16, 则默认选择那些价值≤17的选项;
                Integer zoom = i;
                // The code checks levels up to 17 from a current zoom of 16 or more, up to 16 from
                // 10 to 15, and up to 14 below 10; for example current 12 checks 12 to 16.
                if (iZoomCurMin >= 16) {//≥16
                    if (i >= 18) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                        zoomLevels.add(zoom);
                    }
                } else if (iZoomCurMin >= 10) {//≥10
                    if (i >= 17) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                        zoomLevels.add(zoom);
                    }
                } else {//<10
                    if (i >= 15) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                        zoomLevels.add(zoom);
                    }
                }

                //listener
                checkBox.setOnCheckedChangeListener((compoundButton, value) -> {
                    if (value) {
                        zoomLevels.add(zoom);
                    } else {
                        zoomLevels.remove(zoom);
                    }

                    updateDownloadInfo();
                    Log.d("", "choosedMapLevel = " + zoomLevels);
                });

                llDownloadLeves.addView(checkBox);
            }
            updateDownloadInfo();
            // Moving or resizing the rectangle recomputes the tile count in the same way as
            // changing a checkbox.
            rectView.setOnRectChangeListener((start, end) -> onRectChanged(start, end));
        }

        // The bar and rectangle are made visible on every call, including when the checkboxes
        // already exist.
        rlDownloadInfo.setVisibility(View.VISIBLE);
        rectView.setVisibility(View.VISIBLE);
    }

    /**
     * region changed 的时候
     */
    private void onRectChanged(Point ptStart, Point ptEnd) {
        updateDownloadInfo();
    }

    private void updateDownloadInfo() {
        // The tile count covers the rectangle's corners at every checked level and is recomputed
        // after each change to either.
        int size = TileCalculator.getInstance().countTiles(mapView, rectView.getPointStart(), rectView.getPointEnd(), zoomLevels);
        // The size shown is the tile count times 50 passed to FileSizeFormatter; for example 200
        // tiles give 10000.
        tvDownloadInfo.setText(getString(R.string.download_map_information, size, FileSizeFormatter.format(size * 50)));
    }
    //endregion
}
