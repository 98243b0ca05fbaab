/*
 * Callbacks for a footprint editing screen: a saving indicator, content or error display, and a
 * deletion notice.
 */
package com.brivelin.sixfootPro.biz.trip.view;

import com.brivelin.sixfoot.lib.base.IBaseView;

public interface IFootprintEditView  extends IBaseView{

    void showSaving();

    void hideSaving();

    //足迹已删除
    void onFootprintDeleted();

    void showContent();

    //加载错误
    void showError();



}
