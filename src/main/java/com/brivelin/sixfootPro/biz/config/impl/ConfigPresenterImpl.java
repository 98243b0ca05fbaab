/*
 * Backs the settings screen. It works out and clears the image and map caches, and it calls either
 * the logout or the destroy service. It also reads binding state and other profile values from
 * preferences and pushes them into the view. The size and clear jobs are built with
 * Observable.create, run on the io scheduler, and report back on the main thread. Each of their
 * callbacks checks that view is still set, and detachView clears it so late results are dropped.
 * Clearing a cache ends by recalculating that cache's size so the view shows the new figure.
 */
package com.brivelin.sixfootPro.biz.config.impl;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.example.common_lib.tools.MyBuildConfig;
import com.obverio.maps.applib.utils.FilePathUtils;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.http.service.IServiceLogin;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootRetrofit;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity;
import com.brivelin.sixfootPro.biz.config.presenter.ConfigPresenter;
import com.brivelin.sixfootPro.biz.config.view.ConfigView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Locale;

public class ConfigPresenterImpl implements ConfigPresenter {

    /**
     * The attached view; it is null after detachView, and the async callbacks check for that
     * before touching it.
     */
    private ConfigView view;

    public ConfigPresenterImpl(ConfigView view){
        this.view = view;
    }

