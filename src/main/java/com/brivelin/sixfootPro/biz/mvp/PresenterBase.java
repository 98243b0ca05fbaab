/*
 * Presenter contract with a single loadData method that takes no arguments and returns nothing.
 */
package com.brivelin.sixfootPro.biz.mvp;

public interface PresenterBase
{
    void loadData();
}
