/* Stand-in for the Sophix hot-fix SDK (com.taobao.sophix, not served): replaces the hot-fix host.
 * SophixApplication hands the process on to the real Application named by @SophixEntry (creates it,
 * attaches it, makes it the process application, forwards onCreate); SophixManager loads no patch. */
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
