/*
 * Callbacks for home-page ads: showing either of two ad bean types, an ad dialog built from text,
 * url and title, hiding the ad, or reporting a load failure with its error code and message.
 */
package com.brivelin.sixfootPro.biz.home.view;

import com.brivelin.sixfoot.lib.base.IBaseView;
import com.brivelin.sixfootPro.beans.HomepageAdBean;
import com.brivelin.v2.entity.ResponseSixfootADBean;

public interface HomeAdView extends IBaseView{
    void onAdLoadFailed(int errCode, String errMsg);
    void showHomepageAd(HomepageAdBean homepageAdBean);
    void showSixfootAd(ResponseSixfootADBean responseSixfootADBean);
    void showAdDialog(String text, String url, String title);
    void hideAd();
}
