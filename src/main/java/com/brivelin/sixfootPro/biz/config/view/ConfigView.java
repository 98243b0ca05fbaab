package com.brivelin.sixfootPro.biz.config.view;

import com.brivelin.sixfoot.lib.base.IBaseView;

/**
 * Contract for the config screen. Each show call has no matching hide unless one is declared.
 */
public interface ConfigView extends IBaseView {
    void finishView();

    void showEmptyState();

    void hideEmptyState();

    void showHint(String message);

    void showInfo(String message);

    void showTitle(String message);

    void showError(String message);

    void showLvyeBindPrompt();

    void onLoggedOut();

    void showSubtitle(String message);

    void showMessage(String message);

    void showWarning(String message);

    void showSuccess(String message);
}
