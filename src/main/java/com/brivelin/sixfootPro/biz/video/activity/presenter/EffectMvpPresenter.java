/*
 * Declares the presenter requests for an effects screen: loading sticker, sound-effect and
 * footprint-sticker lists, and publishing a video with location data.
 */
package com.brivelin.sixfootPro.biz.video.activity.presenter;

public interface EffectMvpPresenter {

    /**
     * 获取表情列表
     */
    void getStickerList();

    /**
     * 获取音效列表
     */
    void getAudioEffectList();

    void getFootprintStickerList();

    /**
     * 发布视频
     */
    void publishVideo(String videoUrl, double recommendLat, double recommendLong, double recommendAlti, long recommendSpeedTime);
}
