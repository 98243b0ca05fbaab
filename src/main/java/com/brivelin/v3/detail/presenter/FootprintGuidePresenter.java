package com.brivelin.v3.detail.presenter;

import com.brivelin.sixfootPro.biz.mvp.PresenterBase;

import org.jetbrains.annotations.Nullable;

/**
 * Presenter for the footprint guide screen; the detach method comes from PresenterBase.
 */
public interface FootprintGuidePresenter extends PresenterBase {
    void modifyFootprint3(long footCloudId, @Nullable String description);

    void deleteFootprint2(long footCloudId, int position);
}
