/* Stand-in for Umeng share (com.umeng.socialize, both SDK generations; not served): replaces the
 * share/login SDK. No platform app is installed here: a share or login to a platform answers
 * "not installed" through the callback (asynchronously, on the main looper); the system share
 * sheet (SHARE_MEDIA.MORE) is handed on to the app's own UMMoreHandler. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/** An image to share: a file, a URL, a drawable resource or a bitmap. */
public class UMImage implements UMediaObject {
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private final Context context;
    private File file;
    private String url;
    private int resId;
    private Bitmap bitmap;
    private UMImage thumb;

    public UMImage(Context context, File file) { this.context = context; this.file = file; }

    public UMImage(Context context, String url) { this.context = context; this.url = url; }

    public UMImage(Context context, int resId) { this.context = context; this.resId = resId; }

    public UMImage(Context context, Bitmap bitmap) { this.context = context; this.bitmap = bitmap; }

    public void setThumb(UMImage thumb) { this.thumb = thumb; }

    /** The image as a file: the file it was made from, or a cache file written from the bitmap. */
    public File k() {
        if (file == null && bitmap != null && context != null) {
            File out = new File(context.getCacheDir(), "umeng_share_" + System.identityHashCode(this) + ".img");
            try (java.io.FileOutputStream stream = new java.io.FileOutputStream(out)) {
                bitmap.compress(compressFormat, 100, stream);
                file = out;
            } catch (java.io.IOException e) {
                return new File("");
            }
        }
        return file != null ? file : new File("");
    }
}
