/*
 * Runs the launch screen: it shows the logo, may swap in a full-screen ad image, and then routes
 * the user to the main screen, a track upgrade, the guide, profile completion or login. Several
 * timers and callbacks race to leave the screen: the 3000 ms splash timeout, the skip button, the
 * ad's own 3000 ms timer and an ad click. navigateToNext lets only the first of these through,
 * using the finished flag. Alongside this it checks the login session with the server and
 * registers the push client id. On a launch where the stored upload date is empty or older than
 * today, it also registers a battery receiver whose updates trigger an encrypted upload of device
 * details.
 */
package com.brivelin.sixfoot.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.igexin.sdk.PushManager;
import com.obverio.maps.applib.utils.TileFileUtils;
import com.tencent.TIMConversation;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.SixfootFactory;
import com.brivelin.sixfoot.http.SixfootObservable;
import com.brivelin.sixfoot.http.response.ResponseAd;
import com.brivelin.sixfoot.http.response.ResponseGeTuiRegist;
import com.brivelin.sixfoot.http.response.ResponseIsLogin;
import com.brivelin.sixfoot.http.response.ResponseSixfootBaseInfo;
import com.brivelin.sixfoot.http.service.IServiceLogin;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.http.service.IServiceUser;
import com.brivelin.sixfoot.http.service.IserviceIm;
import com.brivelin.sixfoot.utils.AppLogger;
import com.brivelin.sixfoot.utils.DateUtils;
import com.brivelin.sixfoot.utils.GpsManager;
import com.brivelin.sixfoot.utils.PreferenceUtils;
import com.brivelin.sixfoot.utils.crypto.CryptoUtils;
import com.brivelin.sixfoot.utils.device.DeviceInfo;
import com.brivelin.sixfoot.utils.device.NetworkUtils;
import com.brivelin.sixfoot.utils.storage.StorageUtils;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {

    /**
     * Milliseconds before the logo screen moves on by itself when no ad image has loaded.
     */
    private static final int splashDelay = 3000;
    /**
     * Milliseconds an ad stays on screen, counted from the moment its image is ready.
     */
    private static final int adDelay = 3000;

    @Bind(R.id.iv_logo)
    ImageView ivLogo;
    @Bind(R.id.iv_bg)
    ImageView ivBg;
    @Bind(R.id.tv_skip)
    TextView tvSkip;

    /**
     * Set only when checkUploadDate registers it; onDestroy treats null as never registered.
     */
    private BatteryReceiver batteryReceiver;

    private TIMConversation conversation;
    /**
     * Becomes true once navigateToNext has started the next screen, so later timer or click
     * callbacks and late ad images are ignored.
     */
    private boolean finished;

    /**
     * True when a cached ad qualified at launch; the fresh ad from the server is then only saved,
     * not displayed, so one launch never shows two ads.
     */
    private boolean adShownOnLaunch;
    /**
     * Set when an ad image has actually loaded; the splash timeout then defers to the ad screen's
     * own timer.
     */
    private boolean adReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // The cached ad is tried before the network one, so adShownOnLaunch is already set by the
        // time onAdLoaded can run.
        ivLogo.postDelayed(() -> onSplashTimeout(), splashDelay);

        showCachedAd();
        loadAd();

        checkLoginStatus();

        registerPush();

        checkUploadDate();
    }

    /**
     * If an ad image is up, its own timer from showAdScreen navigates instead; otherwise
     * navigation happens here with no ad link.
     */
    final void onSplashTimeout() {
        if (adReady) {
            return;
        }

        skipSplash();
    }

    /**
     * The stored date uses the yyyy-MM-dd form. When it is empty (first run) or a day or more
     * before today, today's date is stored and the battery receiver registered, so the device
     * upload is armed on at most one launch per day. A value that fails to parse is only printed:
     * no receiver is registered on that launch and the stored value stays as it was.
     */
    private void checkUploadDate() {
        AppLogger.debug("---- date: " + PreferenceUtils.getString(this, "UploadDate"));
        if (!TextUtils.isEmpty(PreferenceUtils.getString(this, "UploadDate"))) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                AppLogger.debug("---时间间隔：" + DateUtils.daysBetween(simpleDateFormat.parse(PreferenceUtils.getString(this, "UploadDate")), new Date()));
                // Only a positive day count since the stored date arms the upload; a count of 0
                // leaves everything as it is for this launch.
                if (DateUtils.daysBetween(simpleDateFormat.parse(PreferenceUtils.getString(this, "UploadDate")), new Date()) > 0) {
                    saveUploadDate();
                    registerBatteryReceiver();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            saveUploadDate();
            registerBatteryReceiver();
        }

    }

    /**
     * Writes today's date in the same yyyy-MM-dd form that checkUploadDate parses back.
     */
    void saveUploadDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        AppLogger.debug("--- NowDate:" + simpleDateFormat.format(calendar.getTime()));
        PreferenceUtils.putString(this, "UploadDate", simpleDateFormat.format(calendar.getTime()));
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver normally fires right after
     * registration with the current level and again on each change while registered.
     */
    private void registerBatteryReceiver() {
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver(this);
        registerReceiver(batteryReceiver, batteryFilter);
    }

    public boolean canSkip() {
        return false;
    }

    // 电量变化时, 上行必要数据
    public void onBatteryChanged(String battery) {
        // The argument is not read; the upload takes the level from the preference the receiver
        // wrote just before this call.
        uploadBaseInfo2();
    }

    /**
     * Asks the server whether the stored session is still valid. A response with success false
     * wipes the saved login, clears the in-memory user and calls refreshRestAdapter(false); errors
     * are only logged.
     */
    private void checkLoginStatus() {
        // Captured so onFinish can log how many milliseconds the check took.
        final long startTime = System.currentTimeMillis();
        addSubscription(
                SixfootFactory.getService(IServiceLogin.class)
                        .getIsLogIn()
                        .a(AndroidSchedulers.mainThread())
                        .d(Schedulers.io())
                        .b(new SixfootObservable<ResponseIsLogin>() {
                            @Override
                            public void onSuccess(ResponseIsLogin responseFeedback) {
                                handleLoginStatus(responseFeedback);
                            }

                            public void handleLoginStatus(ResponseIsLogin responseFeedback) {
                                if (!responseFeedback.success) {
                                    PreferenceUtils.clearLoginInfo(SixfootApp.getContext());
                                    SixfootApp.getInstance().setUserInfo(null);
                                    SixfootFactory.getSixfootRetrofit().refreshRestAdapter(false);
                                }
                            }

                            @Override
                            public void onFinish() {
                                com.d.a.j.c("price time  : " + (System.currentTimeMillis() - startTime), new Object[0]);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);

                                e.printStackTrace();
                            }

                            @Override
                            public void onError() {
                                super.onError();
                                com.d.a.j.b(" -- islogin is error   ----", new Object[0]);
                            }
                        })
        );
    }

    @OnClick(R.id.tv_skip)
    void onClickSkip() {
        skipSplash();
    }

    /**
     * Shows the ad saved by an earlier launch right away, without waiting for the network. The
     * flag is set before the image loads, so even a failed image load keeps the fresh ad from
     * being shown this launch.
     */
    private void showCachedAd() {
        ResponseAd cached = PreferenceUtils.getCachedAd(this);
        if (cached != null && shouldShowAd(cached)) {
            adShownOnLaunch = true;
            loadAdImage(cached);
        }
    }

    /**
     * Requires the server's show_ad value to be exactly 1 and no ad to be marked as shown in this
     * session; any other value, for example 0, suppresses the ad.
     */
    private boolean shouldShowAd(ResponseAd ad) {
        boolean adShownToday = ad.getData().getShow_ad() == 1;
        boolean showedInSession = PreferenceUtils.isAdShownInSession(this);

        return adShownToday && !showedInSession;
    }

    /**
     * Converts update_at from seconds to a calendar day in the device's time zone and compares
     * year, month and day with now, so any time earlier on the same local day counts as today.
     */
    private boolean isAdShownToday(ResponseAd ad) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getDefault());
        cal.setTimeInMillis(1000L * ad.getData().getUpdate_at());

        int lastYear = cal.get(Calendar.YEAR);
        int lastMonth = cal.get(Calendar.MONTH);
        int lastDayOfMonth = cal.get(Calendar.DATE);

        cal.setTimeInMillis(System.currentTimeMillis());

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int dayOfMonth = cal.get(Calendar.DATE);

        return lastYear == year && lastMonth == month && lastDayOfMonth == dayOfMonth;
    }

    /**
     * Only the first caller acts; later ones return at once. isFirst is written back as false
     * before routing, yet the locally read value still decides this launch. A stored user goes to
     * the track upgrade when one is needed, otherwise to the main screen with the ad link. Without
     * a user, a first run goes to the guide, a set needCompleteProfile flag goes to profile
     * completion (action 2), and every other case goes to login.
     */
    private void navigateToNext(String adLink) {
        if (finished) {
            return;
        }

        SharedPreferences sp = PreferenceUtils.getPreferences(this);
        boolean isFirst = sp.getBoolean("isFirst", true);

        if (isFirst) {
            SharedPreferences.Editor editor = PreferenceUtils.getEditor(this);
            editor.putBoolean("isFirst", false).commit();
        }

        if (PreferenceUtils.getUser(this) != null) {
            if (TileFileUtils.needsTrackUpgrade()) {
                Intent mapIntent = new Intent(this, UpgradeTrackActivity.class);
                startActivity(mapIntent);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("adLink", adLink);
                startActivity(intent);
                // onEnterMain is called only on the path to the main screen, not on the upgrade
                // one.
                SixfootApp.getInstance().onEnterMain();
                finish();
            }
        } else {
            if (isFirst) {
                Intent intent1 = new Intent(SplashActivity.this, GuideActivity.class);
                startActivity(intent1);
            } else {
                if (sp.getBoolean("needCompleteProfile", false)) {
                    Intent intent2 = new Intent(SplashActivity.this, CompleteProfileActivity.class).putExtra("action", 2);
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent2);
                }
            }
        }

        finished = true;

        finish();
    }

    /**
     * Navigation without an ad link, shared by the skip button, the splash timeout and the ad
     * timer.
     */
    final void skipSplash() {
        navigateToNext(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the view fields; the receiver is unregistered only if checkUploadDate
        // registered it on this launch.
        ButterKnife.unbind(this);

        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
    }




    /**
     * Fetches the current ad with argument "1". Failures are only printed and completion does
     * nothing, so the splash then relies on its timeout.
     */
    private void loadAd() {
        addSubscription(SixfootFactory.getService(IServiceUser.class)
                .getAd("1")
                .a(AndroidSchedulers.mainThread())
                .d(Schedulers.io())
                .b(r -> onAdLoaded(r), e -> logError(e), () -> doNothing()));
    }

    /**
     * Every successful response is saved for the next launch's showCachedAd, even when it is not
     * shown now. It is displayed only if no cached ad qualified at launch and it passes
     * shouldShowAd itself.
     */
    final void onAdLoaded(ResponseAd responseFeedback) {
        if (!responseFeedback.success) {
            return;
        }

        PreferenceUtils.saveAd(getApplicationContext(), responseFeedback);

        // already shown cached ad
        if (adShownOnLaunch) {
            return;
        }

        if (shouldShowAd(responseFeedback)) {
            loadAdImage(responseFeedback);
        }
    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    static void doNothing() {
        // do nothing
    }

    /**
     * Called once the ad image is in ivBg: hides the logo with a fade, reveals the skip button and
     * starts the ad's 3000 ms timer. Only ads with a non-empty link become clickable, and a click
     * passes that link on to the main screen.
     */
    private void showAdScreen(ResponseAd ad) {
        ivLogo.setVisibility(View.GONE);
        ivLogo.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        tvSkip.setVisibility(View.VISIBLE);
        ivBg.postDelayed(() -> skipSplash(), adDelay);

        if (!TextUtils.isEmpty(ad.getData().getLink())) {
            ivBg.setOnClickListener(view -> onAdClicked(ad, view));
        }
    }

    private void onAdClicked(ResponseAd ad, View view) {
        navigateToNext(ad.getData().getLink());
    }

    /**
     * Nothing is shown when no image URL fits. Both listener callbacks return false, so Glide
     * still handles the result itself. The ad screen is switched on only when the image is ready
     * and the splash has not already navigated away.
     */
    private void loadAdImage(ResponseAd ad) {
        String url = pickAdImageUrl(ad);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Glide.with(getApplicationContext())
                .load(url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (!finished) {
                            adReady = true;
                            showAdScreen(ad);
                        }
                        return false;
                    }
                })
                .skipMemoryCache(true)
                .into(ivBg);
    }

    // Prefers the image matching the screen height, else the first one available
    private String pickAdImageUrl(ResponseAd ad) {
        // Example: a 1280 px tall screen with android_1280 set gets that URL. A 2340 px screen
        // matches no size and falls to the first non-empty field in the order 800, 854, 960, 1280,
        // 1920. Null means none is set.
        int height = getResources().getDisplayMetrics().heightPixels;
        ResponseAd.Data adData = ad.getData();

        if (height == 800 && !TextUtils.isEmpty(adData.getAndroid_800())) {
            return adData.getAndroid_800();
        } else if (height == 854 && !TextUtils.isEmpty(adData.getAndroid_854())) {
            return adData.getAndroid_854();
        } else if (height == 960 && !TextUtils.isEmpty(adData.getAndroid_960())) {
            return adData.getAndroid_960();
        } else if (height == 1280 && !TextUtils.isEmpty(adData.getAndroid_1280())) {
            return adData.getAndroid_1280();
        } else if (height == 1920 && !TextUtils.isEmpty(adData.getAndroid_1920())) {
            return adData.getAndroid_1920();
        } else if (!TextUtils.isEmpty(adData.getAndroid_800())) {
            return adData.getAndroid_800();
        } else if (!TextUtils.isEmpty(adData.getAndroid_854())) {
            return adData.getAndroid_854();
        } else if (!TextUtils.isEmpty(adData.getAndroid_960())) {
            return adData.getAndroid_960();
        } else if (!TextUtils.isEmpty(adData.getAndroid_1280())) {
            return adData.getAndroid_1280();
        } else if (!TextUtils.isEmpty(adData.getAndroid_1920())) {
            return adData.getAndroid_1920();
        } else {
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sends the push SDK's client id with dev_type 1 to the server as an encrypted text/plain
     * body. If building the JSON fails, the fields already added are still sent. The result is
     * only logged.
     */
    private void registerPush() {
        JSONObject object = new JSONObject();
        try {
            AppLogger.info("--- " + PushManager.getInstance().getClientid(this));
            object.put("cid", PushManager.getInstance().getClientid(this));
            object.put("dev_type", 1);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String encryData = CryptoUtils.encrypt("ENCRYPTION_KEY_PLACEHOLDER", object.toString());
        addSubscription(SixfootFactory.getService(IserviceIm.class)
                .registeGeTuiToServer(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), encryData))
                .a(AndroidSchedulers.mainThread())
                .d(Schedulers.io())
                .b(new SixfootObservable<ResponseGeTuiRegist>() {
                    @Override
                    public void onSuccess(ResponseGeTuiRegist responseFeedback) {
                        handleGeTuiRegist(responseFeedback);
                    }

                    public void handleGeTuiRegist(ResponseGeTuiRegist responseFeedback) {
                        AppLogger.debug("--- registerGeTui");
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        e.printStackTrace();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        com.d.a.j.b(" -- registerGeTui is error   ----", new Object[0]);
                    }
                }));
    }

    /**
     * Builds a snapshot of the device: time in seconds, IP, client and system version, device name
     * and UUID, network type, stored battery level, formatted storage size, user id (0 without a
     * user) and location. It encrypts the snapshot the same way registerPush does and posts it;
     * the outcome is only logged.
     */
    private void uploadBaseInfo2() {
        JSONObject jsonObject = new JSONObject();
        try {

            AppLogger.debug("----  userID : " + (PreferenceUtils.getUser(this)==null?0L: PreferenceUtils.getUser(this).user_id)+ "  system_version:  " + DeviceInfo.getSystemVersion());
            jsonObject.put("timestamp", DateUtils.now() / 1000L);
            jsonObject.put("remote_address", DeviceInfo.getIpAddress(this));

            AppLogger.debug("----  upload batterysize : " + PreferenceUtils.getString(this, "batterySize"));
            jsonObject.put("client_type","TEST_" + "ANDROID");
            jsonObject.put("client_version", DeviceInfo.getAppVersion(this));
            jsonObject.put("device_name", DeviceInfo.getDeviceName());
            jsonObject.put("device_UUID", DeviceInfo.getDeviceUuid(this));
            jsonObject.put("network", NetworkUtils.getNetworkType(this));
            // Reads the percentage string the BatteryReceiver stored just before calling
            // onBatteryChanged.
            jsonObject.put("battery_level", PreferenceUtils.getString(this, "batterySize"));
            jsonObject.put("system_version", DeviceInfo.getSystemVersion() + "");
            jsonObject.put("device_storage", StorageUtils.formatSize(StorageUtils.getStorageSize()));
            jsonObject.put("user_id", (PreferenceUtils.getUser(this)==null?0L: PreferenceUtils.getUser(this).user_id));

            // Without a last known fix, fixed coordinates are sent in place of the device's
            // position.
            Location location = GpsManager.getInstance().getLastLocation();
            if (location != null) {
                jsonObject.put("current_long", location.getLongitude());
                jsonObject.put("current_lat", location.getLatitude());
                AppLogger.debug("---long ; " + location.getLongitude());
                AppLogger.debug("---lat ; " + location.getLatitude());

            } else {
                jsonObject.put("current_long", 109.339883);
                jsonObject.put("current_lat", 35.051268);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppLogger.debug("-------------------------baseInfo:------------------" + jsonObject.toString());

        String encryData = CryptoUtils.encrypt("ENCRYPTION_KEY_PLACEHOLDER", jsonObject.toString());

        AppLogger.debug("-------------------------加密数据-----------------=" + encryData + "=---------");

        SixfootFactory.getService(IServicePlace.class)
                .uploadBaseInfo(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), encryData))
                .a(AndroidSchedulers.mainThread())
                .d(Schedulers.io())
                .b(new SixfootObservable<ResponseSixfootBaseInfo>() {
                    @Override
                    public void onSuccess(ResponseSixfootBaseInfo responseFeedback) {
                        handleBaseInfo(responseFeedback);
                    }

                    public void handleBaseInfo(ResponseSixfootBaseInfo responseFeedback) {
                        AppLogger.debug("----------sucesss---------------");
                    }

                    @Override
                    public void onFinish() {
                        AppLogger.debug("----------finish---------------");

                    }
                });
    }


    /**
     * Holds the activity only weakly, so a broadcast arriving after the activity has been
     * collected is dropped instead of reaching it.
     */
    class BatteryReceiver extends BroadcastReceiver {

        WeakReference<SplashActivity> activityRef;

        public BatteryReceiver(SplashActivity activity) {
            this.activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            SplashActivity activity = activityRef.get();
            if (activity != null) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    int level = intent.getIntExtra("level", 0);
                    int scale = intent.getIntExtra("scale", 100);
                    // 电量计算
                    AppLogger.debug("--- battery : " + level + "   " + "--:" + scale);
                    // Integer division truncates to a whole percentage: level 37 of scale 50 gives
                    // 74%, and 1 of 3 gives 33%. Missing extras default to a level of 0 and a
                    // scale of 100.
                    String batteryLevel = level * 100 / scale + "%";
                    AppLogger.debug("---battery : " + batteryLevel);
                    // Stored before onBatteryChanged runs, because the upload reads the level back
                    // from this preference.
                    PreferenceUtils.putString(SplashActivity.this, "batterySize", batteryLevel);

                    activity.onBatteryChanged(batteryLevel);
                }
            }
        }
    }
}
