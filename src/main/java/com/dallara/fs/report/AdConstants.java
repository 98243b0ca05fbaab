/* Stand-in for the XM ad SDK (com.dallara.fs, the "shadow" mediation's own source; its core is not
 * in the tree): its API as the mediation calls it. No ad is ever loaded: every load answers onError (no ad). */
package com.dallara.fs.report;

/** A reportable ad event: its code. */
public interface AdConstants {
    String getCode();
}
