/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served): replaces the ad loaders. Every load
 * ends in "no ad": the listener's no-ad/error callback, posted to the main looper. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/** The view a native ad's video is bound to. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
