package com.brivelin.v3.detail.view;

import com.brivelin.sixfoot.lib.base.IBaseView;

import org.jetbrains.annotations.Nullable;

public interface IFootprintGuideView extends IBaseView {
    void showFootprintCount(int count);
    /**
     * The error may be null, so implementations need a fallback when no message text is given.
     */
    void showMessage2(@Nullable String error);

    void showLoading2();

    void hideLoading2();
}
