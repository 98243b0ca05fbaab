/*
 * Presenter for a settings screen that reports and clears the image and map caches, logs out, and
 * shows account, binding, version, storage and map-path details on a ConfigView. Cache measuring
 * and clearing run as RxJava Observables built from the sibling ObservableOnSubscribe classes on
 * the io scheduler. Their results reach the matching DisposableObserver classes on the main
 * thread, and those observers read the presenter's package-visible view field. detachView nulls
 * that field, and every observer skips its view calls once it is null. Each clear shows loading
 * first; its observer then hides it and re-queries the size.
 */
package com.brivelin.sixfootPro.biz.config.presenter;

import android.content.Context;

import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.http.service.IServiceLogin;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootRetrofit;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity;
import com.brivelin.sixfootPro.biz.config.contract.CacheSettingContract;
import com.brivelin.sixfootPro.biz.config.view.ConfigView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Locale;

public class CachePresenter implements CacheSettingContract{
    @Override
    public void loadGlideCacheSize() {
        // subscribeOn(io) moves the directory walk in GlideCacheSizeSubscriber off the main thread
        // wherever it sits in the chain, and observeOn delivers the formatted String to
        // GlideCacheSizeObserver on the main thread.
        Observable.create(new GlideCacheSizeSubscriber(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new GlideCacheSizeObserver(this));
    }

    @Override
    public void loadMapCacheSize() {
        // Same threading as the Glide query; the map size String goes to MapCacheSizeObserver.
        Observable.create(new MapCacheSizeSubscriber(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new MapCacheSizeObserver(this));
    }

    @Override
    public void logout() {
        view.showLoading();

        // doLogout is passed the current time in milliseconds, and LogoutObserver hides the
        // loading shown above whether the request succeeds or fails.
        SixfootFactory.getService(IServiceLogin.class)
                .doLogout(System.currentTimeMillis())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LogoutObserver(this));

    }

    @Override
    public void clearAllCache() {
        view.showLoading();

        // Both WebView database files are deleted synchronously on the calling thread before the
        // background clear starts; deleteDatabase returns false rather than throwing when a file
        // is absent.
        SixfootApp.getApp().getBaseContext().deleteDatabase("webview.db");
        SixfootApp.getApp().getBaseContext().deleteDatabase("webviewCache.db");


        // ClearAllCacheObserver hides loading and reloads the Glide size, so the shown figure
        // refreshes after clearing.
        Observable.create(new ClearAllCacheSubscriber(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ClearAllCacheObserver(this));
    }

    @Override
    public void clearMapCache() {
        view.showLoading();

        Observable.create(new ClearMapCacheSubscriber(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ClearMapCacheObserver(this));
    }

    @Override
    public void showNickname() {
        // The early return lets this run after detachView without touching a null view.
        if(null == view)
            return;

        view.showWarning(UserInfoInstance.instance.getUserInfo().nickname);
    }

    @Override
    public void showLvyeBinding() {
        if(null == view)
            return;

        // The "bindedLvye" flag chooses the view call: true shows the stored lvye_username (empty
        // string if unset), false shows the unbound state.
        if(EasySharePreference.getPrefInstance(SixfootApp.getApp()).getBoolean("bindedLvye", false)) {
            String username = EasySharePreference.getPrefInstance(SixfootApp.getApp()).getString("lvye_username", "");
            view.showInfo(username);
        } else {
            view.showLvyeUnbound();
        }
    }

    @Override
    public void showPhoneBinding() {

        boolean hasBoundPhone = EasySharePreference.getPrefInstance(SixfootApp.getApp()).getBoolean("is_bound_phone_number", false);
        if(hasBoundPhone) {
            view.showDialog("已绑定");
        } else {
            view.showDialog("未绑定");
        }
    }

    @Override
    public void showVersion() {
        if(null == view)
            return;

        view.showTitle("4.13.11");
    }

    @Override
    public void openLvyeBind(Context context) {

        if(null == view)
            return;

        // A bound account opens the bind-success page with token and username as query parameters,
        // and an unbound one opens the bind page with only the token, each appended directly to
        // SixfootRetrofit.domain.
        if(EasySharePreference.getPrefInstance(SixfootApp.getApp()).getBoolean("bindedLvye", false)) {
            String token = UserInfoInstance.instance.getUserInfo().token;
            String username = EasySharePreference.getPrefInstance(context).getString("lvye_username", "");

            WebViewWithToolBarActivity.navigationTo(context, SixfootRetrofit.domain + "mobile/profile/lvye/bind/success/?token="+token+"&username="+username, "绑定绿野账号");
        } else {
            String token = UserInfoInstance.instance.getUserInfo().token;
            WebViewWithToolBarActivity.navigationTo(context, SixfootRetrofit.domain +"mobile/profile/lvye/bind/?token="+token, "绑定绿野账号");

        }
    }

    @Override
    public void checkExternalStorage(Context context) {

        // Below API 19 nothing is shown, because getExternalFilesDirs is only available from that
        // level.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
        {
            File[] files = context.getExternalFilesDirs("");
            // More than one entry means a secondary volume is listed, and an unavailable volume
            // comes back as null. For example, [primary, card] leads to showStorageOptions, while
            // [primary, null] or a single entry leads to the subtitle.
            if(null != files && files.length > 1) {
                for(File item: files) {
                    if(null == item)
                    {
                        view.setSubtitle("您的手机没有外部存储");

                        return;
                    }
                }


                view.showStorageOptions();


            } else {
                view.setSubtitle("您的手机没有外部存储");
            }
        }
    }

    @Override
    public void showMapStoragePath() {
        // When the preference is unset, the hint shows "/sdcard/6foots/map".
        String mapPath = EasySharePreference.getPrefInstance(SixfootApp.getInstance()).getString("mapStoragePathName", "/sdcard/6foots/map");
        view.setHint(mapPath);
    }

    @Override
    public void showAccountAction() {
        // Guest users get showContent, and all other users get clearContent.
        if(UserInfoInstance.instance.isGuestUser()) {
            view.showContent();
        } else {
            view.clearContent();
        }
    }

    @Override
    public void detachView() {
        view = null;
    }

    /**
     * Package-private so the observers in this package can reach it; null after detachView.
     */
    ConfigView view;
    public CachePresenter(ConfigView view) {
        this.view = view;
    }


    /**
     * Truncates to whole KB. For example, 1500 bytes gives 1.
     */
    long getDirSizeKb(File dir) {
        return getDirSize(dir)/1024;
    }

    /**
     * Bytes become KB by integer division, and above 1024 KB they become M. For example, 3,145,728
     * bytes gives 3072 KB and then " 3 M" (note the leading space), 1,572,864 bytes gives 1536 KB
     * and then " 1 M", and exactly 1024 KB stays "1024 KB".
     */
    String formatSize(File folder) {
        long folderSize = getDirSize(folder);
        String pattern = "%d KB";

        folderSize = folderSize/1024;

        if(folderSize>1024) {
            folderSize = folderSize/1024;
            pattern = " %d M";
        }

        return String.format(Locale.getDefault(), pattern, folderSize);
    }


    // Total size in bytes of all files below the given directory
    private long getDirSize(File dir) {
        // A missing path, or a listFiles result of null (not a directory or unreadable), counts as
        // 0. Subdirectories recurse, and plain files add File.length.
        long size = 0;
        if (dir.exists()) {
            File[] children = dir.listFiles();
            if (children == null) {
                return 0;
            }

            for (int i = 0; i < children.length; i++)
            {
                if (children[i].isDirectory()) {
                    size += getDirSize(children[i]);
                }
                else {
                    size = size + children[i].length();
                }
            }
        }
        else {
            return 0;
        }
        return size;
    }
}
