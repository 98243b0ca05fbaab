/*
 * The static starter stores a listener in a shared static field and launches this activity with
 * type 6 and a download id. On start, the activity reads that id's download record and, if the APK
 * file exists, parses it for its label and icon. It then passes name, icon, path, size and the
 * listener to j.r().a(...). When the record or the archive cannot be read, the failure path calls
 * the listener or, without one, reports the id through j.g().
 */
package com.ss.android.downloadlib.guide.install;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.ss.android.downloadlib.a.j;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.f.d_2;
import com.ss.android.socialbase.appdownloader.c.m;
import com.ss.android.socialbase.downloader.downloader.f;
import com.ss.android.socialbase.downloader.e.a_2;
import com.ss.android.socialbase.downloader.m.g;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallGuideActivity extends TTDelegateActivity {

    /**
     * Static, so only one listener is held: a second start replaces it, and both the prompt and
     * the failure path use whichever was stored last.
     */
    private static m b;

    public static void a(int downloadInfoId,
                         @NonNull m listener) {
        b = listener;

        final Intent intent = new Intent(j.a(), InstallGuideActivity.class);
        // The flag lets startActivity work from the context returned by j.a(), which need not be
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", 6);
        intent.putExtra("download_info_id", downloadInfoId);
        j.a().startActivity(intent);
    }

    @Override
    protected void a() {
        // The intent is fetched only when the field is still unset; any type other than 6,
        // including the default 0 when the extra is missing, does nothing.
        if (a == null) {
            a = getIntent();
        }
        final int type = a.getIntExtra("type", 0);
        if (type == 6) {
            final int downloadInfoId = a.getIntExtra("download_info_id", 0);
            final String downloadPath = b(downloadInfoId);
            final long totalBytes = d_2.m(downloadInfoId);

            com.ss.android.socialbase.downloader.g.c_2 downloadInfo = f.a(j.a()).h(downloadInfoId);
            if (downloadInfo == null) {
                a(downloadInfoId);
                return;
            }

            String appName = downloadInfo.h();
            Drawable appIcon = null;

            final File apkFile = new File(downloadInfo.k(), downloadInfo.h());
            if (apkFile.exists()) {
                final PackageManager packageManager = j.a().getPackageManager();
                PackageInfo packageInfo = null;
                try {
                    packageInfo = packageManager.getPackageArchiveInfo(
                            apkFile.getAbsolutePath(), com.ss.android.socialbase.appdownloader.d_2.a());
                } catch (Exception ignore) {
                }
                // A parse exception is swallowed and leaves packageInfo null, so an unreadable
                // archive ends in the failure path just like a missing record.
                if (packageInfo == null || packageInfo.applicationInfo == null) {
                    a(downloadInfoId);
                    return;
                }
                // Pointing publicSourceDir at the archive lets loadLabel and getApplicationIcon
                // read the APK's own resources. If the file is absent, the record's name is kept
                // and the icon stays null.
                packageInfo.applicationInfo.publicSourceDir = apkFile.getAbsolutePath();
                appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                appIcon = packageManager.getApplicationIcon(packageInfo.applicationInfo);
            }

            c_2.b();
            j.r().a(this, downloadInfoId, appName, appIcon,
                    downloadPath, totalBytes, b);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        j.r().a();
    }

    private void a(int downloadInfoId) {
        if (b != null) {
            b.a();
        } else {
            final JSONObject extra = new JSONObject();
            try {
                extra.putOpt("download_info_id", downloadInfoId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            j.g().a(null, new a_2(
                    0, extra.toString()), 6);
        }
    }

    private String b(int downloadInfoId) {
        // Checks run in the order b, d, c, a, and the first true one picks the path source; when
        // none holds, the empty string is returned.
        String downloadPath = "";
        if (g.b()) {
            downloadPath = d_2.f(downloadInfoId);
        } else if (g.d()) {
            downloadPath = d_2.g(downloadInfoId);
        } else if (g.c()) {
            downloadPath = d_2.h(downloadInfoId);
        } else if (g.a()) {
            downloadPath = d_2.i(downloadInfoId);
        }
        return downloadPath;
    }
}
