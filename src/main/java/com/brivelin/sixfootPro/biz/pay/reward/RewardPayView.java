/*
 * Callbacks a reward presenter uses to push a single RewardBean, the reward list, or the pay
 * parameters returned for a reward onto the screen.
 */
package com.brivelin.sixfootPro.biz.pay.reward;

import com.brivelin.sixfoot.lib.base.IBaseView;
import com.brivelin.sixfoot.lib.net.response.RewardBean;

import java.util.ArrayList;

public interface RewardPayView extends IBaseView
{
    void showReward(RewardBean data);

    void showRewardList(ArrayList<RewardBean> data);

    void showPayParams(RewardBean data);
}
