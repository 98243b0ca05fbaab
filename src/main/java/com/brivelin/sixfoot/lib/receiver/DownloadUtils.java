package com.brivelin.sixfoot.lib.receiver;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads the new version's package from the upgrade dialog through the system DownloadManager,
 * with a notification titled with the app's name. The file lands in the app's Downloads folder.
 */
public class DownloadUtils {

    public DownloadUtils(Context context, String url, String title) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(title)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                        uri.getLastPathSegment() != null ? uri.getLastPathSegment() : title + ".apk");
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}
