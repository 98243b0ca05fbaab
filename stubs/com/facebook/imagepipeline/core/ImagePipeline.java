// Stand-in for Fresco's image pipeline (com.facebook.fresco, whose decoders are native): the
// in-memory cache of the bitmaps SimpleDraweeView has loaded.
package com.facebook.imagepipeline.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.LruCache;

public class ImagePipeline {
    private final LruCache<Uri, Bitmap> mBitmapCache = new LruCache<Uri, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(Uri key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public Bitmap getCachedBitmap(Uri uri) {
        return mBitmapCache.get(uri);
    }

    public void putCachedBitmap(Uri uri, Bitmap bitmap) {
        mBitmapCache.put(uri, bitmap);
    }

    public void clearCaches() {
        mBitmapCache.evictAll();
    }
}