    @Override
    public void calculateCacheSize() {
        // subscribeOn puts the emitter on the io scheduler even though it comes after observeOn,
        // and observeOn delivers onNext on the main thread.
        Observable.create(this::queryGlideCacheSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String size) {
                        onSizeCalculated(size);
                    }

                    public void onSizeCalculated(String size) {
                        if(view!= null) view.showError(size);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void queryGlideCacheSize(ObservableEmitter<String> e) throws Exception {
        // Glide's photo cache directory, whose size formatSize sums recursively.
        File cacheFile = Glide.getPhotoCacheDir(SixfootApp.getInstance2());
        e.onNext(formatSize(cacheFile));
        e.onComplete();
    }

    @Override
    public void calculateMapCacheSize() {
        Observable.create(this::queryMapCacheSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String size) {
                        onSizeCalculated(size);
                    }

                    public void onSizeCalculated(String size) {
                        if(view!= null) view.showMessage(size);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void queryMapCacheSize(ObservableEmitter<String> e) throws Exception {
        long totalSize = 0;
        // listFiles returns null if the map directory is missing or unreadable, and the loop below
        // then treats it as empty.
        File[] files = new File(FilePathUtils.getBaseDir(), "map").listFiles();
        for(File file1:files == null ? new File[0] : files){
            // Only directories without an underscore in their name are counted; plain files and
            // underscored folders are skipped.
            if(file1.isDirectory() && ! file1.getName().contains("_")){
                // Each directory is cut down to whole KB before summing, so the total can fall
                // slightly below the true size.
                totalSize += getFileSizeKb(file1);
            }
        }

        //MB
        String format = "%d KB";
        // Above 1024 KB the value is shown in whole megabytes: 3000 KB becomes " 2 M", while
        // exactly 1024 stays "1024 KB".
        if(totalSize > 1024){
            format = " %d M";
            totalSize = totalSize/1024;
        }
        e.onNext(String.format(Locale.getDefault(), format, totalSize));
        e.onComplete();
    }

    @Override
    public void logout(boolean isLogoutTent) {
        // Requires an attached view, since showLoading is called without the null check the
        // callbacks use.
        view.showLoading();
        Observable<String> mObservable =null;
        // false selects the logout call and true selects the destroy call; both pass the current
        // time in milliseconds.
        if(!isLogoutTent){
            mObservable = SixfootFactory.getService(IServiceLogin.class).doLogout(System.currentTimeMillis());
        }else{
            mObservable = SixfootFactory.getService(IServiceLogin.class).doDestroy(System.currentTimeMillis());
        }

        mObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed request ends the same way as a successful one, so the view
                        // leaves the logged-in state either way.
                        if(view!= null) {
                            view.hideLoading();
                            view.onLoggedOut();
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        onLogoutSuccess(s);
                    }

                    public void onLogoutSuccess(String string){
                        if(view!= null) {
                            view.hideLoading();
                            view.onLoggedOut();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void clearCache() {
        view.showLoading();

        // 清空数据库
            SixfootApp.getInstance2().getBaseContext().deleteDatabase("");
            SixfootApp.getInstance2().getBaseContext().deleteDatabase("");

        // The file work below runs on the io scheduler, and the database deletions above run first
        // on the calling thread.
        Observable.create(ConfigPresenterImpl::clearAllCaches)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean s) {
                        onCacheCleared(s);
                    }

                    public void onCacheCleared(Boolean result) {
                        if(view!= null) {
                            view.hideLoading();
                            // Recomputes the cache size so the view receives the figure after
                            // clearing.
                            calculateCacheSize();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(view!= null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private static void clearAllCaches(ObservableEmitter<Boolean> e) throws Exception {
        //clear Glide caches
        File cacheDir = Glide.getPhotoCacheDir(SixfootApp.getInstance2());
        // Glide requires disk cache clearing to run off the main thread, and the io scheduler
        // provides that here.
        Glide.get(SixfootApp.getInstance2()).clearDiskCache();
        // After Glide's own clear, the photo cache directory and the general cache path are
        // removed with FilePathUtils.
        FilePathUtils.deleteFile(cacheDir);
        FilePathUtils.deleteFile(new File(FilePathUtils.getCachePath()));
        e.onNext(true);
        e.onComplete();
    }

    @Override
    public void clearMapCache() {
        view.showLoading();

        Observable.create(ConfigPresenterImpl::clearMapFiles)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean s) {
                        onMapCacheCleared(s);
                    }

                    public void onMapCacheCleared(Boolean result) {
                        if(view!= null) {
                            view.hideLoading();
                            // Refreshes the shown map cache size after the deletion.
                            calculateMapCacheSize();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(view!= null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private static void clearMapFiles(ObservableEmitter<Boolean> e) throws Exception {
        File[] files = new File(FilePathUtils.getBaseDir(), "map").listFiles();
        for(File file1:files == null ? new File[0] : files){
            // Uses the same filter as the size count, deleting only directories without an
            // underscore, so the size shown afterwards covers whatever remains of them.
            if(!file1.getName().contains("_") && file1.isDirectory()){
                FilePathUtils.deleteFile(file1);
            }
        }
        e.onNext(true);
        e.onComplete();
    }

    @Override
    public void showNickname() {
        if(view == null) return;
        view.showTitle(UserInfoInstance.instance.getUserInfo().nickname);

    }

    @Override
    public void checkLvyeBinding() {
        if(view == null) return;
        // When the bindedLvye flag is set, the stored lvye_username (empty if absent) becomes the
        // subtitle; otherwise the bind prompt is shown.
        if( EasySharePreference.getPrefInstance(SixfootApp.getInstance2())
                .getBoolean("bindedLvye" ,false)){

            String lvyeName =  EasySharePreference.getPrefInstance(SixfootApp.getInstance2())
                    .getString("lvye_username" ,"");
            view.showSubtitle(lvyeName);
        }else{
            view.showLvyeBindPrompt();
        }
    }

    @Override
    public void checkPhoneBinding() {
        boolean isBinded = EasySharePreference.getPrefInstance(SixfootApp.getInstance2()).
                getBoolean("is_bound_phone_number", false);
        if (isBinded) {
           view.showHint("");
        }else {
            view.showHint("");
        }
    }

    @Override
    public void showAppVersion() {
        if(view == null) return;
        view.showWarning(MyBuildConfig.instance.getVersionName());
    }

    @Override
    public void navigateLvyeBind(Context context) {
        if(view == null) return;
        //判断是否已绑定lvye
        boolean binded = EasySharePreference
                .getPrefInstance(SixfootApp.getInstance2())
                .getBoolean("bindedLvye" ,false);

        // The token is read whether or not the account is bound, because both URLs carry it.
        String token = UserInfoInstance.instance.getUserInfo().token;
        // A bound account opens the success page with token and username query parameters.
        // Otherwise the bind page opens with only the token. Both paths are appended to
        // SixfootRetrofit.domain.
        if( binded ){
            String lvyeName =  EasySharePreference.getPrefInstance(context)
                    .getString("lvye_username" ,"");

            WebViewWithToolBarActivity.navigationTo(
                    context
                    , SixfootRetrofit.domain
                            +"mobile/profile/lvye/bind/success/?token="+token
                            +"&username="+lvyeName
                    ,""
            );

        }else{
            WebViewWithToolBarActivity.navigationTo(
                    context
                    , SixfootRetrofit.domain
                            +"mobile/profile/lvye/bind/?token="+token
                    ,""
            );
        }
    }

    @Override
    public void checkExternalStorage(Context context) {
        // getExternalFilesDirs returns one entry per storage volume, with null for a volume that
        // is not available.
        File[] files = context.getExternalFilesDirs("");
        // showEmptyState is reached only when there are at least two entries and none is null; any
        // other result makes showSuccess receive the message.
        if(files != null && files.length > 1){
            for(File file1:files){
                if(file1 == null) {
                    view.showSuccess("\u60a8\u7684\u624b\u673a\u6ca1\u6709\u5916\u90e8\u5b58\u50a8");
                    return;
                }
            }
            view.showEmptyState();
        }else {
            view.showSuccess("\u60a8\u7684\u624b\u673a\u6ca1\u6709\u5916\u90e8\u5b58\u50a8");
        }
    }

    @Override
    public void showMapStoragePath() {
        // Falls back to the default map path when no custom path has been stored.
        String path = EasySharePreference.getPrefInstance(SixfootApp.getInstance())
                .getString("mapStoragePathName", "/sdcard/6foots/map");
        view.showInfo(path);
    }

    @Override
    public void onProfileClicked() {
        // Guests get hideEmptyState, and signed-in users get finishView.
        if(UserInfoInstance.instance.isGuestUser()) view.hideEmptyState();
        else view.finishView();
    }

    @Override
    public void detachView() {
        // Pending observers still run after this, but their null checks make them skip the view.
        view = null;
    }

    private long getFileSizeKb(final File file) {
        // Takes the byte total from getTotalSize and divides by 1024, rounding down to whole KB.
        return (getTotalSize(file)/1024);
    }

    /**
     * Format the size of the given directory
     */
    private String formatSize(final File dir) {
        // Converts to whole KB first, then to whole MB above 1024 KB: 5,000,000 bytes gives 4882
        // KB and then " 4 M", with a leading space.
        long len = getTotalSize(dir)/1024;

        //KB
        String format = "%d KB";
        if(len>1024){
            format = " %d M";
            len = len/1024;
        }
        return String.format(Locale.getDefault(), format, len);
    }

    /**
     * Calculate the file size
     */
    private long getTotalSize(final File cacheDir) {
        long totalSize = 0;
        File[] files;
        // A missing directory, or one that listFiles cannot read, counts as 0 bytes.
        if(cacheDir.exists()){
            files = cacheDir.listFiles();
            if(files == null) return 0;
            for(File file:files){
                // Recurses into subdirectories and adds file lengths in bytes, so the result
                // totals every file under the directory.
                if(file.isDirectory())totalSize+=getTotalSize(file);
                else totalSize+=file.length();
            }
        }
        return totalSize;
    }
}
