/*
 * Splash screen that requests runtime permissions, shows a third-party splash ad and then moves
 * on. PermissionsListener calls startSplashFlow once every permission is granted. With a network,
 * that loads the ad and arms a timeout; without one, it navigates at once. The ad listener, the
 * skip button and the timeout all end in launchNextScreen, where the navigated flag lets only the
 * first call act. A separate Rx pipeline stores the server's login state and turns cached or fresh
 * ads into bitmaps.
 */
package com.brivelin.sixfootPro.biz.splash;

import android.Manifest;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.multi.SnackbarOnAnyDeniedMultiplePermissionsListener;
import com.obverio.maps.applib.utils.StorageUtils;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.activity.CompleteProfileActivity;
import com.brivelin.sixfoot.activity.UpgradeTrackActivity;
import com.brivelin.sixfoot.http.response.ResponseIsLogin;
import com.brivelin.sixfoot.http.service.IServiceLogin;
import com.brivelin.sixfoot.lib.base.BaseActivity;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.request.IServiceUser;
import com.brivelin.sixfoot.lib.net.response.ResponseAd;
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.utils.NetworkUtils2;
import com.brivelin.sixfootPro.biz.home.ProMainActivity;
import com.brivelin.sixfootPro.immortal.RecordService;
import com.touchxd.fusionsdk.FusionAdSDK;
import com.touchxd.fusionsdk.model.AdCode;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {
    /**
     * Seconds startSplashFlow waits for the ad to show, so 5 gives a 5000 ms postDelayed delay.
     */
    private static final int SPLASH_DELAY_SECONDS = 5;
    @BindView(R.id.iv_bg)
    ImageView ivBg;

    Unbinder unbinder;

    @BindView(com.touchxd.fusionsdk.R.id.tv_skip)
    TextView tvSkip;

    @BindView(com.kwad.sdk.R.id.image)
    ImageView imageAd;

    @BindView(R.id.ad_image_logo)
    ImageView adImageLogo;

    @BindView(R.id.tv_tag)
    TextView tvTag;
    @BindView(com.karumi.dexter.R.id.container)
    RelativeLayout mContainer;
    /**
     * Set by PermissionsListener when all permissions are granted, so startSplashFlow runs at most
     * once.
     */
    boolean permissionsGranted = false;
    /**
     * Subscription to the requestSplashData pipeline, kept so launchNextScreen and onDestroy can
     * dispose it.
     */
    private DisposableObserver adObserver;
    private boolean splashFinished = false;
    /**
     * Set by the first launchNextScreen call; later calls from the timeout, the ad listener or the
     * skip button return early.
     */
    private boolean navigated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        unbinder = ButterKnife.bind(this);

        // Shown on ivBg when any permission is denied, for ten minutes (10 * 60 * 1000 ms), with a
        // button that opens the app's settings page.
        SnackbarOnAnyDeniedMultiplePermissionsListener snackbarOnAnyDeniedMultiplePermissionsListener = SnackbarOnAnyDeniedMultiplePermissionsListener.Builder.with(ivBg, "六只脚需要定位、读取存储、设备信息权限才可以正常运行")
            .withDuration(10 * 60 * 1000)
            .withOpenSettingsButton("去设置")
            .withCallback(new PermissionSnackbarCallback(this))
            .build();

        // All permissions are checked in one request; the listener starts the splash flow only
        // when every one is granted and otherwise shows the snackbar.
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_TASKS,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.VIBRATE,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.INTERNET
            )
            .withListener(new PermissionsListener(this, snackbarOnAnyDeniedMultiplePermissionsListener)).check();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void startSplashFlow() {
        // Without any connected network, no ad is requested and the next screen opens at once with
        // an empty ad link.
        if(NetworkUtils2.isAnyNetworkConnected(this)) {
            loadSplashAd();
            // Move on if no ad has been shown within the delay
            tvSkip.postDelayed(() -> onAdTimeout(), SPLASH_DELAY_SECONDS * 1000);
        } else {
            launchNextScreen("");
        }
    }

    private void onAdTimeout() {
        // Once the ad has shown, navigation is left to the ad's close or error callback instead of
        // the timeout.
        if(adShown) {
            return;
        }
        launchNextScreen("");
    }

    void loadSplashAd() {
        AdCode adCode = new AdCode.Builder().setCodeId("YOUR_SPLASH_AD_CODE_ID").build();
        // The SDK draws the ad into mContainer and reports events through SplashAdEventListener.
        FusionAdSDK.loadSplashAd(this, adCode, mContainer, new SplashAdEventListener(this));
    }

    /**
     * Set by SplashAdEventListener.onAdShow and read by onAdTimeout.
     */
    boolean adShown = false;

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @OnClick(R.id.tv_skip)
    void onClickSkip() {
        // Null goes through the same path as an empty ad link, because TextUtils.isEmpty treats
        // both alike.
        launchNextScreen((String) null);
    }

    void launchNextScreen(String adLink) {
        if(navigated) {
            return;
        }
        navigated = true;
        // Disposing here means the ad pipeline's observer gets no further results once navigation
        // has begun.
        disposeAdObserver();

        // The first-run flag defaults to true and is cleared with a synchronous commit, so the
        // guide opens only on the first launch that gets this far.
        boolean isFirst8 = EasySharePreference.getPrefInstance(this).getBoolean("isFirst13", true);
        if (isFirst8) {
            EasySharePreference.getEditorInstance(this).putBoolean("isFirst13", false).commit();
        }

        // First run: open the guide, cancel scheduled jobs, stop the record service and finish.
        if (isFirst8) {
            startActivity(new Intent(this, GuideActivity.class));
            stopBackgroundServices();
            finish();
            return;
        }

        // No stored user: open profile completion if the stored flag asks for it, otherwise open
        // the main screen with this activity's launch extras when there are any.
        if (UserInfoInstance.instance.getUserInfo() == null) {
            stopBackgroundServices();
            if (EasySharePreference.getPrefInstance(this).getBoolean("needCompleteProfile", false)) {
                startActivity(new Intent(this, CompleteProfileActivity.class).putExtra("action", 2));
            } else {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    startActivity(new Intent(this, ProMainActivity.class).putExtras(bundle));
                } else {
                    startActivity(new Intent(this, ProMainActivity.class));
                }
            }
        } else {
            // Stored user: if the record database file exists and its track or POI upgrade is not
            // yet recorded, the upgrade screen opens first, with justPoi marking the POI-only
            // case.
            String record_db = StorageUtils.getRecordDbPath();
            File dbpath = new File(record_db);

            boolean upgraded = EasySharePreference.getPrefInstance(SixfootApp.getInstance2()).getBoolean("upgraded", false);
            boolean upgradedPoi = EasySharePreference.getPrefInstance(SixfootApp.getInstance2()).getBoolean("upgradedPoi", false);
            if (dbpath.exists() && !upgraded) {
                startActivity(new Intent(this, UpgradeTrackActivity.class));
            } else if (dbpath.exists() && !upgradedPoi) {
                startActivity(new Intent(this, UpgradeTrackActivity.class).putExtra("justPoi", true));
            } else {
                Bundle bundle = getIntent().getExtras();
                // Launch extras are forwarded only when there is no ad link; otherwise, or when
                // there are no extras, the link is passed as the adLink extra.
                if(TextUtils.isEmpty(adLink) && bundle != null) {
                    startActivity(new Intent(this, ProMainActivity.class).putExtras(bundle));
                } else {
                    startActivity(new Intent(this, ProMainActivity.class).putExtra("adLink", adLink));
                }

                SixfootApp.getInstance2().identifyZhugeUser();
                finish();
            }

        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions from unbinding or disposal are printed rather than thrown out of onDestroy.
        try {
            unbinder.unbind();
            disposeAdObserver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disposeAdObserver() {
        // Repeat calls do nothing, because the field is nulled after the first dispose.
        if (adObserver != null && !adObserver.isDisposed()) {
            adObserver.dispose();
            adObserver = null;
        }
    }

    /**
     * Builds the login-and-ad pipeline: the login check runs first and its result is stored, then
     * each ad is turned into an image URL and then a bitmap. When downloadAd is false, every item
     * becomes a 1x1 placeholder. Work runs on the io scheduler, and results reach SplashAdObserver
     * on the main thread.
     */
    private void requestSplashData(boolean downloadAd) {


        Observable<ResponseIsLogin> isLoginObservable = SixfootFactory.getService(IServiceLogin.class)
                .getIsLogIn();

        Observable<ResponseAd> responseAdObservable = SixfootFactory.getService(IServiceUser.class).getAd("1")
                .map(new AdResponseMapper(this));
        Observable<ResponseAd> cachedAdObservable = Observable.create(SplashActivity::loadCachedAd);


        adObserver = new SplashAdObserver(this);
        // The cached-ad source never completes, so after its last item the merged stream ends with
        // the timeout's error five seconds later, unless it is disposed first.
        isLoginObservable
                .flatMap((login) -> handleLogin(cachedAdObservable, responseAdObservable, login))
                .map((ad) -> resolveAdLink(ad))
                .map((link) -> loadAdBitmap(downloadAd, link))
                .timeout(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(adObserver);
    }

    /**
     * Emits exactly one item, the stored ad or an empty ResponseAd, and never calls onComplete.
     */
    private static void loadCachedAd(ObservableEmitter<ResponseAd> emitter) throws Exception {
        ResponseAd ad = EasySharePreference.getAd(SixfootApp.getInstance2());
        emitter.onNext(ad != null ? ad : new ResponseAd());
    }

    // Stores the login state from the server, then emits the cached ad followed by the fresh one
    private ObservableSource<ResponseAd> handleLogin(Observable<ResponseAd> cachedAd, Observable<ResponseAd> responseAd, ResponseIsLogin responseIsLogin) throws Exception {
        ResponseUserInfo user = UserInfoInstance.instance.getUserInfo();
        // The session is dropped only when a stored user with a positive id exists; a failed
        // response without such a user falls through to the branches below.
        if (responseIsLogin != null && !responseIsLogin.success && user != null && user.user_id > 0) {
            // The server no longer accepts the session: drop the local user
            EasySharePreference.clearUserInfo(SixfootApp.getInstance2());
            EasySharePreference.getEditorInstance(SixfootApp.getInstance2()).
                putBoolean("isShowAdMobile", responseIsLogin.dsp.admobile2)
                .apply();
            UserInfoInstance.instance.updateUserInfo(null);
        } else if (responseIsLogin != null && !TextUtils.isEmpty(responseIsLogin.token)) {
            SharedPreferences.Editor editor = EasySharePreference.getEditorInstance(getApplication());
            editor.putString("lvyeToken", responseIsLogin.token);
            editor.putString("lvye_username", responseIsLogin.lvye_username);
            editor.putBoolean("bindedLvye", responseIsLogin.binded_lvye);
            editor.putString("binded_phone_number", responseIsLogin.binded_phone_number);
            editor.putBoolean("is_bound_phone_number", responseIsLogin.is_bound_phone_number);
            editor.putBoolean("isShowAdMobile", responseIsLogin.dsp.admobile2);
            editor.putInt("autoUploadTeamUserPositionDelay", responseIsLogin.team.delay);
            editor.putInt("pop_ad_display_times", responseIsLogin.config.POPAD_FREQ);
            editor.apply();
        } else if (responseIsLogin != null) {
            SharedPreferences.Editor editor = EasySharePreference.getEditorInstance(getApplication());
            editor.putBoolean("isShowAdMobile", responseIsLogin.dsp.admobile2);
            editor.putInt("pop_ad_display_times", responseIsLogin.config.POPAD_FREQ);
            editor.apply();
        }
        // Both ad sources are merged whichever branch ran; the cached ad emits synchronously on
        // subscription, so it arrives before the network ad.
        return Observable.merge(cachedAd, responseAd);
    }

    private String resolveAdLink(ResponseAd ad) throws Exception {
        String adLink = "";
        // An ad without a link resolves to an empty string, which loadAdBitmap turns into the
        // placeholder. With a link, the link becomes ivBg's tag and the screen-matched image URL
        // is returned.
        if (ad != null && !TextUtils.isEmpty(ad.getLink())) {
            if (ivBg != null) {
                ivBg.setTag(adLink = ad.getLink());
            }
            return pickAdImageUrl(ad);
        }
        return adLink;
    }

    private Bitmap loadAdBitmap(boolean isAdDownloadAllowed, String adImageLink) throws Exception {
        Bitmap adBitmap;
        if (!TextUtils.isEmpty(adImageLink) && isAdDownloadAllowed) {
            // The file name is the URL's hashCode, giving one file per distinct URL; for example,
            // a hash of -123 gives -123.jpg in the temp directory.
            File cacheFile = new File(StorageUtils.getTempDir(), adImageLink.hashCode() + ".jpg");
            if (!cacheFile.exists()) {
                // The download goes to a .part file and is renamed only after it succeeds, so a
                // failed download never leaves a file under the name the exists check accepts.
                File partFile = new File(cacheFile.getPath() + ".part");
                downloadAdImage(adImageLink, partFile);
                partFile.renameTo(cacheFile);
            }
            adBitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
        } else {
            // Placeholder, a 1x1 alpha-only bitmap, used when there is no image URL or downloading
            // is off.
            adBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        }
        return adBitmap;
    }

    private void downloadAdImage(String adImageLink, File cacheFile) throws IOException {
        URL url = new URL(adImageLink);
        // The outer finally closes the input stream even if opening the output file fails.
        InputStream is = url.openStream();
        try {
            OutputStream os = new FileOutputStream(cacheFile, false);
            try {
                int DEFAULT_BUFFER_SIZE = 1024 * 30;
                // Wraps the file stream in a 30 KB (1024 * 30 bytes) buffer; closing the buffered
                // stream also closes the file stream beneath it.
                os = new BufferedOutputStream(os, DEFAULT_BUFFER_SIZE);

                org.b.a.b.a.b_2.a(is, os);

                os.flush();
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }

    }

    // Prefers the image matching the screen height, else the first one available
    private String pickAdImageUrl(ResponseAd ad) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int mScreenHeight = metrics.heightPixels;
        String adLink ;
        // For example, a 1920-pixel-high screen takes the 1920 image if set. A 2340-pixel screen
        // matches no height and falls to the first non-empty of 800, 854, 960, 1280 and 1920, and
        // if none is set the result is null.
        if (mScreenHeight == 800 && !TextUtils.isEmpty(ad.getAndroid_800())) {
            adLink = ad.getAndroid_800();
        } else if (mScreenHeight == 854 && !TextUtils.isEmpty(ad.getAndroid_854())) {
            adLink = ad.getAndroid_854();
        } else if (mScreenHeight == 960 && !TextUtils.isEmpty(ad.getAndroid_960())) {
            adLink = ad.getAndroid_960();
        } else if (mScreenHeight == 1280 && !TextUtils.isEmpty(ad.getAndroid_1280())) {
            adLink = ad.getAndroid_1280();
        } else if (mScreenHeight == 1920 && !TextUtils.isEmpty(ad.getAndroid_1920())) {
            adLink = ad.getAndroid_1920();
        } else if (!TextUtils.isEmpty(ad.getAndroid_800())) {
            adLink = ad.getAndroid_800();
        } else if (!TextUtils.isEmpty(ad.getAndroid_854())) {
            adLink = ad.getAndroid_854();
        } else if (!TextUtils.isEmpty(ad.getAndroid_960())) {
            adLink = ad.getAndroid_960();
        } else if (!TextUtils.isEmpty(ad.getAndroid_1280())) {
            adLink = ad.getAndroid_1280();
        } else if (!TextUtils.isEmpty(ad.getAndroid_1920())) {
            adLink = ad.getAndroid_1920();
        } else {
            adLink = null;
        }
        return adLink;
    }

    protected void stopBackgroundServices() {
        // JobScheduler exists only from API 21, so older devices just stop RecordService;
        // cancelAll drops every job this app scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            jobScheduler.cancelAll();
        }
        stopService(new Intent(this, RecordService.class));
    }
}
