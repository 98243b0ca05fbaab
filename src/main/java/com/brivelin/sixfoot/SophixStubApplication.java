/*
 * Application entry point that sets up the SophixManager patch system inside attachBaseContext. It
 * wraps both the attach and create callbacks in begin/end instrumentation calls. initSophix
 * configures the manager with the build's version name, disables debug mode, turns on full logging
 * and installs a listener that logs each load outcome. It then calls initialize and logs the
 * version.
 */
package com.brivelin.sixfoot;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Keep;

import com.example.common_lib.tools.MyBuildConfig;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

/**
 * 阿里云 Sophix 热修复入口。
 */
@NBSInstrumented
public class SophixStubApplication extends SophixApplication {

    public static final String TAG = "SophixStubApplication";

    /**
     * SophixEntry names SixfootApp as the application class to run, and Keep stops code shrinking
     * from removing this otherwise empty class.
     */
    @SophixEntry(SixfootApp.class)
    @Keep
    public static class RealApplicationStub {
    }

    @Override
    public void attachBaseContext(Context base) {
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        SystemClock.elapsedRealtime();
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the base context is already attached when the
        // manager receives this application through setContext.
        initSophix();
        NBSAppInstrumentation.attachBaseContextEndIns();
    }

    @Override
    public void onCreate() {
        NBSAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();
        NBSAppInstrumentation.applicationCreateEndIns();
    }

    public final void initSophix() {
        String version = MyBuildConfig.INSTANCE.getVersionName();
        SophixManager.getInstance().setContext(this)
                .setAppVersion(version)
                // 不传 clientId / clientSecret / RSA（补丁包签名校验）
                .setSecretMetaData(null, null, null)
                .setEnableDebug(false)
                .setEnableFullLog()
                .setPatchLoadStatusStub((PatchLoadStatusListener) (mode, code, info, handlePatchVersion) -> {
                    // Listener outcomes: code 1 is logged as a successful load, code 12 as a
                    // preload that takes effect after restart. Every other code is logged as an
                    // error together with its info text.
                    if (code == 1) {
                        Log.i(TAG, "[Sophix] 补丁加载成功");
                    } else if (code == 12) {
                        Log.i(TAG, "[Sophix] 补丁预加载成功，重启应用生效");
                    } else {
                        Log.e(TAG, "[Sophix] 补丁加载失败: code=" + code + ", info=" + info);
                    }
                }).initialize();
        Log.d(TAG, "[Sophix] 初始化完成，版本: " + version);
    }
}
