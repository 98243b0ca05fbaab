/*
 * Runs the app's settings screen, with rows for account, cache, map storage, updates and legal
 * pages, four toggles kept in shared preferences, and most other work delegated to a
 * ConfigPresenter. onCreate binds the views, creates the presenter and asks it for cache sizes,
 * storage path, binding state and version, then restores the toggles; onResume asks again for
 * profile, nickname and phone binding. Taps arrive at onclickView, which opens another screen,
 * shows a confirmation dialog or calls the presenter. The ConfigView methods, available to the
 * presenter because it receives this activity, write text into fixed rows or switch the signed-in
 * and signed-out layouts.
 */
package com.brivelin.sixfootPro.biz.config;

import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.example.common_lib.BaseApp;
import com.example.common_lib.utils.AppUtils;
import com.obverio.maps.applib.utils.FilePathUtils;
import com.velneria.ads.gdt.GdtSettings;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.AboutActivity;
import com.brivelin.sixfoot.fragments.DownLoadDialogFragment;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.bean.UpgradeInfo;
import com.brivelin.sixfoot.lib.net.SixfootRetrofit;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity;
import com.brivelin.sixfoot.utils.LogUtils;
import com.brivelin.sixfootMax.utils.ResHelper;
import com.brivelin.sixfootPro.immortal.RecordService;
import com.brivelin.sixfootPro.biz.config.impl.ConfigPresenterImpl;
import com.brivelin.sixfootPro.biz.config.presenter.ConfigPresenter;
import com.brivelin.sixfootPro.biz.config.view.ConfigView;
import com.brivelin.sixfootPro.biz.voice.VoiceConfigActivity;
import com.brivelin.sixfootPro.ui.MineItemView;
import com.brivelin.v2.biz.flutter.SFRouter;
import com.brivelin.v2.biz.profile.MineProfileActivity;
import com.brivelin.v3.Tools;
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncSettingsActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ProConfigActivity extends BaseToolbarActivity implements ConfigView {

    /**
     * Package-private so the binder in the same package can assign them during ButterKnife.bind;
     * they are null before that call.
     */
    MineItemView llModifyUserProfile;
    LinearLayout llLvyeAccount;
    MineItemView llClearCache;
    MineItemView llClearOfflineMapCache;
    MineItemView llFeedback;
    MineItemView llGiveMeFiveStar;
    MineItemView llAbount;
    MineItemView llOfflineStorage;
    Button btnLogout;
    TextView tvLvyeAccountTips;
    MineItemView llBindMobile;
    TextView tvBindAccount;
    CheckBox checkBoxAutoImportPhoto;
    MineItemView llVoice;
    CheckBox checkBoxAutoUploadTrip;
    MineItemView destroyAccountBtn;
    CheckBox pushCloseBtn;
    CheckBox adCloseBtn;
    MineItemView mAdsProductView;


    /**
     * Assigned in onCreate and used by onResume, the click handlers and onDestroy, so none of
     * those may run before onCreate.
     */
    private ConfigPresenter configPresenter;
    /**
     * Kept so repeated version checks reuse the one dialog fragment built from the first
     * UpgradeInfo read.
     */
    private DownLoadDialogFragment downloadDialog;

    /**
     * Persists a toggle as soon as it changes. The push and ad boxes are "close" switches, so
     * their stored flags are inverted: checking pushCloseBtn writes pushOpened=false, unchecking
     * writes true. The ad change is also applied to GdtSettings at once. Any other id writes
     * nothing.
     */
    void onchangeView(CompoundButton compoundButton,boolean checked){
        switch (compoundButton.getId()){
            case  R.id.checkBoxAutoImportPhoto:
                EasySharePreference.getEditorInstance(this).putBoolean("autoAddImage",checked).apply();
                break;
            case R.id.checkBoxAutoUploadTrip:
                EasySharePreference.getEditorInstance(this).putBoolean("autoUploadTrip",checked).apply();
                break;
            case R.id.pushCloseBtn:
                EasySharePreference.getEditorInstance(this).putBoolean("pushOpened",!checked).apply();
                break;
            case R.id.adCloseBtn:
                EasySharePreference.getEditorInstance(this).putBoolean("adOpened",!checked).apply();
                GdtSettings.INSTANCE.setEnabled(!checked);
                break;
        }

    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.pro_config_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every view field and click listener; all field reads later in this method depend
        // on it.
        ButterKnife.bind(this);
        AppUtils.setupActivity(this);
        showBack();
        setTitle("设置");
        // This row is not in the binder, so it is wired here by id; if the layout lacked the id,
        // findViewById would return null and this line would throw.
        findViewById(R.id.llTrackSyncSettings).setOnClickListener(v -> TrackSyncSettingsActivity.Companion.launch(this));
        // The presenter receives this activity as its view, so the requests below can call back
        // into the ConfigView methods of this class.
        configPresenter = new ConfigPresenterImpl(this);
        configPresenter.calculateCacheSize();
        configPresenter.calculateMapCacheSize();
        configPresenter.showMapStoragePath();
        configPresenter.checkLvyeBinding();
        configPresenter.showAppVersion();

        // Defaults hold until the user changes a toggle: photo import on, trip upload off, push
        // and ads opened, so on first run both close boxes start unchecked.
        boolean autoImportPhoto = EasySharePreference.getPrefInstance(this).getBoolean("autoAddImage",true);
        boolean autoUploadTrip = EasySharePreference.getPrefInstance(this).getBoolean("autoUploadTrip",false);
        boolean pushOpened = EasySharePreference.getPrefInstance(this).getBoolean("pushOpened",true);
        boolean adOpened = EasySharePreference.getPrefInstance(this).getBoolean("adOpened",true);
        checkBoxAutoImportPhoto.setChecked(autoImportPhoto);
        checkBoxAutoUploadTrip.setChecked(autoUploadTrip);
        pushCloseBtn.setChecked(!pushOpened);
        adCloseBtn.setChecked(!adOpened);
        // Listeners are attached after the initial state so restoring it does not write back
        checkBoxAutoImportPhoto.setOnCheckedChangeListener(this::onchangeView);
        checkBoxAutoUploadTrip.setOnCheckedChangeListener(this::onchangeView);
        pushCloseBtn.setOnCheckedChangeListener(this::onchangeView);
        adCloseBtn.setOnCheckedChangeListener(this::onchangeView);


        // The five-star row stays visible only when showAds was stored as true; the default false
        // hides it.
        boolean data = EasySharePreference.getPrefInstance(this).getBoolean("showAds", false);
        LogUtils.debug("data >>>="+data);
        if (!data){
            llGiveMeFiveStar.setVisibility(View.GONE);
        }



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Run on every resume rather than once, so changes made in screens opened from here show
        // when the user returns.
        configPresenter.onProfileClicked();
        configPresenter.showNickname();
        configPresenter.checkPhoneBinding();
        updateAdsProductTips();
    }

    /**
     * Shows a dot in the ads row until the user has opened that row once; after that the tip text
     * is empty.
     */
    private void updateAdsProductTips() {
        boolean alreadyConsult = EasySharePreference.getPrefInstance(this).getBoolean("adsConfigAlreadyShow", false);
        mAdsProductView.setTipsText(alreadyConsult ? "" : "●");
    }

    /**
     * Single handler for every view the binder wires; it picks the action by view id, and unlisted
     * ids do nothing.
     */
    void onclickView(View view) {
        switch (view.getId()) {
            case R.id.destroyAccountBtn:
                new AlertDialog.Builder(this).setTitle(R.string.dialog_notice)
                        .setMessage("确定要注销账号吗？注销之后，您的账号将无法使用")
                        .setPositiveButton("确定", (dialog, which) -> confirmDestroyAccount(dialog,which))
                        .setNeutralButton("取消", null).show();
                break;
            case R.id.llVoice:
                VoiceConfigActivity.Companion.start(this);
                break;
            case R.id.llModifyUserProfile:
                if (UserInfoInstance.instance.isGuestUser()){
                    Map<String, Object> params = new HashMap<>();
                    SFRouter.INSTANCE.navigateTo("flutter://wx_login", params);
                }else {
                    MineProfileActivity.Companion.start(this);
                }
                break;
            case R.id.llLvyeAccount:
                configPresenter.navigateLvyeBind(this);
                break;
            case R.id.llClearCache:
                configPresenter.clearCache();
                break;
            case R.id.llClearOfflineMapCache:
                showClearOfflineMapDialog();
                break;
            case R.id.llFeedback:
                openFeedback();
                break;
            case R.id.llGiveMeFiveStar:
                openAppStoreRating();
                break;
            case R.id.llAbount:
                startActivity(new Intent(ProConfigActivity.this, AboutActivity.class));
                break;
            case R.id.llOfflineStorage:
                configPresenter.checkExternalStorage(this);
                break;
            case R.id.btnLogout:
                if (UserInfoInstance.instance.isGuestUser()){
                    Map<String, Object> params = new HashMap<>();
                    SFRouter.INSTANCE.navigateTo("flutter://wx_login", params);
                }else {
                    // logoutUser repeats the guest check because the account-destroy dialog also
                    // reaches it without passing through here.
                    logoutUser(false);
                }

                break;
            case R.id.llBindMobile:
                // A missing token and the "0" that clearUserInfo writes on logout both count as
                // unbound and open the page without a token; any other value is appended as
                // ?token=value.
                String token = EasySharePreference.getPrefInstance(this).getString("lvyeToken", null);
                if (TextUtils.isEmpty(token) || "0".equals(token)) {
                    WebViewWithToolBarActivity.navigationToWithCloseSign(this,SixfootRetrofit.domain + "thirdparty/page/accountmanagement/", "账号管理与绑定");
                } else {
                    WebViewWithToolBarActivity.navigationToWithCloseSign(this,SixfootRetrofit.domain + "thirdparty/page/accountmanagement/?token=" + token, "账号管理与绑定");
                }
                break;
            case R.id.yhxyBtn:
                WebViewWithToolBarActivity.navigationTo(this,"http://static.example/cert/user-agreement.html","用户协议",false);
                break;

            case R.id.yszcBtn:
                WebViewWithToolBarActivity.navigationTo(this,"http://static.example/cert/privacy-policy.html","隐私政策",false);
                break;
            case R.id.mCheckVersionView:
                checkVersion();
                break;
            case R.id.mConfigView:
                startActivity(new Intent(this, ProParamsConfigActivity.class));
                break;
            case R.id.mAdsProductView:
                // The seen flag is saved and the dot cleared before the dialog shows, so
                // dismissing it without copying still counts as seen.
                EasySharePreference.getEditorInstance(this).putBoolean("adsConfigAlreadyShow", true).apply();
                updateAdsProductTips();
                new MaterialDialog.Builder(this)
                        .title(R.string.adsProduct)
                        .content("支持广告深度定制，欢迎微信联系：（微信号）demo_wechat")
                        .positiveText("复制微信号")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog materialDialog) {
                                super.onPositive(materialDialog);
                                Tools.INSTANCE.copyText("demo_wechat");
                                ToastGlobal.showToast("复制成功");
                            }

                            @Override
                            public void onNegative(MaterialDialog materialDialog) {
                                super.onNegative(materialDialog);
                            }
                        }).show();
                break;
            default:
                break;


        }
    }

    /**
     * Passes true to logoutUser, which forwards it to configPresenter.logout for guests-excluded
     * users; dialog and which are unused.
     */
    private void confirmDestroyAccount(DialogInterface dialog, int which) {
        logoutUser(true);
    }

    /**
     * Does nothing when no UpgradeInfo is stored. A published code above the installed version code
     * shows the download dialog, while an equal or lower one shows the up-to-date toast.
     */
    private void checkVersion() {
        UpgradeInfo info = EasySharePreference.getUpgradeInfo(this);
        if (info == null) return;
        final int versionCode = ResHelper.getVersionCode(this);
        // Example: installed code 120 against stored "121" gives 120 < 121 and opens the download
        // dialog; stored "120" gives the toast.
        if (versionCode < AppUtils.parseVersionCode(info.getVersionCode())) {
            if (downloadDialog == null) {
                downloadDialog = DownLoadDialogFragment.Companion.newInstance(info);
            }
            downloadDialog.show(getSupportFragmentManager(), "DownLoadDialog");
            // Records the time the dialog was shown through saveUpgradeInterval.
            EasySharePreference.saveUpgradeInterval(this, System.currentTimeMillis());
        } else {
            ToastGlobal.showToast("已是最新版本啦！");
        }
    }

    private void logoutUser(boolean isDestroyAccount) {
        if(UserInfoInstance.instance.isGuestUser()){
            Map<String, Object> params = new HashMap<>();
            SFRouter.INSTANCE.navigateTo("flutter://wx_login", params);
        }else {
            configPresenter.logout(isDestroyAccount);
        }
    }

    /**
     * Tries the store app's market URI first; when no activity handles it, the
     * ActivityNotFoundException branch opens the web listing instead.
     */
    private void openAppStoreRating() {
        try {
            startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brivelin.sixfoot")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=com.brivelin.sixfoot")));
        }
    }


    private void openFeedback() {

    }

    /**
     * Only the positive button clears map data through the presenter; the negative button just
     * dismisses.
     */
    private void showClearOfflineMapDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.dialog_notice)
                .setMessage("确定要删除已下载的离线地图吗？")
                .setPositiveButton("确定", (dialog, which) -> confirmClearOfflineMap(dialog, which))
                .setNegativeButton("取消", null).show();
    }

    private void confirmClearOfflineMap(DialogInterface dialog, int which) {
        configPresenter.clearMapCache();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showError(String msg) {
        // Messages are shown as tip text on fixed rows rather than as toasts: errors on the
        // clear-cache row, messages on the offline-map row, warnings on the about row, titles on
        // the profile row.
        llClearCache.setTipsText(msg);
    }

    @Override
    public void showMessage(String msg) {
        llClearOfflineMapCache.setTipsText(msg);
    }

    @Override
    public void showWarning(String msg) {
        llAbount.setTipsText(msg);
    }

    @Override
    public void showTitle(String msg) {
        llModifyUserProfile.setTipsText(msg);
    }

    @Override
    public void showSubtitle(String msg) {
        tvLvyeAccountTips.setText(msg);
    }

    @Override
    public void showLvyeBindPrompt() {
        tvLvyeAccountTips.setText("绑定绿野帐号");
    }

    @Override
    public void onLoggedOut() {
        // Background work is stopped first, then stored and in-memory user data are reset and the
        // login route opens.
        stopBackgroundServices();
        clearUserInfo();
    }

    @Override
    public void showSuccess(String msg) {
        ToastGlobal.showToast(msg);
    }

    @Override
    public void showHint(String msg) {

    }


    protected void stopBackgroundServices() {
        // cancelAll removes every job this app has scheduled with JobScheduler, not only
        // recording-related ones; RecordService is stopped afterwards.
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancelAll();
        stopService(new Intent(this, RecordService.class));


    }

    /**
     * 清除用户信息
     */
    private void clearUserInfo() {
        //清除用户信息
        EasySharePreference.clearUserInfo(this);
        // Besides the stored data, the in-memory user is reset; lvyeToken is then set to "0",
        // which the bind-mobile handler treats as having no token.
        UserInfoInstance.instance.updateUserInfo(null);
        EasySharePreference.getEditorInstance(this).putString("userStatistical", "").apply();
        //绿野图吧数据
        EasySharePreference.getEditorInstance(this).putString("lvyeToken", "0").apply();

        //当前正则显示的绿野组队
        EasySharePreference.getEditorInstance(this).putString("currentShowingTeam", "").apply();
        EasySharePreference.getEditorInstance(this).putInt("currentShowingTeamId", 0).apply();

        Map<String, Object> params = new HashMap<>();
        SFRouter.INSTANCE.navigateTo("flutter://wx_login", params);


    }

    @Override
    public void showEmpty() {

    }

    /**
     * Builds the map storage chooser from getExternalFilesDirs. A path under the primary shared
     * storage is labelled internal storage; any other path is labelled "外部存储" plus its index. A null
     * entry stops the method without showing the dialog.
     */
    @Override
    public void showEmptyState() {

        // getExternalFilesDirs returns one app directory per storage volume, primary first, with a
        // null entry for a volume that is not available.
        File files[] = getExternalFilesDirs("");
        final CharSequence data[] = new CharSequence[files.length];
        final CharSequence names[] = new CharSequence[files.length];

        final String internalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        int selectedStoragePath = 0;
        for (int i = 0; i < files.length; i++) {
            if (files[i] == null) return;
            if (files[i].getAbsolutePath().startsWith(internalStoragePath)) {
                // For the primary volume the shared-storage root is stored, not the app directory,
                // so the callback can recognise that choice by string equality.
                data[i] = internalStoragePath;
                names[i] = "内部存储";
            } else {
                data[i] = files[i].getAbsolutePath();
                names[i] = "外部存储" + i;
            }

            // If several entries match the saved map path, the last match is preselected; with no
            // saved path, entry 0 stays selected.
            if (FilePathUtils.getMapStoragePath() != null && files[i].getAbsolutePath().startsWith(FilePathUtils.getMapStoragePath())) selectedStoragePath = i;

        }


        new MaterialDialog.Builder(this)
                .title("选择地图存储位置")
                .items(names)
                .negativeText("取消")
                .itemsCallbackSingleChoice(selectedStoragePath, (dialog, view, which, text) -> {
                    String result = data[which].toString();

                    // Choosing the primary volume saves null, so only other volumes are recorded
                    // as explicit paths.
                    if (result.equals(internalStoragePath)) result = null;
                    FilePathUtils.setMapStoragePath(result);
                    // commit writes synchronously, unlike the apply calls elsewhere, so both
                    // values are on disk when the callback returns.
                    EasySharePreference.getEditorInstance(getApplication()).putString("mapStoragePath", result).commit();
                    EasySharePreference.getEditorInstance(getApplication()).putString("mapStoragePathName", names[which].toString()).commit();
                    llOfflineStorage.setTipsText(names[which].toString());
                    return false;
                })
                .show();
    }

    @Override
    public void showInfo(String msg) {
        llOfflineStorage.setTipsText(msg);
    }

    @Override
    public void hideEmptyState() {
        // Sets the signed-out layout: account rows hidden, empty profile tip and a login label on
        // the button; finishView sets the signed-in counterpart.
        tvBindAccount.setVisibility(View.GONE);
        llLvyeAccount.setVisibility(View.GONE);
        llModifyUserProfile.setTipsText("");
        btnLogout.setText("登录");
    }

    @Override
    public void finishView() {
        // Requires a non-null user in UserInfoInstance; a null getUserInfo() would throw here.
        llModifyUserProfile.setTipsText(UserInfoInstance.instance.getUserInfo().nickname);
        llModifyUserProfile.setTitleText("修改个人资料");
        btnLogout.setText("退出登录");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter has held this activity as its view since onCreate; detachView is the
        // matching call when the activity is destroyed.
        configPresenter.detachView();
    }
}
