/*
 * View contract for a home-page ad: showing a bean, showing a link by type, title and URL,
 * dismissing it, or reporting an error code with a message.
 */
package com.brivelin.sixfootPro.biz.home.contract;

import com.brivelin.sixfoot.lib.base.IBaseView;
import com.brivelin.sixfootPro.beans.HomepageAdBean;

public interface HomeAdView extends IBaseView{
    void showError(int code, String message);
    void showAd(HomepageAdBean bean);
    void showAdLink(String type, String title, String url);
    void dismissAd();
}
