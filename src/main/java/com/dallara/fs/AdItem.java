/* Stand-in for the XM ad SDK (com.dallara.fs, the "shadow" mediation's own source; its core is not
 * in the tree): its API as the mediation calls it. No ad is ever loaded: every load answers onError (no ad). */
package com.dallara.fs;

/** One image of an ad. */
public interface AdItem {
    String getUrl();

    int getWidth();

    int getHeight();
}
