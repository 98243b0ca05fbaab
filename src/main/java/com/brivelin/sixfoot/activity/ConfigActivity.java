/*
 * Runs the settings screen. On creation it binds views and measures two cache directories on a
 * background task, appending their sizes to the clear-cache rows. It then adjusts rows for guests
 * and phone binding, restores the auto-add-image switch and shows the free space for map storage.
 * Most click handlers record an event tag and then start another activity. Two handlers clear a
 * cache through a BackgroundTask that keeps a progress dialog up until onResult. One handler
 * changes where map tiles are stored: the path lives in TileFileUtils, is mirrored in preferences
 * under "mapStoragePath", and is read back by updateStorageSpace after each change.
 */
package com.brivelin.sixfoot.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.kyleduo.switchbutton.SwitchButton;
import com.obverio.maps.applib.utils.TileFileUtils;
import com.obverio.maps.applib.utils.TrackStatsDisplay;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.events.EventBindMobilePhone;
import com.brivelin.sixfoot.task.BackgroundTask;
import com.brivelin.sixfoot.http.SixfootFactory;
import com.brivelin.sixfoot.utils.PreferenceUtils;

import java.io.File;
import java.util.Locale;

public class ConfigActivity extends BaseActivity2 {
    /**
     * These package-private fields are filled by the ViewBinder during ButterKnife.bind in
     * onCreate, and they are null before that call.
     */
    @Bind(R.id.tv_clear_cache)
    TextView tvClearCache;
    @Bind(R.id.tv_clear_map_cache)
    TextView tvClearMapCache;
    @Bind(R.id.view_bind_account)
    View viewBindAccount;
    @Bind(R.id.spilt_modify_profile)
    View spiltModifyProfile;
    @Bind(R.id.tv_modify_profile)
    TextView tvModifyProfile;
    @Bind(R.id.switch_auto_add_image)
    SwitchButton switchAutoAddImage;
    @Bind(R.id.tv_glasses)
    TextView tvGlasses;
    @Bind(R.id.tv_storage_path)
    TextView tvStoragePath;
    @Bind(R.id.ll_storage_path)
    LinearLayout llStoragePath;
    @Bind(R.id.tv_storage_space)
    TextView tvStorageSpace;
    @Bind(R.id.tv_about)
    TextView tvAbout;
    @Bind(R.id.tv_feedback)
    TextView tvFeedback;
    @Bind(R.id.tv_logout)
    TextView tvLogout;
    @Bind(R.id.tv_bind_account)
    TextView tvBindAccount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before every field access below, because the fields stay null until it
        // runs.
        ButterKnife.bind(this);
        de.greenrobot.a.c_2.a().a(this);
        setToolbarTitle("设置");
        initToolbar();

        /*
        取缓存大小
         */
        final File glideCacheDir = com.bumptech.glide.l.a(this);
        final File mapCacheDir = new File(TileFileUtils.getRootDir(), "map");
        // The sizes are computed in doInBackground because computeDirectorySize walks every file
        // recursively.
        new BackgroundTask<String[]>(this) {

            @Override
            protected String[] doInBackground() {
                return loadCacheSizes();
            }

            protected String[] loadCacheSizes() {
                return new String[]{formatCacheSize(glideCacheDir), formatCacheSize(mapCacheDir)};
            }

            @Override
            protected void onResult(String[] cacheSizes) {
                // This appends rather than replaces, so the row's layout text gains a suffix such
                // as " (3 M)"; the clear handlers later reset the text to a string resource, which
                // drops the suffix.
                tvClearCache.setText(tvClearCache.getText().toString() + cacheSizes[0]);
                tvClearMapCache.setText(tvClearMapCache.getText().toString() + cacheSizes[1]);
            }
        }.execute();

        // Guests see the logout row relabelled as login, and onClickLogout makes the same isGuest
        // check to open LoginActivity instead of logging out.
        if (SixfootApp.getInstance().isGuest()) {
            tvLogout.setText("登录");
        }

        updateBindViews();

        // The stored value defaults to true when "autoAddImage" is absent; saveAutoAddImage writes
        // this same key.
        switchAutoAddImage.a(PreferenceUtils.getPreferences(this).getBoolean("autoAddImage", true), false);
        // The listener is set after the initial state is applied, so it only writes later changes.
        switchAutoAddImage.setOnCheckedChangeListener(this::saveAutoAddImage);

        updateStorageSpace();

