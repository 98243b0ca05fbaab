/*
 * Handles the reply to one inline-ad request for a home-page item and then starts the next
 * request. On success the ad is sized as an adSize square and tagged with unitId. It is then
 * attached to bean and put into the banner pager one slot before position. On failure the bean is
 * only marked as loaded. Either path calls fragment.loadInlineAd again with the same items, adSize
 * and index, so requests run one after another, and failures are counted in the shared
 * fragment.lastPage.
 */
package com.brivelin.sixfootPro.biz.homepage;

import com.brivelin.sixfootPro.beans.MainPageBean;
import com.brivelin.v2.ApiCallback;
import com.brivelin.v2.entity.ResponseSixfootADBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;

class AdLoadCallback extends ApiCallback {
    final HomePageFragment fragment;
    final int adSize;
    final String unitId;
    final MainPageBean.TargetDataBean bean;
    final int position;
    final List items;
    final int index;

    AdLoadCallback(HomePageFragment fragment, int adSize, String unitId, MainPageBean.TargetDataBean bean, int position, List items, int index) {
        this.fragment = fragment;
        this.adSize = adSize;
        this.unitId = unitId;
        this.bean = bean;
        this.position = position;
        this.items = items;
        this.index = index;
    }

    @Override
    public void onSuccess(@Nullable Object o) {
        ResponseSixfootADBean responseSixfootADBean = (ResponseSixfootADBean) o;
        handleAd(responseSixfootADBean);
    }

    @Override
    public void onFailure(@NotNull Call call, @Nullable Throwable t) {
        // Failures share fragment.lastPage as a counter: at 0, 1 or 2 one more loadInlineAd call
        // is made, and from 3 on the chain ends here.
        if (fragment.lastPage >= 3){
            return;
        }
        fragment.lastPage++;
        try {
            bean.setAlreadyLoadAd(true);
            fragment.loadInlineAd(items, adSize, index);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {

    }

    public void handleAd(@Nullable ResponseSixfootADBean responseSixfootADBean){
        if (responseSixfootADBean == null){
            return;
        }
        responseSixfootADBean.setWidth(adSize);
        responseSixfootADBean.setHeight(adSize);
        responseSixfootADBean.setUnitId(unitId);
        bean.setAlreadyLoadAd(true);
        bean.setInadBean(responseSixfootADBean);
        if (fragment.adapter.pagerAdapter!=null){
            // position-1 gives the pager slot; addItem appends when that slot is at or past the
            // end of its list.
            fragment.adapter.pagerAdapter.addItem(bean, position-1);
        }

        fragment.loadInlineAd(items, adSize, index);
    }
}
