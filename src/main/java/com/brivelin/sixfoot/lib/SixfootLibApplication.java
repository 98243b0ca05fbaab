/*
 * Application subclass that stores itself in a static field on creation and also hands itself to
 * BaseApp.appContext for shared code.
 */
package com.brivelin.sixfoot.lib;

import android.app.Application;

import com.example.common_lib.BaseApp;

public class SixfootLibApplication extends Application {
    private static SixfootLibApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BaseApp.appContext = this;
    }

    /**
     * 获取instance
     */
    public static SixfootLibApplication getInstance() {
        // Throws if called before onCreate has run, rather than returning null.
        if (null == instance) {
            throw new IllegalStateException("需要先初始化 SixfootLibApplication 类");
        }
        return instance;
    }

    public void logout(){

    }

    public void goLogin(){

    }
}
