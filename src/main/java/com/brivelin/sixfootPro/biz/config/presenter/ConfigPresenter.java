package com.brivelin.sixfootPro.biz.config.presenter;

import android.content.Context;

/**
 * Settings screen presenter (ConfigPresenterImpl): cache sizes and clearing, account rows, logout,
 * app version and map storage; results go back through ConfigView.
 */
public interface ConfigPresenter {
    void calculateCacheSize();

    void calculateMapCacheSize();

    void logout(boolean isLogoutTent);

    void clearCache();

    void clearMapCache();

    void showNickname();

    void checkLvyeBinding();

    void checkPhoneBinding();

    void showAppVersion();

    void navigateLvyeBind(Context context);

    void checkExternalStorage(Context context);

    void showMapStoragePath();

    void onProfileClicked();

    void detachView();
}
