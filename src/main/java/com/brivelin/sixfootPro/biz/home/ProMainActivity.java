/*
 * Runs the app's main screen: a bottom tab bar over a fragment container whose fragments are
 * swapped by hiding and showing them. onCreate wires the views from data binding, creates the
 * presenter, routes the launch intent and deep link, and adds the home fragment on a fresh start.
 * It then prepares the Realm database off the main thread; realmReady gates the record tab refresh
 * until that finishes. Tab icons come either from SkinLiveData skin files or from built-in
 * drawables. Unread counts arrive through EventBus, and VIP info from the presenter drives a
 * throttled promotion dialog.
 */
package com.brivelin.sixfootPro.biz.home;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.example.common_lib.utils.AppUtils;
import com.mcxiaoke.packer.helper.PackerNg;
import com.orhanobut.logger.Logger;
import com.obverio.maps.applib.utils.FilePathUtils;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.activity.WebPageActivity;
import com.brivelin.sixfoot.activity.travel.TravelDetailNewActivity;
import com.brivelin.sixfoot.databinding.ProActivityMainBinding;
import com.brivelin.sixfoot.fragments.DownLoadDialogFragment;
import com.brivelin.sixfoot.fragments.message.EventRefreshUnseen;
import com.brivelin.sixfoot.lib.base.BaseActivity;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfoot.lib.bean.DialogInfo;
import com.brivelin.sixfoot.lib.bean.GlobalInfo;
import com.brivelin.sixfoot.lib.bean.UpgradeInfo;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo;
import com.brivelin.sixfoot.lib.net.response.VipInfoBean;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.lib.utils.WxPayInstance;
import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity;
import com.brivelin.sixfoot.utils.LifeLineManager;
import com.brivelin.sixfootMax.utils.ResHelper;
import com.brivelin.sixfootPro.biz.VipInfoManager;
import com.brivelin.sixfootPro.biz.home.beans.SkinResourceBean;
import com.brivelin.sixfootPro.biz.home.impl.CollectedFootprintPresenterImpl;
import com.brivelin.sixfootPro.biz.home.impl.ProMainPresenter;
import com.brivelin.sixfootPro.biz.home.impl.SkinLiveData;
import com.brivelin.sixfootPro.biz.home.impl.SkinUtils;
import com.brivelin.sixfootPro.biz.home.moment.MomentFragment;
import com.brivelin.sixfootPro.biz.home.presenter.CollectedFootprintPresenter;
import com.brivelin.sixfootPro.biz.home.presenter.ProMainMvpPresenter;
import com.brivelin.sixfootPro.biz.home.view.ProMainMvpView;
import com.brivelin.sixfootPro.biz.homepage.HomePageFragment;
import com.brivelin.sixfootPro.biz.mine.ProMineFragment;
import com.belvivex.yuebanlib.module.home.YBHomeFragment;
import com.brivelin.sixfootPro.biz.record.RecordMainActivity;
import com.brivelin.sixfootPro.biz.record.TestActivity;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;
import com.brivelin.sixfootPro.biz.tts.SpeechUtils;
import com.brivelin.sixfootPro.immortal.RecordService;
import com.brivelin.sixfootPro.immortal.TeamLocationSender;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.ui.VipDialog;
import com.brivelin.sixfootPro.utils.LogUtils;
import com.brivelin.sixfootPro.utils.NavigationUtils;
import com.brivelin.sixfootPro.utils.RecordHelper;
import com.brivelin.v2.PermissionManager;
import com.brivelin.v2.biz.flutter.SFRouter;
import com.brivelin.v2.utils.LocationHelper;
import com.brivelin.v3.router.RouterHelper;
import com.belvivex.circlelib.module.detail.CircleDetailNewActivity;

import de.greenrobot.event.EventBus;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 主界面
 */
public class ProMainActivity extends BaseActivity implements ProMainMvpView {
    private static final String TAG = "ProMainActivity";
    /**
     * Request code for the location permission asked for from the privacy dialog.
     * onRequestPermissionsResult only acts on results carrying this code.
     */
    private static final int REQUEST_CODE_PERMISSION = 123;

    LinearLayout tabDiscovery;
    LinearLayout tabShop;
    LinearLayout tabRecord;
    LinearLayout tabLvyeEvent;
    LinearLayout tabMine;
    LinearLayout radioGroup;
    public TextView unreadNum;
    FrameLayout fragmentBottomNav;
    FrameLayout container;
    ImageButton ibCloseAdView;
    ImageView ivAdView;
    FrameLayout llAdView;
    TextView tvRecordState;
    GifImageView ivBadgeHome;
    GifImageView ivBadgeEvent;
    GifImageView ivBadgeShop;
    GifImageView ivBadgeMine;
    LinearLayout loginGuide;

    private ProMainMvpPresenter presenter;
    /**
     * Stays 0 until the first onResume. That lets the 30-minute refresh check in onResume skip the
     * first resume.
     */
    private long lastResumeTime = 0;

