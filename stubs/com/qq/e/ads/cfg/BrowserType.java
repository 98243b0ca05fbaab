/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served): replaces the ad loaders. Every load
 * ends in "no ad": the listener's no-ad/error callback, posted to the main looper. */
package com.qq.e.ads.cfg;

/** Where a clicked ad's page opens. */
public enum BrowserType {
    Default, Inner, Sys
}
