/*
 * Fills one list item's inline ad in place. A successful reply gets the height, width and unit id
 * this callback was built with and is stored on bean, and then only the adapter row at position is
 * redrawn. Failures and null replies change nothing. Unlike AdLoadCallback, no further request is
 * started.
 */
package com.brivelin.sixfootPro.biz.homepage;

import com.brivelin.sixfootPro.beans.MainPageBean;
import com.brivelin.v2.ApiCallback;
import com.brivelin.v2.entity.ResponseSixfootADBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;

class InadNotifyCallback extends ApiCallback {
    final HomePageFragment fragment;
    final int adHeight;
    final int adWidth;
    final String unitId;
    final MainPageBean.TargetDataBean bean;
    final int position;

    InadNotifyCallback(HomePageFragment fragment, int adHeight, int adWidth, String unitId, MainPageBean.TargetDataBean bean, int position) {
        this.fragment = fragment;
        this.adHeight = adHeight;
        this.adWidth = adWidth;
        this.unitId = unitId;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onSuccess(@Nullable Object o) {
        ResponseSixfootADBean responseSixfootADBean = (ResponseSixfootADBean) o;
        handleAd(responseSixfootADBean);
    }

    @Override
    public void onFailure(@NotNull Call call, @Nullable Throwable t) {

    }

    @Override
    public void onFinish() {

    }

    public void handleAd(@Nullable ResponseSixfootADBean responseSixfootADBean){
        if (responseSixfootADBean == null ){
            return;
        }
        responseSixfootADBean.setHeight(adHeight);
        responseSixfootADBean.setWidth(adWidth);
        responseSixfootADBean.setUnitId(unitId);
        bean.setInadBean(responseSixfootADBean);
        // Only this row is rebound, so position must still be the item's index in the adapter
        // list, or a different row is redrawn.
        fragment.adapter.notifyItemChanged(position);
    }
}
