/*
 * Callbacks driven by the collect presenter and its observers: sync start and finish, single and
 * batch uncollect results, collect results and toasts.
 */
package com.brivelin.sixfootPro.biz.home.view;

import com.brivelin.sixfoot.lib.base.IBaseView;

public interface FootprintCollectView extends IBaseView{

    void onCollectStart();

    void onFootprintUnCollected(long footprintId);

    void showToast(String text);

    void onFootprintsUnCollected(long... footprintIds);

    void onCollectFinish();

    void onFootprintCollected(long footprintId);
}
