/*
 * Presenter contract for rewards: request pay parameters, request the reward list, and start
 * WeChat payment for a RewardBean.
 */
package com.brivelin.sixfootPro.biz.pay.reward;

import com.brivelin.sixfoot.lib.net.response.RewardBean;

public interface RewardPayPresenter
{
    void requestPayParams(String rid, String payWay, String mapKey, String id);

    void requestRewardList();

    void requestWechatPay(RewardBean reward);

}
