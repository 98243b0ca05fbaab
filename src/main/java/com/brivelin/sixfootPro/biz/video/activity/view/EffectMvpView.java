/*
 * Declares the callbacks a view gets from the effects presenter: sticker and sound-effect lists
 * grouped by name in a map, and showing or hiding a loading indicator.
 */
package com.brivelin.sixfootPro.biz.video.activity.view;

import com.brivelin.sixfootPro.biz.video.bean.ResponseEffectBean;
import com.brivelin.sixfootPro.biz.video.bean.ResponseSoundEffect;

import java.util.ArrayList;
import java.util.Map;

public interface EffectMvpView {

    /**
     * 绘制贴图的分组信息
     *
     * @param stickerList
     */
    void renderStickerList(Map<String, ArrayList<ResponseEffectBean>> stickerList);

    /**
     * 绘制音乐效果的列表信息
     *
     * @param listMap
     */
    void renderEffectList(Map<String, java.util.ArrayList<ResponseSoundEffect>> listMap);

    void showLoadingEffect();

    void hideLoadingEffect();
}