    /**
     * Time of the last back press that showed the exit toast. onKeyDown compares against it to
     * require a second press within 1500 ms.
     */
    private long lastBackPressTime;
    /**
     * The fragment now shown in the container. onCheckedChanged shows it after hiding all the
     * others, and onResume refreshes it if it is the home page.
     */
    private Fragment currentFragment = null;
    private int unreadCount;
    /**
     * The tab view treated as selected. updateTabSelection compares each tab against it by
     * reference.
     */
    private ViewGroup currentTab;
    /**
     * Set only by onRealmReady. Before that, refreshRecordTabIfReady does nothing, so the record
     * tab is not redrawn from a database that is still being moved or compacted.
     */
    private boolean realmReady;
    private DownLoadDialogFragment downloadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's data binding calls the public on...Click methods of this activity, so
        // setActivity must run before any of the tab clicks can work.
        ProActivityMainBinding binding = DataBindingUtil.setContentView(this, R.layout.pro_activity_main);
        binding.setActivity(this);
        AppUtils.setupActivity(this);
        EventBus.getDefault().register(this);
        tabDiscovery = binding.tabDiscovery;
        tabShop = binding.tabShop;
        tabRecord = binding.tabRecord;
        // The binding's tabActivity view is stored as tabLvyeEvent. Its id is the one
        // onCheckedChanged and updateTabView match as R.id.tabLvyeHuoDong.
        tabLvyeEvent = binding.tabActivity;
        tabMine = binding.tabMine;
        radioGroup = binding.radioGroup;
        unreadNum = binding.unreadNumText;
        fragmentBottomNav = binding.fragmentBottomNav;
        container = binding.container;
        ibCloseAdView = binding.closeAdButton;
        ivAdView = binding.adImage;
        llAdView = binding.adView;
        tvRecordState = binding.recordStateText;
        ivBadgeHome = binding.badgeHomeImage;
        ivBadgeEvent = binding.badgeEventImage;
        ivBadgeShop = binding.badgeShopImage;
        ivBadgeMine = binding.badgeMineImage;
        loginGuide = binding.loginGuide;
        SpeechUtils.getInstance();
        // The local footprint presenter is only switched into edit mode for signed-in users;
        // guests skip footprint collection entirely.
        CollectedFootprintPresenter collectedPresenter = new CollectedFootprintPresenterImpl();
        presenter = new ProMainPresenter(this);

        //未登录用户，不打开足迹采集页面
        if (!UserInfoInstance.instance.isGuestUser()) {
            presenter.openFootprintCollection();
            collectedPresenter.setEditMode(true);
        }

        // Each new skin value redraws all tabs, so skin files that finish loading after startup
        // replace the built-in icons.
        SkinLiveData.instance.observe(this, this::onSkinResourceChanged);

        handleIntent(getIntent());

        handleDeepLink();

        // Only a fresh start adds the home fragment. On recreation the fragment manager restores
        // the fragments, and adding another would stack a duplicate under the same tag.
        if (savedInstanceState == null) {
            currentFragment = new HomePageFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container,
                            currentFragment,
                            HomePageFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }

        // Reacts to sign-in and sign-out. See onUserInfoChanged for how the login guide and VIP
        // state follow the user.
        UserInfoInstance.instance.observe(this, this::onUserInfoChanged);
        Logger.d("registrationID: " + JPushInterface.getRegistrationID(getApplicationContext()));

        // The preference defaults to true, so push stays on unless the user has explicitly stored
        // false.
        if (!EasySharePreference.getPrefInstance(this).getBoolean("pushOpened", true)) {
            JPushInterface.stopPush(getApplicationContext());
        }

        // A stored team id above 0 means a team is being shown, so location updates resume.
        // stopTeamLocationIfIdle undoes this on destroy when the id is 0.
        if (EasySharePreference.getPrefInstance(SixfootApp.getInstance()).getInt("currentShowingTeamId", 0) > 0){
            LocationHelper.INSTANCE.startLocation();
        }

        // Must run before restoreRecordState, which it calls only after the database is ready. It
        // also stops the record service first; see optimizeRealmInBackground.
        optimizeRealmInBackground(savedInstanceState);

        if (savedInstanceState == null) {
            // Home is the default tab on a fresh start. After recreation currentTab stays null
            // until a tab is clicked.
            currentTab = tabDiscovery;
            updateTabSelection();
        }

        checkUpgrade();
        // Passes the id of the track now being recorded to the timer before starting it. The timer
        // is stopped again in onDestroy.
        LifeLineManager.getInstance().setRecordId(RecordHelper.getRecordingTrackId());
        LifeLineManager.getInstance().startTimer();
        refreshUnreadBadge();

        presenter.openPrivilegePage();

        if (!UserInfoInstance.instance.isGuestUser())
            presenter.checkVipStatus();