        updateStoragePathVisibility();
    }



    /**
     * commit writes the preference synchronously on the calling thread, which here is the main
     * thread.
     */
    private void saveAutoAddImage(CompoundButton compoundButton, boolean b) {
        PreferenceUtils.getEditor(this).putBoolean("autoAddImage", b).commit();
    }


    /**
     * Below KitKat the row keeps its layout visibility, since getExternalFilesDirs is not called.
     * From KitKat on, the row shows only with at least two entries and no null one: [internal, sd
     * card] shows it, while [internal] or [internal, null] hides it.
     */
    private void updateStoragePathVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File[] externalFilesDirs = getExternalFilesDirs(""); // 第一项为内部存储
            if (externalFilesDirs == null || externalFilesDirs.length <= 1) {
                llStoragePath.setVisibility(View.GONE);
            } else {
                // 判断是否有可用的外部存储，如果为null，则不允许用户选择
                for (File file : externalFilesDirs) {
                    if (file == null) {
                        llStoragePath.setVisibility(View.GONE);
                        return;
                    }
                }
                llStoragePath.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null or empty stored path means internal storage, so space is measured on the primary
     * external storage directory; otherwise it is measured on the chosen path. The text gives free
     * space first, then total, both through TrackStatsDisplay.formatSize.
     */
    private void updateStorageSpace() {
        File dir;
        String tilePath = TileFileUtils.getMapStoragePath();
        if (TextUtils.isEmpty(tilePath)) {
            tvStoragePath.setText("内置存储");
            dir = Environment.getExternalStorageDirectory();
        } else {
            dir = new File(tilePath);
            tvStoragePath.setText("外部存储");
        }
        String storageTotalSpace = TrackStatsDisplay.formatSize(dir.getTotalSpace());
        String storageFreeSpace = TrackStatsDisplay.formatSize(dir.getFreeSpace());
        tvStorageSpace.setText(String.format(Locale.getDefault(), "当前剩余空间：%s/%s", storageFreeSpace, storageTotalSpace));
    }

    /**
     * This reads the user's is_bound_phone_number flag first, so a user object must be set. The
     * guest check after it overrides the first block, hiding the bind row along with
     * tvModifyProfile and spiltModifyProfile.
     */
    private void updateBindViews() {
        if (!SixfootApp.getInstance().getUser().is_bound_phone_number) {
            tvBindAccount.setVisibility(View.VISIBLE);
            viewBindAccount.setVisibility(View.VISIBLE);
        } else {
            tvBindAccount.setVisibility(View.GONE);
            viewBindAccount.setVisibility(View.GONE);
        }

        if (SixfootApp.getInstance().isGuest()) {
            tvModifyProfile.setVisibility(View.GONE);
            spiltModifyProfile.setVisibility(View.GONE);

            tvBindAccount.setVisibility(View.GONE);
            viewBindAccount.setVisibility(View.GONE);
        }
    }

    /**
     * This reapplies the bind-row visibility whenever the handler receives an
     * EventBindMobilePhone, so the screen updates without being recreated.
     */
    public void onEventMainThread(EventBindMobilePhone event) {
        updateBindViews();
    }

    @OnClick(R.id.tv_bind_account)
    void onClickBind() {
        startActivity(new Intent(ConfigActivity.this, PhoneNumberVerifyActivity.class)
                .putExtra("title", "绑定手机号")
                .putExtra("action", 3));
        com.umeng.a.c_2.onEvent(this, "Setting_bindAccount");

    }

    @OnClick(R.id.tv_help)
    void onClickHelp() {
        com.umeng.a.c_2.onEvent(this, "Setting_help");
        startActivity(new Intent(ConfigActivity.this, WebPageActivity.class)
                .putExtra("url", "http://www.helpdesk.example/doc/help/"));

    }


    @OnClick(R.id.ll_storage_path)
    void onClickStoragePath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final File[] externalFilesDirs = getExternalFilesDirs("");
            final CharSequence[] items = new CharSequence[externalFilesDirs.length];
            final CharSequence[] values = new CharSequence[externalFilesDirs.length];
            final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            int checkedItem = 0;
            // Builds parallel arrays: items holds labels and values holds paths. A dir under the
            // primary external storage root maps to that root path with the internal label. Any
            // other dir keeps its own path and gets the external label plus its index, so index 1
            // gives "外部存储1". A null entry ends the method before any dialog is shown.
            for (int i = 0; i < externalFilesDirs.length; i++) {
                if (externalFilesDirs[i] == null) {
                    return;
                }
                String absolutePath = externalFilesDirs[i].getAbsolutePath();
                if (absolutePath.startsWith(externalStoragePath)) {
                    values[i] = externalStoragePath;
                    items[i] = "内部存储";
                } else {
                    values[i] = externalFilesDirs[i].getAbsolutePath();
                    items[i] = "外部存储" + i;
                }
                // checkedItem becomes the last index whose dir path starts with the stored map
                // path, and stays 0 (the first entry) when no path is stored or none matches.
                if (TileFileUtils.getMapStoragePath() != null && absolutePath.startsWith(TileFileUtils.getMapStoragePath())) {
                    checkedItem = i;
                }
            }
            new com.afollestad.materialdialogs.h.a_2(this)
                    .a("选择地图存储位置")
                    .a(items)
                    .e("取消")
                    .a(checkedItem, new com.afollestad.materialdialogs.h.g() {
                        @Override
                        public boolean a(com.afollestad.materialdialogs.h materialDialog, View view, int i, CharSequence charSequence) {
                            // Choosing the internal root stores null instead of its path, so
                            // updateStorageSpace falls back to internal storage; any other choice
                            // stores that dir's absolute path.
                            String path = values[i].toString();
                            if (path.equals(externalStoragePath))
                                path = null;
                            // TileFileUtils is updated before updateStorageSpace runs, because
                            // that method reads the path back from TileFileUtils.
                            TileFileUtils.setMapStoragePath(path);
                            PreferenceUtils.getEditor(ConfigActivity.this).putString("mapStoragePath", path).commit();
                            updateStorageSpace();
                            return false;
                        }
                    })
                    .i();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        de.greenrobot.a.c_2.a().d(this);
    }

    @OnClick(R.id.tv_modify_profile)
    void onClickModifyProfile() {
        com.umeng.a.c_2.onEvent(this, "Setting_profile");
        startActivity(new Intent(ConfigActivity.this, CompleteProfileActivity.class).putExtra("action", 1));
    }

    @OnClick(R.id.tv_glasses)
    void onClickGlasses() {
        startActivity(new Intent(ConfigActivity.this, GLassesActivity.class));
    }

    @OnClick(R.id.tv_about)
    void onClickAbout() {
        startActivity(new Intent(ConfigActivity.this, AboutActivity.class));

        com.umeng.a.c_2.onEvent(this, "Setting_about");
    }

    @OnClick(R.id.tv_feedback)
    void onClickFeedback() {
        com.umeng.a.c_2.onEvent(this, "Setting_feedback");
        com.umeng.fb.j.b_2.a("com.brivelin.sixfoot");
        com.umeng.fb.a_2 fb = new com.umeng.fb.a_2(ConfigActivity.this);
        fb.i();
        fb.f();
    }

    @OnClick(R.id.tv_recommend)
    void onClickRecommendSixfoot() {
        // Tries the store app's market URI first, and if no activity handles it, opens the web
        // store page with ACTION_VIEW instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.brivelin.sixfoot")));
        } catch (ActivityNotFoundException e) {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.brivelin.sixfoot"));
            startActivity(sendIntent);
        }
    }

    /**
     * 清理缓存
     */
    @OnClick(R.id.tv_clear_cache)
    void onClickCache() {
        com.umeng.a.c_2.onEvent(this, "Setting_clearCache");
        // The progress dialog shown here is hidden only in onCacheCleared, after the background
        // work returns.
        showProgressDialog();
        new BackgroundTask<Void>(this) {
            @Override
            protected void onResult(Void aVoid) {
                onCacheCleared(aVoid);
            }
            @Override
            protected Void doInBackground() {
               return clearCache();
            }


            // Runs off the main thread: it deletes the directory returned by
            // com.bumptech.glide.l.a, the same one measured in onCreate, then clears Fresco's
            // image pipeline caches.
            protected Void clearCache() {
                File cacheDir = com.bumptech.glide.l.a(ConfigActivity.this);
                com.bumptech.glide.l.b(ConfigActivity.this).l();
                // 在后台线程,此操作需要时间,然后再到主线程中执行刷新界面
                TileFileUtils.deleteDirectory(cacheDir);
                Fresco.getImagePipeline().clearCaches();
                return null;
            }

            // Resets the row text to the plain string resource, replacing the size suffix appended
            // in onCreate, before hiding the dialog.
            protected void onCacheCleared(Void aVoid) {
                com.bumptech.glide.l.b(ConfigActivity.this).k();
                Toast.makeText(ConfigActivity.this, R.string.cache_clear_finish, Toast.LENGTH_LONG).show();
                tvClearCache.setText(R.string.config_cache_clear_glide);

                hideProgressDialog();
            }
        }.execute();
    }

    @OnClick(R.id.tv_logout)
    void onClickLogout() {
        com.umeng.a.c_2.onEvent(this, "Setting_logout");

        // Guests get LoginActivity started on top of this screen with no state cleared, while
        // signed-in users go through logout.
        if (SixfootApp.getInstance().isGuest())
            startActivity(new Intent(ConfigActivity.this, LoginActivity.class));
        else {
            logout();
        }
    }

    /**
     * Saved login info and the in-memory user are cleared, and the rest adapter refreshed, before
     * LoginActivity starts, so the new screen finds no user. NEW_TASK with CLEAR_TASK makes
     * LoginActivity the root of a fresh task and finishes this and every other activity of the old
     * task.
     */
    private void logout() {
        PreferenceUtils.clearLoginInfo(this);
        SixfootApp.getInstance().setUser(null);
        SixfootFactory.getSixfootRetrofit().refreshRestAdapter(false);
        Intent itIntent = new Intent(this, LoginActivity.class);
        itIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(itIntent);
    }

    /**
     * 清理离线地图
     */
    @OnClick(R.id.tv_clear_map_cache)
    void onClickMapCache() {
        // Files are deleted only from the dialog's b callback, while c just calls its superclass.
        com.umeng.a.c_2.onEvent(this, "Setting_clearOfflineMap");
        new com.afollestad.materialdialogs.h.a_2(ConfigActivity.this)
                .a(android.R.string.dialog_alert_title)
                .j(R.string.confirm_cache_clear_map)
                .v(android.R.string.ok)
                .D(android.R.string.cancel)
                .a(new com.afollestad.materialdialogs.h.b_2() {
                    @Override
                    public void b(com.afollestad.materialdialogs.h materialDialog) {
                        super.b(materialDialog);
                        showProgressDialog();
                        new BackgroundTask<Void>(ConfigActivity.this) {
                            @Override
                            protected void onResult(Void aVoid) {
                                onMapCacheCleared(aVoid);
                            }

                            @Override
                            protected Void doInBackground() {
                                return clearMapCache();
                            }


                            protected Void clearMapCache() {
                                // Deletes TileFileUtils.getRootDir()/map, the same directory whose
                                // size onCreate shows, while the progress dialog stays up until
                                // onMapCacheCleared.
                                TileFileUtils.deleteDirectory(new File(TileFileUtils.getRootDir(), "map"));
                                return null;
                            }

                            protected void onMapCacheCleared(Void aVoid) {
                                Toast.makeText(ConfigActivity.this, R.string.cache_clear_finish, Toast.LENGTH_LONG).show();
                                tvClearMapCache.setText(R.string.config_cache_clear_map);

                                hideProgressDialog();
                            }
                        }.execute();
                    }

                    @Override
                    public void c(com.afollestad.materialdialogs.h materialDialog) {
                        super.c(materialDialog);
                    }
                }).i();
    }

    /**
     * Integer division drops fractions. For example, 3,500,000 bytes gives 3417 KB, which exceeds
     * 1024 and becomes " (3 M)". Exactly 1024 KB stays " (1024 KB)", and anything under 1 KB shows
     * " (0 KB)". The leading space suits appending to the row label.
     */
    private String formatCacheSize(File cacheDir) {
        long cacheSize = computeDirectorySize(cacheDir);
        cacheSize = cacheSize / 1024; // cacheSize以KB为单位
        String pattern = " (%d KB)";
        if (cacheSize > 1024) {
            cacheSize = cacheSize / 1024; // cacheSize以MB为单位
            pattern = " (%d M)";
        }

        return String.format(pattern, cacheSize);
    }

    /**
     * Sums file lengths recursively. A missing path returns 0, and a path whose listFiles returns
     * null, such as a plain file, also adds 0 rather than its own length.
     */
    private long computeDirectorySize(File path) {
        long cacheSize = 0L;
        if (path.exists()) {
            File[] files = path.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                cacheSize += files[i].isDirectory() ? computeDirectorySize(files[i]) : files[i].length();
            }
        }

        return cacheSize;
    }


}
