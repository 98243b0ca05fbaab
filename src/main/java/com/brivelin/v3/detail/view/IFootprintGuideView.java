package com.brivelin.v3.detail.view;

import com.brivelin.sixfoot.lib.base.IBaseView;

import org.jetbrains.annotations.Nullable;

public interface IFootprintGuideView extends IBaseView {
    void showFootprintCount(int count);
    /**
     * The footprint's new description is saved. It may be null, so implementations need a
     * fallback when no text is given.
     */
    void onFootprintSaved(@Nullable String description);

    void onFootprintDeleteFailed();

    void onFootprintSaveFailed();
}