        observePayStatus();
    }

    /**
     * The new skin value itself is not used here. updateTabView reads the current value straight
     * from SkinLiveData.
     */
    private void onSkinResourceChanged(SkinResourceBean bean) {
        updateTabSelection();
    }

    /**
     * The login guide shows only for guests. A signed-in user triggers a VIP reload and status
     * check. A guest has stored VIP info cleared and an empty VipInfoBean passed to showVipInfo,
     * which saves it and may still show the promotion dialog.
     */
    private void onUserInfoChanged(ResponseUserInfo userInfo) {
        loginGuide.setVisibility(UserInfoInstance.instance.isGuestUser() ? View.VISIBLE : View.GONE);
        if (!UserInfoInstance.instance.isGuestUser()) {
            presenter.loadVipInfo();
            presenter.checkVipStatus();
        } else {
            VipInfoManager.INSTANCE.clearVipInfo(this);

            if (UserInfoInstance.instance.isGuestUser()) {
                VipInfoBean bean = new VipInfoBean();
                showVipInfo(bean);
            }
        }
    }

    private void observePayStatus() {
        WxPayInstance.instance.payStatus.observe(this, this::onPayStatusChanged);
    }

    /**
     * The pay result itself is ignored. Any change re-queries VIP status, so both success and
     * failure refresh it.
     */
    private void onPayStatusChanged(Boolean pass) {
        if (presenter != null)
            presenter.checkVipStatus();
    }

    private void showVipDialog() {
        // showVipDialog runs from a delayed post in showVipInfo. The activity may have closed in
        // the meantime, and showing a dialog then would fail.
        if (isDestroyed() || isFinishing())
            return;

        new VipDialog(this).show();
    }

    private void checkUpgrade() {
        // The channel is read from the installed package. A "huawei" channel, in any letter case,
        // never shows the upgrade prompt.
        String checkInfo = PackerNg.getChannel(this);
        if (checkInfo != null && checkInfo.equalsIgnoreCase("huawei")) {
            //华为渠道 , 不提示升级
            return;
        }

        UpgradeInfo upgradeInfo = EasySharePreference.getUpgradeInfo(this);
        if (upgradeInfo == null)
            return;

        long upgradeTime = EasySharePreference.getUpgradeInterval(this);
        // The stored version string is turned into a number so it can be compared with the
        // installed version code. The prompt only appears when the stored version is newer.
        long tmp = AppUtils.parseVersionCode(upgradeInfo.getVersionCode());

        if (ResHelper.getVersionCode(this) < tmp) {
            // The interval is stored in days and converted to milliseconds; for example "3" gives
            // 3 * 86,400,000 = 259,200,000 ms. The dialog shows only if that much time has passed
            // since the last prompt was saved.
            long interval = Long.parseLong(upgradeInfo.getInterval()) * 24 * 60 * 60 * 1000;
            if (System.currentTimeMillis() - upgradeTime >= interval) {

                // One dialog fragment is reused for the life of this activity. A later call shows
                // the same instance with its original UpgradeInfo.
                if (downloadDialog == null)
                    downloadDialog = DownLoadDialogFragment.Companion.newInstance(upgradeInfo);

                downloadDialog.show(getSupportFragmentManager(), "DownLoadDialog");
                // Saving the time here starts the next waiting period, so the next prompt waits
                // the full interval again.
                EasySharePreference.saveUpgradeInterval(this, System.currentTimeMillis());
            }
        }
    }

    /**
     * Renames a per-user database file onto the shared realmFile. For user 42 the source is
     * sixfootRealm_42.realm, and for a guest (-1) it is sixfootRealm_-1.realm. If no such file
     * exists, nothing is renamed.
     */
    private void renameRealmFile(File realmFile, long user_id) {

        String nameString = String.format(Locale.getDefault(), "sixfootRealm_%d.realm", user_id);
        File fileTmp = new File(FilePathUtils.getDataDir(), nameString);
        if (fileTmp.exists()) {
            fileTmp.renameTo(realmFile);
        }
    }

    /**
     * A blocking loading dialog covers the wait. Background jobs and the record service are
     * stopped first, so they do not use the database while it is renamed and compacted.
     * restoreRecordState restarts recording afterwards if needed.
     */
    private void optimizeRealmInBackground(Bundle bundle) {
        File realmFile = new File(FilePathUtils.getDataDir(), "sixfootRealm.realm");

        showLoadingDialog("正在优化数据库，请稍等!");
        stopBackgroundServices();

        // prepareRealm runs on the io scheduler and onRealmReady on the main thread. Success and
        // failure both end in onRealmReady, so the loading dialog is always dismissed and
        // realmReady is set.
        Single.fromCallable(() -> prepareRealm(realmFile))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRealmReady, throwable -> {
                    // 优化失败时照常继续：关闭提示，并恢复上面停掉的录制服务
                    LogUtils.d("prepareRealm failed: " + throwable);
                    onRealmReady(false);
                });
    }

    private Boolean prepareRealm(File realmFile) throws Exception {
        // The rename and copy happen only when the shared file is missing. Later starts skip
        // straight to compaction.
        if (!realmFile.exists()) {
            //安装后第一次打开此界面，需要重命名数据库
            if (UserInfoInstance.instance.isGuestUser()) {
                // Guests use -1 as their id, both for the file name and for copying data into
                // Realm.
                renameRealmFile(realmFile, -1);
                RecordHelper.copyDateToRealm(-1);
            } else {
                renameRealmFile(realmFile, UserInfoInstance.instance.getUserInfo().user_id);
                RecordHelper.copyDateToRealm(UserInfoInstance.instance.getUserInfo().user_id);
            }
        }
        SixfootRealm.getInstance().compactRealm();
        return true;
    }

    /**
     * The Boolean result is ignored. Success and the failure path both mark the database ready,
     * dismiss the dialog and redraw the record tab.
     */
    private void onRealmReady(Boolean result) throws Exception {
        realmReady = true;
        dismissLoadingDialog();
        restoreRecordState();
        refreshRecordTabIfReady();

        // Status 1 is the idle state (neither recording nor paused). Only then is own location
        // sent to the team automatically.
        if (RecordHelper.getRecordStatus() == 1) {
            //如果即不是录制状态，也不是暂停状态
            TeamLocationSender.INSTANCE.autoSendMyLocation();
        }
    }

    private void restoreRecordState() {
        // Defaults to 1 (idle), so if reading the status throws, the recording service is not
        // restarted.
        byte state = 1;
        try {
            state = RecordHelper.getRecordStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Status 2 means a track is being recorded. The service stopped by stopBackgroundServices
        // must be started again so the recording continues.
        if (state == 2) {
            //如果当前正在录制轨迹,重连Immortal Service
            SixfootApp.getInstance2().startImmortalService();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String extra = bundle.getString("extra");
            LogUtils.d("onNewIntent:" + extra);
        }
        LogUtils.d("onNewIntent");
        // The same routing as at launch is applied to intents delivered while this activity
        // already exists. handleDeepLink is not called again here.
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Redraws the record tab on each resume, because recording may have started, paused or
            // stopped in RecordMainActivity. It does nothing until the database is ready.
            refreshRecordTabIfReady();
            presenter.openPayPage();
            if (lastResumeTime > 0) {
                long now = System.currentTimeMillis();
                // Refreshes home only after a pause of more than 30 minutes (1,800,000 ms), and
                // only if home is the current fragment. Every exception in this block is logged
                // and swallowed, so a failure here never breaks resume.
                if (now - lastResumeTime > 30 * 60 * 1000) {
                    if (currentFragment != null
                            && currentFragment instanceof HomePageFragment) {
                        ((HomePageFragment) currentFragment).refresh(true);
                    }
                }
            }
            lastResumeTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshRecordTabIfReady() {
        File realmFile = new File(FilePathUtils.getDataDir(), "sixfootRealm.realm");
        if (realmReady && realmFile.exists()) {
            resetRecordTab();
        }
    }

    private void handleIntent(Intent intent) {

        // A "sixfoot" scheme URI goes to RouterHelper and returns early, so the extras below are
        // ignored for such intents.
        Uri uri = intent.getData();

        // sixfoot 协议跳转
        if (uri != null && TextUtils.equals(uri.getScheme(), "sixfoot")) {
            RouterHelper.INSTANCE.route(this, uri, new HashMap<>());
            return;
        }

        Bundle data = intent.getExtras();
        if (data != null) {
            String ms = data.getString("ms");

            String sixfootSchema = data.getString("sixfootLink");

            // A non-empty sixfootLink extra takes precedence over ms. The link is posted to a view
            // so that it runs on the main thread once the view is attached, after onCreate
            // finishes.
            if (!TextUtils.isEmpty(sixfootSchema)) {
                ibCloseAdView.post(() -> openSixfootSchema(sixfootSchema));
            } else if (!TextUtils.isEmpty(ms)) {
                //解析ms数据
                NavigationUtils.processNotifyData(this, ms);
            }
        }
    }

    private void openSixfootSchema(String sixfootSchema) {
        NavigationUtils.processSixfootSchema(this, sixfootSchema);
    }

    /**
     * Only ACTION_VIEW intents with a data string are handled. The first "&" segment must hold the
     * type and the second the data; for example "...?type=0&data=123" gives type "0" and data
     * "123", which opens trip 123. Each segment keeps only the text after its first "=".
     */
    void handleDeepLink() {

        Intent intent = getIntent();
        String uri = intent.getDataString();
        if(!Intent.ACTION_VIEW.equals(intent.getAction()) || TextUtils.isEmpty(uri)){
            return;
        }
        String[] strings = uri.split("&");
        // Links without both type= and data= (e.g. sixfoot://app_tabbar/4, routed by handleIntent)
        // carry nothing for this switch.
        if (strings.length < 2) {
            return;
        }
        String[] typePair = strings[0].split("=");
        String[] dataPair = strings[1].split("=");
        if (typePair.length < 2 || dataPair.length < 2) {
            return;
        }
        String type = typePair[1];
        String data = dataPair[1];

        if(TextUtils.isEmpty(type) || TextUtils.isEmpty(data)){
            return;
        }

        //0 足迹详情，2 新鲜事详情，18圈子详情，1h5，5网页
        if("0".equals(type)){
            // Types 0 and 18 parse the data as a long id; types 2, 1 and 5 pass the string as is.
            // Any other type is ignored.
            TripDetailActivityV2.start(ProMainActivity.this, Long.parseLong(data), false);
        }else if("2".equals(type)){
            TravelDetailNewActivity.startByActivityId(ProMainActivity.this, data);
        }else if("18".equals(type)){
            CircleDetailNewActivity.launch(ProMainActivity.this, Long.parseLong(data));
        }else if("1".equals(type)){
            WebViewWithToolBarActivity.navigationTo(this, data, "");
        }else if("5".equals(type)){
            WebPageActivity.startWithUrl(this, data);
        }
    }

    /**
     * The selected flag is always false, because the record tab's look depends only on the
     * recording status.
     */
    private void resetRecordTab() {
        updateTabView(tabRecord, false);
    }

    /**
     * 记录的时候这里比较特殊，各种状态下tab都是不一样的，所以单独写个方法
     */
    void onClickRecord() {
        // With permission, RecordMainActivity opens. Without it, the privacy dialog asks for the
        // permission first.
        if (PermissionManager.instance.hasLocationPermission(this)) {

            Intent intent = new Intent(this, RecordMainActivity.class);
            byte recordStatus = RecordHelper.getRecordStatus();
            boolean isContinue = RecordHelper.getRecordingTrackIsContinue();
            // The continue flag is sent only when the status is not idle (1) and the stored track
            // is marked as continuing.
            if (recordStatus != 1 && isContinue) {
                intent.putExtra("isContinue", 1);
            }
            startActivity(intent);
        } else {
            showPrivacyDialog();
        }
    }

    void updateTabSelection() {
        updateTabView(tabDiscovery, this.currentTab == tabDiscovery);
        updateTabView(tabShop, this.currentTab == tabShop);
        updateTabView(tabMine, this.currentTab == tabMine);
        // Each of the four switchable tabs is drawn selected only if it is currentTab. With
        // currentTab null, all of them are drawn unselected.
        updateTabView(tabLvyeEvent, this.currentTab == tabLvyeEvent);
        // 录制 tab 特殊处理
        updateTabView(tabRecord, false);
    }

    /**
     * 自适配 Tab 界面
     *
     * @param tab
     * @param selected
     */
    void updateTabView(ViewGroup tab, boolean selected) {
        // The tab layout must have an ImageView as child 0 and a TextView as child 1, or these
        // casts fail.
        ImageView imageView = (ImageView) tab.getChildAt(0);
        TextView textView = (TextView) tab.getChildAt(1);

        SkinResourceBean.TabBarBean.AppearanceBean.ItemBean itemBean = null;

        // skin is null when no skin has loaded. Then every tab falls back to the built-in
        // drawables and colors.
        SkinResourceBean.TabBarBean.AppearanceBean skin = SkinLiveData.instance.getValue() == null ? null : SkinLiveData.instance.getValue().getTabBar().getAppearance();

        SkinResourceBean.TabBarBean.BadgeBeanItem badgeBeanItem = null;
        GifImageView gifImageView = null;
        switch (tab.getId()) {
            case R.id.tabDiscovery:
                // A skin item is used only if its normal image name is non-empty. Otherwise the
                // built-in home icon and color are applied right away.
                if (skin != null && skin.getHome() != null && !TextUtils.isEmpty(skin.getHome().getImg())) {
                    itemBean = SkinLiveData.instance.getValue().getTabBar().getAppearance().getHome();

                } else {
                    imageView.setImageResource(selected ? R.drawable.home_icon_home_s : R.drawable.home_icon_home);
                    textView.setTextColor(getResources().getColor(selected ? R.color.main_tab_rdo_color_selected : R.color.main_tab_rdo_color_default));
                }

                // A badge view is assigned only when the skin defines a badge section. Without
                // one, gifImageView stays null and applyBadge leaves the badge as it is.
                if (SkinLiveData.instance.getValue()!= null
                        && SkinLiveData.instance.getValue().getTabBar() != null
                        && SkinLiveData.instance.getValue().getTabBar().getBadge() != null) {
                    badgeBeanItem = SkinLiveData.instance.getValue().getTabBar().getBadge().home;
                    gifImageView = ivBadgeHome;
                }
                break;

            case R.id.tabShop:
                if (skin != null && skin.getShop() != null && !TextUtils.isEmpty(skin.getShop().getImg())) {
                    itemBean = SkinLiveData.instance.getValue().getTabBar().getAppearance().getShop();
                } else {
                    imageView.setImageResource(selected ? R.drawable.home_icon_shop_s : R.drawable.home_icon_shop);
                    textView.setTextColor(getResources().getColor(selected ? R.color.main_tab_rdo_color_selected : R.color.main_tab_rdo_color_default));
                }

                if (SkinLiveData.instance.getValue()!= null
                        && SkinLiveData.instance.getValue().getTabBar() != null
                        && SkinLiveData.instance.getValue().getTabBar().getBadge() != null) {
                    badgeBeanItem = SkinLiveData.instance.getValue().getTabBar().getBadge().shop;
                    gifImageView = ivBadgeShop;
                }
                break;

            case R.id.tabRecord:
                // The record tab picks its look from the recording status: 1 idle, 2 recording, 3
                // paused. For any other value nothing is changed and itemBean stays null.
                byte recordStatus = RecordHelper.getRecordStatus();
                switch (recordStatus) {
                    case 1://非录制状态
                        if (skin != null && skin.getRecord_normal() != null && !TextUtils.isEmpty(skin.getRecord_normal().getImg())) {
                            itemBean = SkinLiveData.instance.getValue().getTabBar().getAppearance().getRecord_normal();
                        } else {
                            imageView.setImageResource(R.drawable.home_icon_record_non);
                            // The fallback sets the status label in tvRecordState, not the tab's
                            // child TextView. The tab's text color is not changed.
                            tvRecordState.setText(R.string.mainTabRecord);
                        }
                        break;

                    case 2://录制状态
                        if (skin != null && skin.getRecord_recording() != null && !TextUtils.isEmpty(skin.getRecord_recording().getImg())) {
                            itemBean = SkinLiveData.instance.getValue().getTabBar().getAppearance().getRecord_recording();
                        } else {
                            imageView.setImageResource(R.drawable.home_icon_record_recording);
                            tvRecordState.setText(R.string.mainTabRecording);
                        }
                        break;

                    case 3:// 暂停状态
                        if (skin != null && skin.getRecord_paused() != null && !TextUtils.isEmpty(skin.getRecord_paused().getImg())) {
                            itemBean = SkinLiveData.instance.getValue().getTabBar().getAppearance().getRecord_paused();
                        } else {
                            imageView.setImageResource(R.drawable.home_icon_record_paused);
                            tvRecordState.setText(R.string.mainTabPausing);
                        }
                        break;
                }
                break;

            case R.id.tabLvyeHuoDong:
                if (skin != null && skin.getCompanion() != null && !TextUtils.isEmpty(skin.getCompanion().getImg())) {
                    itemBean = SkinLiveData.instance.getValue().getTabBar().getAppearance().getCompanion();
                } else {
                    imageView.setImageResource(selected ? R.drawable.home_icon_companion_s : R.drawable.home_icon_companion);
                    textView.setTextColor(getResources().getColor(selected ? R.color.main_tab_rdo_color_selected : R.color.main_tab_rdo_color_default));
                }

                if (SkinLiveData.instance.getValue()!= null
                        && SkinLiveData.instance.getValue().getTabBar() != null
                        && SkinLiveData.instance.getValue().getTabBar().getBadge() != null) {
                    badgeBeanItem = SkinLiveData.instance.getValue().getTabBar().getBadge().companion;
                    gifImageView = ivBadgeEvent;
                }
                break;

            case R.id.tabMine:
                if (skin != null && skin.getMine() != null && !TextUtils.isEmpty(skin.getMine().getImg())) {
                    itemBean = SkinLiveData.instance.getValue().getTabBar().getAppearance().getMine();
                } else {
                    imageView.setImageResource(selected ? R.drawable.home_icon_mine_s : R.drawable.home_icon_mine);
                    textView.setTextColor(getResources().getColor(selected ? R.color.main_tab_rdo_color_selected : R.color.main_tab_rdo_color_default));
                }

                if (SkinLiveData.instance.getValue()!= null
                        && SkinLiveData.instance.getValue().getTabBar() != null
                        && SkinLiveData.instance.getValue().getTabBar().getBadge() != null) {
                    badgeBeanItem = SkinLiveData.instance.getValue().getTabBar().getBadge().mine;
                    gifImageView = ivBadgeMine;
                }
                break;
        }

        // A skin item overrides the icon, label and color here. When itemBean is null the built-in
        // values set in the switch remain.
        applyTabAppearance(imageView, textView, itemBean, selected);
        applyBadge(gifImageView, badgeBeanItem);
    }

    private void applyTabAppearance(ImageView imageView, TextView textView, SkinResourceBean.TabBarBean.AppearanceBean.ItemBean item, boolean selected) {
        if (item != null && !TextUtils.isEmpty(item.getImg())) {
            // The image path is the skin directory plus img_s when selected or img otherwise; both
            // names are relative to that directory.
            String filePath = new File(SkinUtils.INSTANCE.getSkinDir().getAbsolutePath(), selected ? item.getImg_s() : item.getImg()).getAbsolutePath();
            imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
            textView.setText(item.getTxt());
            // Color.parseColor throws IllegalArgumentException unless the skin color is a form it
            // accepts, such as "#RRGGBB".
            textView.setTextColor(Color.parseColor(selected ? item.getTxt_color_s() : item.getTxt_color()));
        }
    }

    private void applyBadge(GifImageView gifImageView, SkinResourceBean.TabBarBean.BadgeBeanItem beanItem) {
        // No badge view means this tab has no configured badge, so nothing is touched.
        if (gifImageView == null) {
            return;
        }
        // A badge entry with an empty value hides the badge. A non-empty value is loaded from the
        // skin directory.
        if (beanItem == null || TextUtils.isEmpty(beanItem.value)) {
            gifImageView.setVisibility(View.GONE);
        } else {
            gifImageView.setVisibility(View.VISIBLE);

            File file = new File(SkinUtils.INSTANCE.getSkinDir().getAbsolutePath(), beanItem.value);

            // Only type "gif" is decoded as an animated GifDrawable; any other type is loaded as a
            // still image through Glide. A decode failure is logged and leaves the previous
            // drawable.
            if ("gif".equals(beanItem.type)) {
                try {
                    gifImageView.setImageDrawable(new GifDrawable(file.getAbsolutePath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                GlideUtils.loadImage(file, gifImageView);
            }
        }
    }

    void onCheckedChanged(View view) {
        int checkedId = view.getId();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Fragments are found by tag, not by fields, so the ones the fragment manager restored
        // after recreation are reused.
        Fragment mineFragment = getSupportFragmentManager().findFragmentByTag(ProMineFragment.class.getSimpleName());
        Fragment homeFragment = getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getSimpleName());
        Fragment momentFragment = getSupportFragmentManager().findFragmentByTag(MomentFragment.class.getSimpleName());
        Fragment eventFragment = getSupportFragmentManager().findFragmentByTag("huoDongFragment");

        switch (checkedId) {
            case R.id.tabDiscovery:
                currentTab = tabDiscovery;
                if (homeFragment == null) {
                    homeFragment = new HomePageFragment();
                    fragmentTransaction.add(R.id.container, homeFragment,HomePageFragment.class.getSimpleName());
                } else if (homeFragment instanceof HomePageFragment && currentFragment instanceof HomePageFragment) {
                    //添加刷新数据
                    ((HomePageFragment) homeFragment).refresh(true);
                }
                currentFragment = homeFragment;
                break;

            case R.id.tabLvyeHuoDong:
                currentTab = tabLvyeEvent;
                if (eventFragment == null) {
                    eventFragment = new YBHomeFragment();
                    fragmentTransaction.add(R.id.container, eventFragment, "huoDongFragment");
                }
                currentFragment = eventFragment;
                break;

            case R.id.tabMine:
                currentTab = tabMine;
                if (mineFragment == null) {
                    mineFragment = new ProMineFragment();
                    fragmentTransaction.add(R.id.container, mineFragment, ProMineFragment.class.getSimpleName());
                }
                currentFragment = mineFragment;
                // Any other id, such as the shop tab's, leaves currentTab and currentFragment
                // unchanged, so the transaction below just re-shows the current fragment.
                break;
        }

        updateTabSelection();

        // Every known fragment is hidden and then the current one is shown in the same
        // transaction. Because the operations run in order, only the current fragment ends up
        // visible.
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
        if (momentFragment != null) {
            fragmentTransaction.hide(momentFragment);
        }
        if (eventFragment != null) {
            fragmentTransaction.hide(eventFragment);
        }
        if (mineFragment != null) {
            fragmentTransaction.hide(mineFragment);
        }

        if (currentFragment != null) {
            fragmentTransaction.show(currentFragment);
        }

        // Allowing state loss lets a tab switch commit even after the activity state has been
        // saved, at the cost of losing that change if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            // Back is first offered to each visible BaseFragment. The first one that returns true
            // consumes it.
            for (Fragment fragment : fragments)
                if (fragment.isVisible() && fragment instanceof BaseFragment)
                    if (((BaseFragment) fragment).onKeyDownBack())
                        return true;

            // A first press, or one more than 1500 ms after the last toast, only shows the toast.
            // For example, a press at 0 s shows it, and a press at 1.0 s falls through to super,
            // which exits.
            if (System.currentTimeMillis() - lastBackPressTime > 1500) {
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出六只脚", Toast.LENGTH_SHORT).show();
                return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LifeLineManager.getInstance().stopTimer();
        presenter.loadData();
        SpeechUtils.getInstance().shutdown();
        SixfootRealm.getInstance().closeRealm();

        // Location and team sending stop only when no team is being shown; the id check mirrors
        // the one in onCreate.
        stopTeamLocationIfIdle();
    }

    private void stopTeamLocationIfIdle(){

        int showTeamId = EasySharePreference.getPrefInstance(SixfootApp.getInstance()).getInt("currentShowingTeamId", 0);
        if (showTeamId == 0){
            TeamLocationSender.INSTANCE.stop();
            LocationHelper.INSTANCE.stopLocation();
        }
    }

    public boolean hasUnread() {
        return unreadCount > 0;
    }

    public void refreshUnreadBadge() {
        if (unreadNum == null)
            return;

        // Guests never see the count. The badge views keep whatever state they had.
        if (UserInfoInstance.instance.isGuestUser()) {
            //登录状态下才显示
            return;
        } else {
            int numTmp = unreadCount + 0;

            ProMineFragment mineFragment = (ProMineFragment) getSupportFragmentManager().findFragmentByTag(ProMineFragment.class.getSimpleName());
            HomePageFragment homePageFragment = (HomePageFragment) getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getSimpleName());
            // The mine fragment only toggles its badge's visibility, while home also gets the
            // count as text. For example, 3 unread shows "3".
            if (mineFragment != null && mineFragment.getUnreadNum() != null) {
                mineFragment.getUnreadNum().setVisibility(numTmp > 0 ? View.VISIBLE : View.GONE);
            }

            if (homePageFragment != null) {

                homePageFragment.setUnreadNum(numTmp > 0 ? View.VISIBLE : View.GONE, "" + numTmp);
            }
        }
    }

    /**
     * Named for EventBus's main-thread delivery convention. It receives events only while
     * registered, between onCreate and onDestroy.
     */
    public void onEventMainThread(EventRefreshUnseen event) {
        this.unreadCount = event.count;
        refreshUnreadBadge();
    }

    private void showPrivacyDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_privacy2, null);
        // The dialog cannot be dismissed by back or an outside tap. Cancel does nothing, and agree
        // requests the location permission.
        new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .setNegativeButton("取消", ProMainActivity::onPrivacyCancelled)
                .setPositiveButton("开启权限", this::onPrivacyAgreed)
                .show();
    }

    private static void onPrivacyCancelled(DialogInterface dialogInterface, int i) {
    }

    private void onPrivacyAgreed(DialogInterface dialogInterface, int i) {
        PermissionManager.instance.requestLocationPermission(ProMainActivity.this, REQUEST_CODE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // Recording opens only if the first result is not denied. A denial or an empty result
            // array leaves the screen as it is.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_DENIED) {
                startActivity(new Intent(this, RecordMainActivity.class));
            }
        }
    }

    void onClickView(View view) {
        // Only the close button acts, by hiding the ad container. Clicks on the ad image or ad
        // layout match no case and do nothing.
        switch (view.getId()) {
            case R.id.ibCloseAdView:
                llAdView.setVisibility(View.GONE);
                break;
        }
    }

    public void onTabDiscoveryClick(View view) {
        onCheckedChanged(view);
    }

    /**
     * The shop tab opens the mall page in a web view rather than switching fragments.
     */
    public void onTabShopClick(View view) {
        WebViewWithToolBarActivity.navigationTo(this, SixfootApp.mallUrl, "");
    }

    public void onTabRecordClick(View view) {
        onClickRecord();
    }

    public void onTabLvyeHuoDongClick(View view) {
        onCheckedChanged(view);
    }

    public void onTabMineClick(View view) {
        onCheckedChanged(view);
    }

    public void onCloseAdViewClick(View view) {
        onClickView(view);
    }

    public void onAdViewClick(View view) {
        onClickView(view);
    }

    public void onHomeLoginGuideClick(View view) {
        SFRouter.INSTANCE.openPage("flutter://jverifyLogin", new HashMap<>());
    }

    public void onTabTestClick(View view) {
        startActivity(new Intent(this, TestActivity.class));
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void hideLoading() {
    }

    public void selectMineTab() {
        // Passing the tab view makes onCheckedChanged take the tabMine branch, just as a user tap
        // would.
        onCheckedChanged(tabMine);
    }

    public void startRecord() {
        onClickRecord();
    }

    public void openPhotoWall() {
        SFRouter.INSTANCE.open("flutter://photoWall", new HashMap<>());
    }

    protected void stopBackgroundServices() {
        // cancelAll cancels only the jobs this app has scheduled. The record service is stopped
        // with them, and restoreRecordState restarts recording once the database is ready.
        JobScheduler tm = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (tm != null)
            tm.cancelAll();

        stopService(new Intent(this, RecordService.class));
    }

    @Override
    public void showVipInfo(VipInfoBean bean) {

        if (bean == null) {
            bean = new VipInfoBean();
        }

        // The bean, or an empty one in place of null, is saved before the dialog checks, so the
        // saved state matches the user even when no dialog appears.
        VipInfoManager.INSTANCE.saveVipInfo(this, bean);

        ProMineFragment mineFragment = (ProMineFragment) getSupportFragmentManager().findFragmentByTag(ProMineFragment.class.getSimpleName());
        if (mineFragment != null) {
            mineFragment.showVipInfo(bean);
        }

        //检查是否显示Dialog
        GlobalInfo globalInfo = EasySharePreference.getGlobalInfo(this);
        if (globalInfo == null) {
            Log.d(TAG, "[showVipInfo] globalInfo is null");
        } else {
            Log.d(TAG, "[showVipInfo] globalInfo: " + globalInfo.toString());
        }

        boolean firstInstall = EasySharePreference.isFistInstall(this);
        Log.d(TAG, "[showVipInfo] firstInstall: " + firstInstall);
        // On the first install the flag is cleared and no dialog is shown. Dialogs can appear from
        // the next call on.
        if (firstInstall) {
            EasySharePreference.saveFirstInstall(this, false);
            return;
        }

        if (globalInfo != null && globalInfo.getDialogInfo() != null) {

            DialogInfo dialogInfo = globalInfo.getDialogInfo();

            long recordTime = EasySharePreference.getDurationByDialogType(this, dialogInfo.getShowType());
            // Whole hours since this dialog type was last shown, rounded down. With a duration of
            // 24, a dialog last shown 10 hours ago is skipped, and one shown 30 hours ago may
            // show. A null duration allows it every time.
            long hours = (System.currentTimeMillis() - recordTime) / 1000 / 60 / 60;

            boolean enableShow = hours >= (dialogInfo.getDuration() == null ? 0 : dialogInfo.getDuration());

            Log.d(TAG, "[showVipInfo] recordTime: " + recordTime + " & hours: " + hours + " & enableShow: " + enableShow);

            if (!enableShow) {
                return;
            }

            // The "vip_pay" dialog is skipped for users who are already VIP. Other dialog types
            // show whatever the user's VIP status.
            if ("vip_pay".equals(dialogInfo.getShowType())) {
                if (bean != null && bean.isVip()) {
                    return;
                }
            }

            //记录本次显示时间
            EasySharePreference.saveDurationByDialogType(this, dialogInfo.getShowType());
            // The show time is saved before the delayed dialog, so repeated calls within the
            // duration do not queue more dialogs. The 1000 ms delay ends in showVipDialog, which
            // checks that the activity is still alive.
            new Handler().postDelayed(this::showVipDialog, 1000);
        }
    }
}
