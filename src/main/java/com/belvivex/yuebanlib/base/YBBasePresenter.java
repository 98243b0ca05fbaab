package com.belvivex.yuebanlib.base;

/**
 * Minimal presenter contract: an isActive check plus a destroyView teardown hook.
 */
public interface YBBasePresenter {

    boolean isActive();

    void destroyView();
}
