/* Stand-in for the XM ad SDK (com.dallara.fs, the "shadow" mediation's own source; its core is not
 * in the tree): its API as the mediation calls it. No ad is ever loaded: every load answers onError (no ad). */
package com.dallara.fs;

/** Creative kinds of a feed ad. */
public class MaterialType {
    public static final int ICON = 1;
    public static final int IMAGE = 2;
    public static final int IMAGE_GROUP = 3;
    public static final int VIDEO = 4;
}
