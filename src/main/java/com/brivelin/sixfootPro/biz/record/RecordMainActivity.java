/*
 * Drives the track-recording screen: it restores or starts a recording from the state kept by
 * RecordHelper, hosts a map page and a data page in a ViewPager whose dashboard cells it fills
 * from broadcast analysis results and a one-second timer, and moves the record status among idle
 * (1), recording (2) and paused (3) through the start, pause, continue, save and give-up buttons.
 * Footprints from the camera, the gallery or text are captured with the location and distance
 * current when they are chosen, and are saved through the presenter or RecordHelper. The screen
 * also saves hand-drawn measure routes as tracks, reconciles the life-line service on each resume,
 * and may show an interstitial ad on create. The fields recordStatus, trackId, startTime,
 * pausedDuration, lastLocation and analysisResult carry the state shared by these paths.
 */
package com.brivelin.sixfootPro.biz.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.baidu.tts.client.SpeechSynthesizer;
import com.cndroid.pickimagelib.PickupImageBuilder;
import com.example.common_lib.utils.AppUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.obverio.maps.applib.utils.GPSPositionConvertUtils;
import com.velneria.ads.AdsV5Manager;
import com.velneria.ads.base.AdsModelInterface;
import com.velneria.ads.base.interstitial.BaseAdInteractionListener;
import com.velneria.ads.base.interstitial.BaseInterstitialLoader;
import com.velneria.ads.base.interstitial.BaseNativeExpressAdListener;
import com.velneria.ads.gdt.interstitial.GdtInterstitialLoader;
import com.velneria.ads.gdt.interstitial.TobidInterstitialLoader;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.bean.GlobalInfo;
import com.brivelin.sixfoot.lib.net.response.LifeLineRequestBody;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.utils.GPSLocationHelper;
import com.brivelin.sixfoot.utils.ImageUtils;
import com.brivelin.sixfoot.utils.LifeLineManager;
import com.brivelin.sixfootPro.biz.VipInfoManager;
import com.brivelin.sixfootPro.biz.record.footprint.FootprintEditActivity;
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface;
import com.brivelin.sixfootPro.biz.record.presenter.impl.RecordPresenterImpl;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;
import com.brivelin.sixfootPro.biz.tts.SixFootTTSUtils;
import com.brivelin.sixfootPro.immortal.TeamLocationSender;
import com.brivelin.sixfootPro.map.overlays.TrackLineViewForThumbnailMap;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.models.TrackAnalysisResult;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.ui.DashboardDataItemView;
import com.brivelin.sixfootPro.ui.FixViewPager;
import com.brivelin.sixfootPro.ui.RemindLifeLineDialog;
import com.brivelin.sixfootPro.utils.DashboardDataUtils;
import com.brivelin.sixfootPro.utils.FootprintUtils;
import com.brivelin.sixfootPro.utils.ImageLoader;
import com.brivelin.sixfootPro.utils.LogUtils;
import com.brivelin.sixfootPro.utils.RecordHelper;
import com.brivelin.sixfootPro.utils.TakePhotoUtils;
import com.brivelin.sixfootPro.utils.TrackDataFormater;
import com.brivelin.v2.PermissionManager;
import com.brivelin.v2.common.dialog.iOSDialog;
import com.brivelin.v2.common.dialog.iOSDialogBuilder;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.grandcentrix.tray.AppPreferences;

import org.velrolor.osm.util.GeoPoint;

