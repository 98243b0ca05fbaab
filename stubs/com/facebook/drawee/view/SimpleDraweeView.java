// Stand-in for Fresco's SimpleDraweeView (com.facebook.fresco, whose decoders are native): an
// ImageView that shows the image at a URI. Bitmaps are decoded with BitmapFactory on a background
// thread (http(s), file and content URIs) and kept in Fresco's image pipeline cache.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleDraweeView extends AppCompatImageView {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private Uri mUri;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageURI(final Uri uri) {
        mUri = uri;
        if (uri == null) {
            setImageDrawable(null);
            return;
        }
        Bitmap cached = Fresco.getImagePipeline().getCachedBitmap(uri);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        final Context context = getContext().getApplicationContext();
        LOADER.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = open(context, uri)) {
                if (in != null) bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
                // An image that cannot be loaded leaves the view empty.
            }
            final Bitmap loaded = bitmap;
            if (loaded == null) return;
            Fresco.getImagePipeline().putCachedBitmap(uri, loaded);
            post(() -> {
                if (uri.equals(mUri)) setImageBitmap(loaded);
            });
        });
    }

    private static InputStream open(Context context, Uri uri) throws Exception {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) return new URL(uri.toString()).openStream();
        return context.getContentResolver().openInputStream(uri);
    }
}
