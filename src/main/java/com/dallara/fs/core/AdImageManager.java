/* Stand-in for the XM ad SDK (com.dallara.fs, the "shadow" mediation's own source; its core is not
 * in the tree): its API as the mediation calls it. No ad is ever loaded: every load answers onError (no ad). */
package com.dallara.fs.core;

import android.content.Context;
import com.dallara.shadow.base.IImageLoader;
import com.dallara.shadow.base.IXMVideoView;
import java.io.IOException;

/** The SDK's image loader: it has no network loader here, so every load answers onException. */
public class AdImageManager {
    private static final AdImageManager instance = new AdImageManager();

    public static AdImageManager getInstance() {
        return instance;
    }

    /** A video view over Android's VideoView. */
    public IXMVideoView createVideoView(Context context) {
        return new SimpleVideoView(context);
    }

    /** Loads the url into the view (kept as it is when the load fails). */
    public void loadImage(Context context, final android.widget.ImageView view, String url) {
        loadImage(context, url, new IImageLoader.Callback() {
            @Override
            public void onResourceReady(android.graphics.drawable.Drawable drawable) {
                view.setImageDrawable(drawable);
            }

            @Override
            public void onException(Exception e) {
            }
        });
    }

    public void loadImage(Context context, String url, IImageLoader.Callback callback) {
        callback.onException(new IOException("no image loader for " + url));
    }
}
