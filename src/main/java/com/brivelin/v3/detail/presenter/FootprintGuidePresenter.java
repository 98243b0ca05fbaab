package com.brivelin.v3.detail.presenter;

import org.jetbrains.annotations.Nullable;

/**
 * Presenter for the footprint guide screen; detach drops the view so late results do nothing.
 */
public interface FootprintGuidePresenter {
    void modifyFootprint(long footCloudId, @Nullable String description);

    void deleteFootprint(long footCloudId, int position);

    void detach();
}
