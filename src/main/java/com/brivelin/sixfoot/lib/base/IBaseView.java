/*
 * Callbacks a view offers for empty, loading and loaded states.
 */
package com.brivelin.sixfoot.lib.base;

public interface IBaseView {

    void showEmpty();

    void showLoading();

    void hideLoading();
}
