/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served): replaces the ad loaders. Every load
 * ends in "no ad": the listener's no-ad/error callback, posted to the main looper. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/** One loaded template ad view (none is ever loaded here). */
public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) { super(context); }

    public void render() {}

    public void destroy() {}
}
