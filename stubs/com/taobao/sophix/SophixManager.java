/* Stand-in for the Sophix hot-fix SDK (com.taobao.sophix, not served): replaces the hot-fix host.
 * SophixApplication hands the process on to the real Application named by @SophixEntry (creates it,
 * attaches it, makes it the process application, forwards onCreate); SophixManager loads no patch. */
package com.taobao.sophix;

import android.app.Application;

import com.taobao.sophix.listener.PatchLoadStatusListener;

/** Keeps the settings it is given; there is no patch server, so no patch is ever loaded. */
public class SophixManager {
    private static final SophixManager INSTANCE = new SophixManager();

    private Application context;
    private String appVersion;
    private boolean debug;
    private PatchLoadStatusListener listener;

    private SophixManager() {}

    public static SophixManager getInstance() { return INSTANCE; }

    public SophixManager setContext(Application context) { this.context = context; return this; }

    public SophixManager setAppVersion(String appVersion) { this.appVersion = appVersion; return this; }

    public SophixManager setSecretMetaData(String idSecret, String appSecret, String rsaSecret) { return this; }

    public SophixManager setEnableDebug(boolean enable) { this.debug = enable; return this; }

    public SophixManager setEnableFullLog() { return this; }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) { this.listener = listener; return this; }

    public void initialize() {}
}