public class RecordMainActivity extends BindRecordServiceActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener,
        TrackTypePickerDialog.SportTypeItemClickCallback, RecordInterface.View {
    public static final int REQUEST_CODE = 200;
    /**
     * Sentinel for trackId; getTrackId reloads the recording track id from RecordHelper while the
     * field still holds it.
     */
    public static final int NO_ID = -1;
    public static final String EXTRA_TRACK_ID = "rtid";
    public static final String EXTRA_FOOTPRINT_ID = "ftid";
    public static final String EXTRA_IS_LOCAL = "isLocal";
    /**
     * Read as an int into continueRecord in onCreate; a value of 1 switches the give-up and
     * footprint paths to their continue-an-existing-track variants.
     */
    public static final String EXTRA_IS_CONTINUE = "isContinue";
    /**
     * Bundle keys for the footprint snapshot, so a photo taken while the activity is recreated can
     * still be placed at the spot where the camera was opened.
     */
    private static final String KEY_FOOTPRINT_URI = "footprintUri";
    private static final String KEY_LAST_FOOTPRINT_LOCATION = "lastFootprintLocation";
    private static final String KEY_FOOTPRINT_TYPE = "footprintType";
    private static final String KEY_LAST_FOOTPRINT_DISTANCE = "lastFootprintDistance";
    private RecordPagerAdapter pagerAdapter;
    /**
     * Indexed by data point id; used only when a dashboard cell switches to a point that no other
     * cell currently shows.
     */
    private String[] dashboardDefaultValues;
    private String[] dashboardUnits;
    /**
     * Created once in onCreate and posted to the UI thread by the timer task each second.
     */
    private Runnable refreshTimeRunnable;
    IconFontTextView btnRecordStart;
    FrameLayout frameRecordStart;
    IconFontTextView btnRecordPause;
    IconFontTextView btnRecordTakePhoto;
    IconFontTextView btnRecordContinue;
    TabLayout tabLayout;
    FixViewPager viewPager;
    View viewSplit;
    LinearLayout llBottomBar;
    TextView tvMeasureDistance;
    IconFontTextView btnClose;
    IconFontTextView btnCloseMeasureTrip;
    Button btnSaveMeasureTrip;
    FrameLayout llMeasureTrip;
    IconFontTextView btnColorMeasureTrip;
    FrameLayout frameMeasureTripTitle;
    ImageButton btnUndoMeasureTrip;
    private TrackAnalysisResult analysisResult;
    /**
     * Set only by the new-point broadcast, so it stays null until the first fix arrives; footprint
     * choices in onClick are refused while it is null.
     */
    private Location lastLocation;
    /**
     * Snapshot of the position taken when a footprint is started, used when the photo result
     * arrives later.
     */
    private Location footprintLocation;
    private float footprintDistance;
    private AppPreferences appPreferences;
    /**
     * Last value computed by updateElapsedDisplay; the save path and the end-of-trip speech read
     * it instead of computing a new one.
     */
    private long elapsedSeconds;
    private Timer timer;
    private TimerTask timerTask;
    private long trackId = NO_ID;
    /**
     * Whole seconds spent paused; computeElapsedSeconds subtracts it from wall-clock time.
     */
    private long pausedDuration;
    /**
     * Wall-clock milliseconds when recording began, set in onItemClick or read from RecordHelper
     * on restore.
     */
    private long startTime;
    /**
     * Read on the timer's thread each tick; while true the tick skips the elapsed-time refresh.
     */
    private boolean isPaused;
    private Realm realm;
    private RecordPresenterImpl presenter;
    // 记录状态：1 未记录，2 记录中，3 已暂停
    private byte recordStatus = 1;
    private BottomSheetDialog footprintTypeDialog;
    /**
     * Assigned in onClick as 0 for a camera or gallery photo, 2 for audio and 3 for text, then
     * passed to saveFootprint.
     */
    private byte footprintType;
    private Uri footprintUri;
    private TripDataInstance tripData;
    private AlertDialog alertDialog;
    private SpeechSynthesizer speechSynthesizer;
    /**
     * Pictures picked from the gallery, held while the media-location permission request with code
     * 128 is pending.
     */
    private String[] pendingPictures;
    /**
     * Registered in onResume and unregistered in onPause, so dashboards are refreshed from
     * broadcasts only while the screen is in the foreground.
     */
    private final BroadcastReceiver newPointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.brivelin.sixfoot.NEW_POINT_ADDED_ACTION")) {
                // 刷新
                RecordMapFragment mapFragment = getMapFragment();
                RecordDataFragment dataFragment = getDataFragment();
                // Both fields are replaced on every broadcast; a missing extra gives null, which
                // makes refreshDashboards skip the update and the map keep its previous location.
                lastLocation = intent.getParcelableExtra("EXTRA_LOCATION");
                analysisResult = intent.getParcelableExtra("EXTRA_ANALYSIS");
                if (lastLocation != null && mapFragment != null) {
                    mapFragment.updateLocation(lastLocation);
                }

                refreshDashboards(mapFragment, dataFragment);
            }
        }
    };

    /**
     * isHalfRecording is sent under EXTRA_IS_LOCAL; the track id travels under EXTRA_TRACK_ID.
     */
    public static void startRecordForTrack(Context context, long trackId, boolean isHalfRecording) {
        Intent intent = new Intent(context, RecordMainActivity.class);
        intent.putExtra(EXTRA_TRACK_ID, trackId);
        intent.putExtra(EXTRA_IS_LOCAL, isHalfRecording);
        context.startActivity(intent);
    }

    public static void startRecordForFootprint(Context context, long footprintId) {
        Intent intent = new Intent(context, RecordMainActivity.class);
        intent.putExtra(EXTRA_FOOTPRINT_ID, footprintId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0, the ordinary new-recording case, when the extra is absent.
        continueRecord = getIntent().getIntExtra(EXTRA_IS_CONTINUE, 0);

        LogUtils.d("intentUri=" + getIntent().toUri(Intent.URI_INTENT_SCHEME));
        LogUtils.d("intentUri Data=" + getIntent().getDataString());
        LogUtils.d("intentUri hello=" + getIntent().getStringExtra("hello"));
        AppUtils.setupActivity(this);
        setContentView(R.layout.pro_activity_record_main);
        overridePendingTransition(R.anim.push_to_top, R.anim.stay);
        // Runs the generated binder, so every view field used below is set from this point on.
        ButterKnife.bind(this);

        dashboardDefaultValues = getResources().getStringArray(R.array.dashboardDataValueDefault);
        dashboardUnits = getResources().getStringArray(R.array.dashboardDataUnit);
        appPreferences = new AppPreferences(this);
        tripData = TripDataInstance.createInstance();
        // Marks the shared trip data as a track held on this device for the pages that read it.
        tripData.localTrack = true;
        speechSynthesizer = SpeechSynthesizer.getInstance();
        SixFootTTSUtils.Companion.initBaiDuTTS(RecordMainActivity.this, speechSynthesizer);

        // Covers recreation after the process was killed while the camera was open, so the later
        // photo result still has its captured location, distance, type and file uri.
        if (savedInstanceState != null) {
            restoreFootprintState(savedInstanceState);
            LogUtils.d("savedInstanceState not null");
        }

        // The realm must exist before restoreRecordingState queries footprints and the track row.
        realm = SixfootRealm.getInstance().getRealm();
        presenter = new RecordPresenterImpl(realm, this);

        // Taken from RecordHelper rather than from intent extras, so reopening the screen during a
        // recording resumes it in its saved state.
        recordStatus = RecordHelper.getRecordStatus();
        restoreRecordingState();
        setupViewPager();
        createRefreshTask();

        // Only an active or paused recording restarts the recording work here; an idle screen
        // waits for the sport picker's onItemClick.
        if (recordStatus != 1) {
            startRecord();
        }

        updateControlsForStatus();

        // Posted so the first refresh runs after the pager's pending layout work; onRefreshTick
        // and updateElapsedDisplay check both fragments for null.
        viewPager.post(() -> onRefreshTick());

        maybeShowInterstitialAd();

        final boolean lifeLineRemind = EasySharePreference.getLifeLineRemind(this);
        if (lifeLineRemind) {
            final long lifeLineRemindLong = EasySharePreference.getLifeLineRemindLong(this);
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, so the reminder dialog appears at most once a
            // day, and the timestamp is saved as soon as it is shown.
            if (System.currentTimeMillis() - lifeLineRemindLong > 24 * 60 * 60 * 1000L) {
                new RemindLifeLineDialog(this).show();
                EasySharePreference.saveLifeLineRemindLong(this, System.currentTimeMillis());
            }
        }
    }

    /**
     * Loads the recording's id, paused seconds and start time, then publishes its footprints in
     * ascending time order and its track row (which may be null) to the shared trip data; nothing
     * happens while idle.
     */
    private void restoreRecordingState() {
        if (recordStatus != 1) {
            trackId = RecordHelper.getRecordingTrackId();
            pausedDuration = RecordHelper.getPausedDuration();
            startTime = RecordHelper.getTrackStartTime(trackId);

            RealmResults<RMFootprintTable> footprints = realm.where(RMFootprintTable.class)
                    .equalTo("trackId", trackId).findAll().sort("time", Sort.ASCENDING);
            RMTrackTable trackTable = realm.where(RMTrackTable.class)
                    .equalTo("trackId", trackId).findFirst();

            tripData.trackId = trackId;
            tripData.footprints.setValue(footprints);
            tripData.trackTable.setValue(trackTable);
        }
    }

    private void setupViewPager() {
        pagerAdapter = new RecordPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side alive, so the registered fragments that
        // getMapFragment and getDataFragment return are not destroyed while the user switches
        // pages.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
    }

    private void createRefreshTask() {
        refreshTimeRunnable = () -> updateElapsedDisplay();
    }

    /**
     * Writes the formatted elapsed time only into cells whose data point is 1 on each page; the
     * other cells are filled from analysis results in refreshDashboards.
     */
    private void updateElapsedDisplay() {
        elapsedSeconds = computeElapsedSeconds();
        if (viewPager != null) {
            String formattedTime = DateTimeUtils.getFormatDateTime(elapsedSeconds);
            if (getMapFragment() != null) {
                updateDistanceValues(getMapFragment().getDashboardViews(), formattedTime);
            }
            if (getDataFragment() != null) {
                updateDistanceValues(getDataFragment().getDashboardViews(), formattedTime);
            }
        }
    }

    /**
     * Example: startTime 10:00:00.000, now 10:05:30.400 and pausedDuration 60 give 330400 / 1000 =
     * 330 (integer division drops the 400 ms), minus 60 = 270 seconds.
     */
    private long computeElapsedSeconds() {
        return (System.currentTimeMillis() - startTime) / 1000 - pausedDuration;
    }

    /**
     * Status 2 shows pause and photo; status 3 sets isPaused first, so showRecordingControls shows
     * stop and continue; any other value leaves the controls unchanged.
     */
    private void updateControlsForStatus() {
        if (recordStatus == 1) {
            showIdleControls();
        } else if (recordStatus == 2) {
            showContinueControls();
        } else if (recordStatus == 3) {
            isPaused = true;
            showRecordingControls();
        }
    }

    /**
     * One refresh on create, so an active or paused recording shows its elapsed time and last-fix
     * age without waiting a second for the first timer tick.
     */
    private void onRefreshTick() {
        if (recordStatus != 1) {
            updateElapsedDisplay();
            if (getMapFragment() != null) {
                getMapFragment().refreshLastReceiveLocationDate();
            }
        }
    }

    /**
     * 弹广告
     */
    private void maybeShowInterstitialAd() {
        // No ad is loaded when no interstitial id is configured or the user is a VIP.
        String interstitialId = AdsV5Manager.Companion.getInstance().getInterstitialId();
        if (TextUtils.isEmpty(interstitialId) || VipInfoManager.INSTANCE.isVip(this)) {
            // 广告id为空，或者VIP，不显示广告
            return;
        }
        Log.d("TAG", "pop ads: " + AdsV5Manager.Companion.getInstance().getInterstitialId());
        // 间隔小时
        long prevInterstitialAdInterval = EasySharePreference.getInterstitialAdInterval(this);
        int interstitialInterval = AdsV5Manager.Companion.getInstance().getInterstitialInterval();
        // The interval is in hours: a value of 2 allows a new ad only when more than 2 * 3,600,000
        // = 7,200,000 ms have passed since the last recorded exposure.
        if (
                System.currentTimeMillis() - prevInterstitialAdInterval
                        <= interstitialInterval * 60 * 60 * 1000L
        ) {
            // 刚播放过
            return;
        }
        // 弹广告开始
        final BaseInterstitialLoader loader;
        // The configured source string picks the loader; any value other than "gdt" falls back to
        // TobidInterstitialLoader.
        if ("gdt".equals(AdsV5Manager.Companion.getInstance().getInterstitialSource())) {
            loader = new GdtInterstitialLoader();
        } else {
            loader = new TobidInterstitialLoader();
        }
        loader.loadInteractionExpressAd(interstitialId, 340f, 480f, this, 50d,
                new BaseNativeExpressAdListener() {
                    @Override
                    public void onError(int errorCode, String reason) {

                    }

                    @Override
                    public void onAdLoaded(List<? extends AdsModelInterface> adList) {
                        // The ad is shown as soon as it loads; load errors are ignored and the
                        // screen continues without an ad.
                        loader.show(RecordMainActivity.this, null);
                    }
                },
                new BaseAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {

                    }

                    @Override
                    public void onAdExposure(View view, int i) {
                        // 记一下时间，别老弹
                        EasySharePreference.saveInterstitialAdInterval(RecordMainActivity.this,
                                System.currentTimeMillis());
                    }

                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdSkipped(View view, float v, float v1) {

                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {

                    }
                });
    }

    /**
     * Falls back to RecordHelper while the field is still NO_ID, and caches the result in the
     * field for later calls.
     */
    public long getTrackId() {
        if (trackId == NO_ID) {
            trackId = RecordHelper.getRecordingTrackId();
        }
        return trackId;
    }

    /**
     * Receives clicks from the bound buttons and routes them by view id; tvAddFootprint shares the
     * footprint branch with the photo button.
     */
    public void onClickButton(View view) {
        switch (view.getId()) {
            case R.id.btnClose:
                onBackPressed();
                break;
            case R.id.btnRecordStart:
                // The very first press only shows the background-location notice and sets the
                // flag; the notice's button clicks start again, which then passes this check and
                // continues to the GPS test.
                if (!EasySharePreference.getPrefInstance(this).getBoolean("KEY_SHOWN_PERMISSION_DIALOG", false)) {
                    EasySharePreference.getEditorInstance(this).putBoolean("KEY_SHOWN_PERMISSION_DIALOG", true).apply();
                    showLocationPermissionDialog();
                    break;
                }
                // With GPS off the user is sent to the settings; with GPS on the sport-type picker
                // opens, and recording actually starts in onItemClick.
                if (!GPSLocationHelper.getInstance().isGpsProviderEnabled(this)) {
                    promptEnableGps();
                } else {
                    TrackTypePickerDialog dialog = new TrackTypePickerDialog();
                    dialog.show(getSupportFragmentManager(), null);
                }
                break;
            case R.id.btnColorMeasureTrip:
                getMapFragment().showTrackColorPicker(btnColorMeasureTrip);
                break;
            case R.id.btnCloseMeasureTrip:
                getMapFragment().onClickMeasureTrip();
                break;
            case R.id.btnSaveMeasureTrip:
                // Saves before resetting, because saveMeasureTrip reads the measured points and
                // distance from the map fragment; the toggle call afterwards is the same one the
                // close button makes.
                saveMeasureTrip();
                getMapFragment().resetMeasure();
                getMapFragment().onClickMeasureTrip();
                break;
            case R.id.btnUndoMeasureTrip:
                getMapFragment().finishMeasure();
                break;
            case R.id.btnRecordPause:
                // While paused the pause button shows the stop label, so the same button opens the
                // save-or-give-up sheet instead of pausing again.
                if (isPaused) {
                    showConfirmStopSheet();
                } else {
                    showPauseConfirmDialog();
                }
                break;
            case R.id.btnRecordTakePhoto:
            case R.id.tvAddFootprint:
                // 弹起bottom sheet
                footprintTypeDialog = FootprintUtils.showChooseFootprintTypeDialog(footprintTypeDialog, this, this, false);
                break;
            case R.id.btnRecordContinue:
                continueRecording();
                break;
            default:
                break;
        }
    }

    /**
     * Distance and location are captured when the camera opens, so the footprint is placed where
     * the photo was taken even if the result arrives much later. Without an analysisResult the
     * distance is 0.
     */
    private void takePhotoForFootprint() {
        footprintDistance = analysisResult != null ? analysisResult.distance : 0;
        footprintLocation = lastLocation;
        // A null file means no image file could be created, so the camera is not opened and
        // footprintUri keeps its previous value.
        File file = ImageUtils.createImageFile(this, trackId);
        if (file == null) {
            ToastGlobal.showToast("创建图片文件失败, 请前往设置中开启文件存储权限");
            return;
        }
        // The authority has to match a FileProvider declared in the manifest, or getUriForFile
        // throws; the camera result comes back with request code 81 in onActivityResult.
        footprintUri = FileProvider.getUriForFile(this, "com.brivelin.sixfootPro.fileprovider", file);
        TakePhotoUtils.takePhoto(this, footprintUri);
    }

    /**
     * Clears isPaused before updating the controls so pause and photo are shown, then asks
     * RecordHelper for the new total paused seconds so the elapsed time excludes the pause that
     * just ended.
     */
    private void continueRecording() {
        EasySharePreference.getEditorInstance(this).putBoolean("isRecording", true).apply();
        isPaused = false;
        showRecordingControls();
        recordStatus = 2;
        RecordHelper.saveRecordStatus(recordStatus);
        pausedDuration = RecordHelper.calculatePauseDuration();
        sendMessage(4);
        SixFootTTSUtils.Companion.speak(RecordMainActivity.this, speechSynthesizer, "继续记录");
    }

    private void showLocationPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_notice)
                .setMessage("记录轨迹、循迹等功能需要在锁屏后继续定位，需要您将“位置访问权限”设置为“始终允许”\n\n允许六只脚始终在后台运行，您可以在“设置”-“应用管理”中更改此设置")
                .setNegativeButton("知道啦", (dialogInterface, which) -> {
                    // Re-enters onClickButton for the start button; the shown-flag is already set,
                    // so this pass reaches the GPS check.
                    btnRecordStart.performClick();
                })
                .show();
    }

    private void showPauseConfirmDialog() {
        new iOSDialogBuilder(this)
                .setTitle("温馨提示")
                .setSubtitle("暂停轨迹记录将停止所有的数据记录，确定暂停么？")
                .setButtonTextColor(Color.RED)
                .setPositiveButton("暂停记录", dialog -> {
                    pauseRecording(dialog);
                })
                .setNegativeButton("继续记录", dialog -> {
                })
                .build().show();
    }

    /**
     * Persists status 3 and the pause moment through RecordHelper; continueRecording later reads
     * the total paused duration from it. The dialog argument is not used.
     */
    private void pauseRecording(iOSDialog dialog) {
        EasySharePreference.getEditorInstance(this).putBoolean("isRecording", false).apply();
        isPaused = true;
        showRecordingControls();
        recordStatus = 3;
        RecordHelper.saveRecordStatus(recordStatus);
        RecordHelper.setPausedTime(System.currentTimeMillis());
        sendMessage(3);
        SixFootTTSUtils.Companion.speak(RecordMainActivity.this, speechSynthesizer, "记录已暂停");
    }

    /**
     * A route needs at least two points. A new track takes the current maximum id plus one (max 41
     * gives 42; an empty table gives 0 + 1 = 1); when continuing, the current trip's track id is
     * used instead. The track and all its points are written in one transaction, and the thumbnail
     * is drawn only after the commit.
     */
    private void saveMeasureTrip() {
        final RecordMapFragment mapFragment = getMapFragment();
        List<GeoPoint> points = mapFragment.getMeasurePoints();
        if (!CollectionUtils.isEmpty(points) && points.size() > 1) {
            final Number max = realm.where(RMTrackTable.class).max("trackId");
            long measureTrackId = (max == null ? 0 : max.longValue());
            realm.beginTransaction();
            RMTrackTable track;
            TrackLineViewForThumbnailMap trackLineViewForThumbnailMap = new TrackLineViewForThumbnailMap();
            if (continueRecord == 0) {
                measureTrackId += 1;

                track = realm.createObject(RMTrackTable.class, measureTrackId);
                track.setStartTime(System.currentTimeMillis());
                track.setName("线路规划 " + DateTimeUtils.getYYYYMMDDHHMMDateTime(System.currentTimeMillis()));
                track.setTrackLineColor(mapFragment.getMeasureCount());
                track.setCreatorId(UserInfoInstance.instance.getUserInfo().user_id);
                trackLineViewForThumbnailMap.setLineColor(mapFragment.getMeasureCount());
            } else {
                track = TripDataInstance.getInstance().trackTable.getValue();
                if (track != null) {
                    measureTrackId = track.getTrackId();
                }
            }
            if (track != null) {
                track.setDistance(mapFragment.getMeasuredDistance());
                track.setSportType("measure");
            }

            for (GeoPoint point : points) {
                // Points drawn on a GCJ-02 tile view are converted to WGS-84 before storing, so
                // the saved coordinates use the same datum regardless of the map shown.
                if (mapFragment.getMapView().getTileView().isGcj02()) {
                    point = GPSPositionConvertUtils.gcj02ToWgs84(point.getLatitude(), point.getLongitude());
                }
                RMGpsPointTable gpsPoint = realm.createObject(RMGpsPointTable.class);
                gpsPoint.setTrackId(measureTrackId);
                // Measured points have no sensor data, so accuracy, altitude, bearing and speed
                // are stored as 0.
                gpsPoint.setAccuracy(0);
                gpsPoint.setAltitude(0);
                gpsPoint.setLatitude(point.getLatitude());
                gpsPoint.setLongitude(point.getLongitude());
                gpsPoint.setBearing(0);
                gpsPoint.setSpeed(0);
                gpsPoint.setTime(point.getTime());
                gpsPoint.realmSet$isContinue(0);
            }
            realm.commitTransaction();

            trackLineViewForThumbnailMap.drawThumbnailMap(measureTrackId, true);

            ToastGlobal.showToast("保存成功");

            TripDetailActivityV2.start(this, measureTrackId, true);
        } else {
            ToastGlobal.showToast("距离过短");
        }
    }

    /**
     * Inflates the confirm layout into a bottom sheet with save, give-up and cancel handlers, each
     * of which also dismisses the sheet.
     */
    private void showConfirmStopSheet() {
        View sheetView = LayoutInflater.from(this).inflate(R.layout.v2_bottom_sheet_record_confirm, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        sheetView.findViewById(R.id.btnSaveTrip).setOnClickListener(v -> onSaveTripConfirmed(dialog, v));
        sheetView.findViewById(R.id.btnGiveUpTrip).setOnClickListener(v -> onGiveUpTripConfirmed(dialog, v));
        sheetView.findViewById(R.id.btnCancelConfirm).setOnClickListener(v -> dismissSheet(dialog, v));
        dialog.setContentView(sheetView);
        // The sheet's parent container has its background cleared so only the inflated layout's
        // own background is drawn.
        if (sheetView.getParent() != null) {
            ((View) sheetView.getParent()).setBackgroundColor(Color.TRANSPARENT);
        }
        dialog.show();
    }

    private void onSaveTripConfirmed(BottomSheetDialog dialog, View view) {
        // Saving runs before the dismiss, so the sheet stays on screen until the save path has
        // decided whether to open the edit screen or finish.
        finishRecordingSave();
        dialog.dismiss();
    }

    private void onGiveUpTripConfirmed(BottomSheetDialog dialog, View view) {
        onGiveUpClicked();
        dialog.dismiss();
    }

    private static void dismissSheet(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onGiveUpClicked() {
        // A continued track gets a different warning text from a new one, because giving up is
        // handled differently for it in giveUpTrip.
        String message = continueRecord == 1
                ? getResources().getString(R.string.track_give_up_tips_for_continue)
                : getResources().getString(R.string.track_give_up_tips);
        showGiveUpWarning(message);
    }

    /**
     * The first of two confirmations; giveUpTrip runs only after the positive button is pressed
     * here and again in showGiveUpReminder.
     */
    private void showGiveUpWarning(String message) {
        new iOSDialogBuilder(this)
                .setTitle("温馨提示")
                .setSubtitle(message)
                .setPositiveButton("确定放弃", dialog -> {
                    giveUpAfterWarning(message, dialog);
                })
                .setNegativeButton("暂不放弃", dialog -> {
                })
                .build().show();
    }

    private void giveUpAfterWarning(String message, iOSDialog dialog) {
        showGiveUpReminder(message);
    }

    private void showGiveUpReminder(String message) {
        new iOSDialogBuilder(this)
                .setTitle("再次提醒您")
                .setSubtitle(message)
                .setPositiveButton("再次确定放弃", dialog -> {
                    giveUpTrip(dialog);
                })
                .setNegativeButton("暂不放弃", dialog -> {
                })
                .build().show();
    }

    /**
     * A continued track returns the controls to idle and undoes only the continuation; a new
     * track's record is removed entirely. In both cases the life-line, the timer and the recording
     * stop before the screen closes.
     */
    private void giveUpTrip(iOSDialog dialog) {
        if (continueRecord == 1) {
            recordStatus = 1;
            updateControlsForStatus();
            RecordHelper.giveUpContinueTrack(this, trackId);
        } else {
            RecordHelper.removeCurrentRecord(trackId);
        }

        presenter.stopLifeLine(new LifeLineRequestBody(true));
        stopTimer();
        stopRecord();
        finish();
    }

    private void finishRecordingSave() {
        final LifeLineRequestBody lifeLineRequestBody = new LifeLineRequestBody(true);
        // The life-line is stopped before knowing whether the track has enough data, so it ends in
        // both outcomes.
        presenter.stopLifeLine(lifeLineRequestBody);

        // Stores elapsedSeconds as the track's duration and clears the saved status through
        // RecordHelper; the returned flag says whether enough points were recorded to keep the
        // track.
        boolean hasEnoughData = RecordHelper.updateRealDurationAndRemoveStatus(elapsedSeconds, trackId, continueRecord);
        if (hasEnoughData) {
            // The edit screen's result is handled in onActivityResult, which stops recording and
            // opens the trip detail.
            TrackInfoEditActivity.Companion.start(RecordMainActivity.this, true);
        } else {
            ToastGlobal.showToast("数据点过少，放弃了此次记录");
            // Re-reads the status from RecordHelper after it cleared it, so the controls match the
            // stored state before the screen finishes.
            recordStatus = RecordHelper.getRecordStatus();
            updateControlsForStatus();
            stopRecord();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 81 handles a photo written to footprintUri. If the captured
        // location was lost, the latest fix is used; with neither, no footprint is added.
        if (resultCode == RESULT_OK && requestCode == 81) {
            if (footprintLocation == null) {
                footprintLocation = lastLocation;
            }
            if (footprintLocation == null) {
                ToastGlobal.showToast("位置丢失");
                return;
            }
            if (footprintUri != null) {
                presenter.saveFootprint(footprintType,
                        trackId, footprintDistance, footprintLocation, footprintUri, continueRecord == 1);
            } else {
                ToastGlobal.showToast("获取图片失败 CODE:81");
            }
        } else if (requestCode == 5 && resultCode == RESULT_OK && data != null) {
            String[] pictures = data.getStringArrayExtra("result_items");
            if (!PermissionManager.INSTANCE.hasMediaLocationPermission(this)) {
                pendingPictures = pictures;
                PermissionManager.INSTANCE.requestMediaLocationPermission(this, 128, "添加脚印，需要使用到您相册的功能，涉及到图片定位信息，定位更精确");
            } else {
                savePictureFootprints(pictures);
            }
        } else if (requestCode == TrackInfoEditActivity.Companion.getRequestCode()
                && resultCode == TrackInfoEditActivity.Companion.getResultCode()) {
            stopRecord();
            EasySharePreference.getEditorInstance(this).putBoolean("isRecording", false).apply();
            // A track id of 0 is replaced by the "tripId" extra from the edit screen's result when
            // one is present.
            if (trackId == 0 && data != null) {
                trackId = data.getLongExtra("tripId", 0);
            }
            // The summary is spoken only when an analysis has arrived; the previous speech is
            // stopped first so the summary is not queued behind it.
            if (analysisResult != null) {
                long timeUsed = elapsedSeconds;
                speechSynthesizer.stop();
                final String sportTypeName = appPreferences.getString("sportTypeName", "运动");
                SixFootTTSUtils.Companion.speak(RecordMainActivity.this, speechSynthesizer,
                        String.format("恭喜您完成此次%s，本次行程共计%s，用时%s，你真棒，期待与你在六只脚的再次相遇！",
                                sportTypeName, TrackDataFormater.formatDistanceWithUnit(analysisResult.distance), DateTimeUtils.formatElapsedTimeForTTS(timeUsed)));
            }
            // Resets the voice-prompt progress counters so the next recording's spoken updates
            // start from zero.
            appPreferences.put("lastPlayVoiceDistance", 0);
            appPreferences.put("lastPlayVoiceMoveTime", 0);
            appPreferences.put("lastPlayVoiceRise", 0);
            appPreferences.put("lastPlayVoiceDown", 0);

            TripDetailActivityV2.start(this, trackId, true);
            LifeLineManager.getInstance().setEnabled(false);
        }
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Chooses its buttons from isPaused, so callers set isPaused before calling: paused shows stop
     * and continue, otherwise pause and photo.
     */
    private void showRecordingControls() {
        frameRecordStart.setVisibility(View.GONE);
        btnRecordPause.setVisibility(View.VISIBLE);
        if (isPaused) {
            btnRecordPause.setTextWithIcon(R.string.recordStop);
            btnRecordTakePhoto.setVisibility(View.GONE);
            btnRecordContinue.setVisibility(View.VISIBLE);
        } else {
            btnRecordPause.setTextWithIcon(R.string.recordPause);
            btnRecordTakePhoto.setVisibility(View.VISIBLE);
            btnRecordContinue.setVisibility(View.GONE);
        }
    }

    /**
     * Idle shows only the start frame; pause, split, photo and continue are hidden.
     */
    private void showIdleControls() {
        frameRecordStart.setVisibility(View.VISIBLE);
        btnRecordPause.setVisibility(View.GONE);
        viewSplit.setVisibility(View.GONE);
        btnRecordTakePhoto.setVisibility(View.GONE);
        btnRecordContinue.setVisibility(View.GONE);
    }

    private void showContinueControls() {
        frameRecordStart.setVisibility(View.GONE);
        btnRecordPause.setVisibility(View.VISIBLE);
        viewSplit.setVisibility(View.VISIBLE);
        btnRecordTakePhoto.setVisibility(View.VISIBLE);
        btnRecordContinue.setVisibility(View.GONE);
    }

    /**
     * Puts the formatted time into every cell whose data point is 1; cells showing other points
     * are left alone.
     */
    public void updateDistanceValues(DashboardDataItemView[] dashboardViews, String formatDateTime) {
        for (DashboardDataItemView view : dashboardViews) {
            if (view.getDataPoint() == 1) {
                view.setDataValue(formatDateTime);
            }
        }
    }

    /**
     * 仪表盘数值调换
     * @param fromId 源数值
     * @param toId 目标数值
     */
    public void swapDashboardDataPoint(int fromId, int toId) {
        // Applies the same swap to both pages and then refills values from the last analysis; the
        // map page has one cell fewer, so a fromId beyond its length changes only the data page.
        RecordMapFragment mapFragment = getMapFragment();
        RecordDataFragment dataFragment = getDataFragment();
        DashboardDataItemView[] viewPoints = mapFragment.getDashboardViews();
        DashboardDataItemView[] dashboardViews = dataFragment.getDashboardViews();
        if (fromId < viewPoints.length) {
            // 全屏的少一个距离格子
            updateDashboardItem(fromId, toId, viewPoints);
        }
        updateDashboardItem(fromId, toId, dashboardViews);

        refreshDashboards(mapFragment, dataFragment);
    }

    /**
     * Calling it again while a timer exists does nothing, so onResume and onItemClick can both
     * call it. The first tick comes after 1000 ms, then one every 1000 ms on the timer's own
     * thread, which is why the refresh is posted to the UI thread.
     */
    private void startTimer() {
        if (timer != null) {
            return;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isPaused) {
                    return;
                }
                runOnUiThread(refreshTimeRunnable);
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Cancels both the timer and its task and clears the fields, so the next startTimer creates a
     * fresh pair.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }
    }

    /**
     * 仪表盘数值调换
     * @param fromId 当前格子
     * @param toId 新数值
     * @param dashboardViews 仪表盘视图
     */
    private void updateDashboardItem(int fromId, int toId, DashboardDataItemView[] dashboardViews) {
        // 查找目标数值
        DashboardDataItemView oldItemView = null;
        // Finds the cell already showing the requested point; with duplicates, the last match
        // wins.
        for (DashboardDataItemView onev: dashboardViews) {
            if (onev.getDataPoint() == toId) {
                oldItemView = onev;
            }
        }
        // Example with points [0, 1, 3], fromId 2 and toId 0: cell 0 holds point 0, so cells 0 and
        // 2 exchange point, unit and value, giving [3, 1, 0], and index 2 is stored as 0 and index
        // 0 as 3. If toId is the point fromId already shows, both references are the same cell and
        // nothing changes.
        if (oldItemView != null) {
            // 找到了
            final DashboardDataItemView changedView = dashboardViews[fromId];
            final String oldDataValue = oldItemView.getDataValue();
            final String oldDataUnit = oldItemView.getDatUnit();
            final int oldDataPoint = oldItemView.getDataPoint();
            // 交换数值
            oldItemView.setDataPoint(changedView.getDataPoint());
            oldItemView.setDataUnit(changedView.getDatUnit());
            oldItemView.setDataValue(changedView.getDataValue());

            changedView.setDataPoint(oldDataPoint);
            changedView.setDataUnit(oldDataUnit);
            changedView.setDataValue(oldDataValue);
            // 存储
            DashboardDataUtils.updateDashboardDataPoint(getApplicationContext(),
                    fromId, changedView.getDataPoint());
            // The partner cell's index is looked up by identity in the array, so both positions
            // are persisted after the swap.
            DashboardDataUtils.updateDashboardDataPoint(getApplicationContext(),
                    Arrays.asList(dashboardViews).indexOf(oldItemView), oldItemView.getDataPoint());
        } else {
            final DashboardDataItemView changedView = dashboardViews[fromId];
            // 给格子重设初始数值
            changedView.setDataValue(getDashboardDefaultValues()[toId]);
            changedView.setDataUnit(getDashboardUnits()[toId]);
            changedView.setDataPoint(toId);
            // 存储
            DashboardDataUtils.updateDashboardDataPoint(getApplicationContext(),
                    fromId, toId);
        }
    }

    /**
     * Point 1 (elapsed time) is not handled here; the timer fills it. Points with no case keep
     * their current value.
     */
    private void updateDashboardValues(DashboardDataItemView[] dashboardViews, TrackAnalysisResult result) {
        for (DashboardDataItemView onev: dashboardViews) {
            // 数值,单位
            int dataPoint = onev.getDataPoint();
            switch (dataPoint) {
                case 0:
                    onev.setDataValue(TrackDataFormater.formatDistance(result.distance));
                    // Example: 1500 m gets the kilometre label, while exactly 1000 m still gets
                    // the metre label, since the test is strictly greater than 1000.
                    if (result.distance > 1000) {
                        onev.setDataUnit(getResources().getString(R.string.iconWithDistance2, "距离(公里)"));
                    } else {
                        onev.setDataUnit(getResources().getString(R.string.iconWithDistance2, "距离(米)"));
                    }
                    break;
                case 2:
                    // moveTime is divided by 1000 before formatting, turning milliseconds into
                    // seconds.
                    onev.setDataValue(TrackDataFormater.formatDuration(result.moveTime / 1000));
                    break;
                case 3:
                    onev.setDataValue(TrackDataFormater.formatSpeed(result.speed));
                    break;
                case 4:
                    onev.setDataValue(TrackDataFormater.formatSpeed(result.maxSpeed));
                    break;
                case 5:
                    onev.setDataValue(TrackDataFormater.formatSpeed(result.avgSpeed));
                    break;
                case 6:
                    onev.setDataValue(TrackDataFormater.formatPace(result.avgPace));
                    break;
                case 7:
                    onev.setDataValue(TrackDataFormater.formatElevation(result.elevation));
                    break;
                case 8:
                    onev.setDataValue(TrackDataFormater.formatElevation(result.maxEle));
                    break;
                case 9:
                    onev.setDataValue(TrackDataFormater.formatElevation(result.minEle));
                    break;
                case 10:
                    onev.setDataValue(TrackDataFormater.formatElevation(result.totalUp));
                    break;
                case 11:
                    // The total descent is shown as a positive number.
                    onev.setDataValue(TrackDataFormater.formatElevation(Math.abs(result.totalDown)));
                    break;
                default:
                    break;
            }
        }
    }

    private RecordDataFragment getDataFragment() {
        // Page 1 is the data page and page 0 the map page; callers that may run before the pages
        // exist check the result for null.
        return (RecordDataFragment) pagerAdapter.getRegisteredFragment(1);
    }

    private RecordMapFragment getMapFragment() {
        return (RecordMapFragment) pagerAdapter.getRegisteredFragment(0);
    }

    public String[] getDashboardDefaultValues() {
        return dashboardDefaultValues;
    }

    public String[] getDashboardUnits() {
        return dashboardUnits;
    }

    /**
     * Does nothing until the first analysis result arrives, so cells keep their defaults before
     * the first point.
     */
    private void refreshDashboards(RecordMapFragment mapFragment, RecordDataFragment dataFragment) {
        if (analysisResult != null) {
            if (mapFragment != null) {
                updateDashboardValues(mapFragment.getDashboardViews(), analysisResult);
            }
            if (dataFragment != null) {
                updateDashboardValues(dataFragment.getDashboardViews(), analysisResult);
            }
        }
    }

    public byte getRecordStatus() {
        return recordStatus;
    }

    /**
     * Dashboard cells carry their index in the view tag, which is cast to Integer and passed to
     * the change dialog together with the cell's current point. Every other click is a footprint
     * choice and needs a GPS fix first.
     */
    @Override
    public void onClick(View view) {
        // 仪表盘点击弹出框
        if (view instanceof DashboardDataItemView) {
            DashboardDataItemView dataItemView = (DashboardDataItemView) view;
            ChangeDashboardDataFragmentDialog fragmentDialog =
                    ChangeDashboardDataFragmentDialog.newInstance((Integer) view.getTag(), dataItemView.getDataPoint());
            fragmentDialog.show(getSupportFragmentManager(), null);
            return;
        }
        // 选择脚印
        if (lastLocation == null) {
            ToastGlobal.showToast("尚未记录到GPS位置");
            return;
        }
        switch (view.getId()) {
            case R.id.llImportPhoto:
                // Location and distance are captured now, at selection time, not when the picked
                // image returns.
                footprintDistance = analysisResult != null ? analysisResult.distance : 0;
                footprintLocation = lastLocation;
                footprintType = 0;
                footprintTypeDialog.dismiss();
                if (PermissionManager.INSTANCE.hasStoragePermission(this)) {
                    pickImageFromGallery();
                } else {
                    PermissionManager.INSTANCE.requestStoragePermission(this, 124, "添加脚印，需要使用到您相册的功能，涉及到图片存储");
                }
                break;
            case R.id.llTakePhoto:
                // No snapshot is taken here because takePhotoForFootprint captures distance and
                // location itself when the camera opens.
                footprintType = 0;
                footprintTypeDialog.dismiss();
                if (PermissionManager.INSTANCE.hasStoragePermission(this)) {
                    takePhotoForFootprint();
                } else {
                    PermissionManager.INSTANCE.requestStoragePermission(this, 126, "添加脚印，需要使用到您相册的功能，涉及到图片存储");
                }
                break;
            // The audio choice only records type 2 and the snapshot and closes the dialog; nothing
            // else starts from this branch.
            case R.id.llRecordAudio:
                footprintDistance = analysisResult != null ? analysisResult.distance : 0;
                footprintLocation = lastLocation;
                footprintType = 2;
                footprintTypeDialog.dismiss();
                break;
            case R.id.llText:
                footprintDistance = analysisResult != null ? analysisResult.distance : 0;
                footprintLocation = lastLocation;
                footprintType = 3;
                footprintTypeDialog.dismiss();
                // A text footprint is saved immediately with a null uri, using the location and
                // distance just captured.
                presenter.saveFootprint(footprintType,
                        trackId, footprintDistance, footprintLocation, null, continueRecord == 1);
                break;
            default:
                break;
        }
    }

    private void pickImageFromGallery() {
        PickupImageBuilder.with(this)
                .setTitle("选择要导入的脚印")
                .startTime(0L).startPickupImage(new ImageLoader());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied permission is reported as -1, so any other first result counts as granted; an
        // empty result array counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] != -1;
        if (requestCode == 124 && granted) {
            pickImageFromGallery();
        } else if (requestCode == 125 && granted) {
            pickImagesForTrack(startTime);
        } else if (requestCode == 126 && granted) {
            takePhotoForFootprint();
        } else if (requestCode == 128 && pendingPictures != null) {
            final String[] pictures = pendingPictures;
            pendingPictures = null;
            savePictureFootprints(pictures);
        }
    }

    /**
     * Saves the picked pictures as footprints of the recording track. When global info has
     * footprint_newlocation set to 1, saveImageFootprints is used; otherwise saveFootprints is used.
     */
    private void savePictureFootprints(String[] pictures) {
        final GlobalInfo globalInfo = EasySharePreference.getGlobalInfo(this);
        // A missing global info takes the saveFootprints path.
        if (globalInfo != null && globalInfo.getFootprint_newlocation() == 1) {
            RecordHelper.saveImageFootprints(this, realm, trackId,
                    pictures, (byte) 0, continueRecord);
        } else {
            RecordHelper.saveFootprints(this, realm, trackId,
                    pictures, (byte) 0, true, continueRecord);
        }
    }

    @Override
    public void showImportPrompt(int imageCount, long timeRange) {
        String message = String.format(Locale.getDefault(), "发现%d张未添加到行程的照片，是否现在导入?", imageCount);
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_notice)
                .setMessage(message)
                .setNegativeButton("稍后导入", (dialogInterface, i) -> {
                    // 稍后导入
                    RecordHelper.updateTripLastTime(trackId);
                })
                .setPositiveButton("立即导入", (dialogInterface, i) -> {
                    // 立即导入
                    if (PermissionManager.INSTANCE.hasStoragePermission(this)) {
                        pickImagesForTrack(timeRange);
                    } else {
                        PermissionManager.INSTANCE.requestStoragePermission(this, 125, "导入行程照片，需要使用到您相册的功能，涉及到图片存储");
                    }
                    RecordHelper.updateTripLastTime(trackId);
                })
                .show();
    }

    /**
     * Unlike pickImageFromGallery, which starts at time 0, this picker starts at the given time
     * and pre-selects its images.
     */
    private void pickImagesForTrack(long timeRange) {
        PickupImageBuilder.with(this)
                .setTitle("选择要导入的脚印")
                .defaultChosen()
                .startTime(timeRange).startPickupImage(new ImageLoader());
    }

    @Override
    public void setCurrentIndex(int rmFootprintId) {
        // 编辑脚印
        FootprintEditActivity.start(this, rmFootprintId);
    }

    /**
     * 恢复图片脚印
     *
     * @param savedInstanceState 保存下来的状态
     */
    private void restoreFootprintState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String uriStr = savedInstanceState.getString(KEY_FOOTPRINT_URI);
            if (!TextUtils.isEmpty(uriStr)) {
                footprintUri = Uri.parse(uriStr);
            }
            footprintLocation = savedInstanceState.getParcelable(KEY_LAST_FOOTPRINT_LOCATION);
            footprintDistance = savedInstanceState.getFloat(KEY_LAST_FOOTPRINT_DISTANCE);
            footprintType = savedInstanceState.getByte(KEY_FOOTPRINT_TYPE);
        }
    }

    /**
     * Hides or shows the tabs and the bottom control bar together.
     */
    public void setBottomBarHidden(boolean hidden) {
        tabLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        llBottomBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public boolean isRecording() {
        // A paused recording (status 3) counts as not recording.
        return getRecordStatus() == 2;
    }

    public RMTrackTable getCurrentTrack() {
        return realm.where(RMTrackTable.class)
                .equalTo("trackId", getTrackId()).findFirst();
    }

    public Realm getRealm() {
        return realm;
    }

    /**
     * 自动添加图片
     */
    private void autoAddImages() {
        if (!EasySharePreference.getPrefInstance(this).getBoolean("autoAddImage", true)) {
            return;
        }
        if (recordStatus == 1) {
            return;
        }
        dismissImportDialog();
        presenter.loadImportCount(trackId);
    }

    /**
     * 关闭导入图片提示框
     */
    private void dismissImportDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public void setMeasureDistance(String measureDistance) {
        tvMeasureDistance.setText(measureDistance);
    }

    /**
     * Swaps the tabs and bottom bar for the measure title and measure panel; hideMeasureTripUi
     * restores them.
     */
    public void showMeasureTripUi() {
        frameMeasureTripTitle.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
        llMeasureTrip.setVisibility(View.VISIBLE);
        llBottomBar.setVisibility(View.GONE);
        setBottomBarHidden(true);
    }

    public void hideMeasureTripUi() {
        frameMeasureTripTitle.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        llMeasureTrip.setVisibility(View.GONE);
        llBottomBar.setVisibility(View.VISIBLE);
        setBottomBarHidden(false);
    }

    private void promptEnableGps() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("需要打开GPS才可以正常记录，现在打开？")
                .setPositiveButton("确定", (dialogInterface, i) -> enableGps(dialogInterface, i))
                .setNegativeButton("取消", null)
                .show();
    }

    private void enableGps(DialogInterface dialogInterface, int i) {
        GPSLocationHelper.getInstance().openLocationSettings(this);
    }

    /**
     * The point where a new recording really starts, after the sport type is picked. The timer and
     * status are set before the track row is looked up; if no row exists for the id, the method
     * returns early, so startRecord, the start speech, the isRecording flag and the life-line are
     * all skipped.
     */
    @Override
    public void onItemClick(int position, String sportType, String sportTypeName) {
        TeamLocationSender.INSTANCE.stop();

        showContinueControls();

        startTime = System.currentTimeMillis();
        startTimer();
        sendMessage(2);

        recordStatus = 2;
        RecordHelper.saveRecordStatus(recordStatus);

        // This local shadows the field; getTrackId fills the field as well when it still holds
        // NO_ID.
        long trackId = getTrackId();
        RealmResults<RMFootprintTable> footprints = realm.where(RMFootprintTable.class)
                .equalTo("trackId", trackId).findAll()
                .sort("time", Sort.ASCENDING);
        tripData.footprints.setValue(footprints);

        getMapFragment().setRecordTrackId(trackId);
        getDataFragment().setTrackId(trackId);

        RMTrackTable rec = realm.where(RMTrackTable.class)
                .equalTo("trackId", trackId).findFirst();
        if (rec == null) {
            return;
        }
        // Begins a transaction only if none is open; the commit that follows ends whichever one is
        // active.
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }
        rec.setSportType(sportType);
        realm.commitTransaction();
        tripData.trackTable.setValue(rec);

        startRecord();

        // The "other" sport name is replaced by a generic word both in the start speech and in the
        // name stored for the end-of-trip summary.
        if ("其它".equals(sportTypeName)) {
            sportTypeName = "运动";
        }

        SixFootTTSUtils.Companion.speak(RecordMainActivity.this, speechSynthesizer,
                String.format("六只脚提醒您：此次%s已开始，请确保装备安全，准备出发", sportTypeName));
        appPreferences.put("sportTypeName", sportTypeName);

        // 记录到sp
        EasySharePreference.getEditorInstance(this).putBoolean("isRecording", true).apply();

        LifeLineManager.getInstance().setRecordId(trackId);

        // 开启生命线
        presenter.startLifeLine();
    }

    /**
     * Back first leaves measure mode (finishing a completed measurement or toggling it off) or
     * full screen on the map page, and only otherwise uses the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            RecordMapFragment fragment = getMapFragment();
            if (fragment != null) {
                if (fragment.isMeasuring()) {
                    if (fragment.isMeasureFinished()) {
                        fragment.finishMeasure();
                    } else {
                        fragment.onClickMeasureTrip();
                    }
                    return true;
                }
                if (fragment.fullScreen) {
                    fragment.onClickFullScreen();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreFootprintState(savedInstanceState);
        LogUtils.d("onRestoreInstanceState");
    }

    /**
     * Type and distance are stored only together with the location, so a restore without a
     * location also falls back to type 0 and distance 0.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (footprintUri != null) {
            outState.putString(KEY_FOOTPRINT_URI, footprintUri.toString());
        }
        if (footprintLocation != null) {
            outState.putParcelable(KEY_LAST_FOOTPRINT_LOCATION, footprintLocation);
            outState.putByte(KEY_FOOTPRINT_TYPE, footprintType);
            outState.putFloat(KEY_LAST_FOOTPRINT_DISTANCE, footprintDistance);
        }
        LogUtils.d("onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(newPointReceiver, new IntentFilter("com.brivelin.sixfoot.NEW_POINT_ADDED_ACTION"));

        if (recordStatus != 1) {
            // Binding is posted so it runs after the current resume pass; timer and photo import
            // start only when a recording is active or paused.
            btnRecordPause.post(this::bindRecordService);
            autoAddImages();
            startTimer();
        }

        boolean isRecording = EasySharePreference.getPrefInstance(this).getBoolean("isRecording", false);
        long createId = EasySharePreference.getLifeLineCreateId(this);
        boolean enabled = LifeLineManager.getInstance().getEnabled();

        RecordMapFragment mapFragment = getMapFragment();
        if (mapFragment != null) {
            mapFragment.showLifeLineButtonView();
        }
        // Life-line reconciliation: recording with the life-line enabled and no created id (id not
        // above 0) starts it; a created id while recording with it disabled, or while not
        // recording, stops it and resets the stored id to -1.
        if (isRecording && enabled && (createId <= 0)) {
            presenter.startLifeLine();
        } else if ((isRecording && !enabled && createId > 0)
                || (!isRecording && createId > 0)) {
            LifeLineRequestBody lifeLineRequestBody = new LifeLineRequestBody(true);
            presenter.stopLifeLine(lifeLineRequestBody);
            EasySharePreference.saveLifeLineCreateId(this, -1);
        }
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume; the timer stops too, so no refresh runs while
        // the screen is hidden.
        unregisterReceiver(newPointReceiver);
        stopTimer();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The realm is closed only if still open; the presenter's loadData runs afterwards.
        super.onDestroy();
        if (!realm.isClosed()) {
            realm.close();
        }
        presenter.loadData();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Both branches pass false, so touch scrolling is turned off whichever page is selected
        // and pages change through the tabs.
        if (position == 0) {
            viewPager.setCanTouchScroll(false);
        } else {
            viewPager.setCanTouchScroll(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The presenter's loading and empty callbacks have no visible effect on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showEmpty() {

    }
}
