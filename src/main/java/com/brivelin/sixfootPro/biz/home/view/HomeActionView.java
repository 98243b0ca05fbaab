/*
 * Callbacks for a home action screen: load start and finish, messages, dialogs with title, message
 * and text, errors and retry.
 */
package com.brivelin.sixfootPro.biz.home.view;

public interface HomeActionView {

    void onLoadStart();

    void showMessage(String message);

    void showDialog(String title, String message, String text);

    void onLoadFinish();

    void showError(String message);

    void onRetry();

}
