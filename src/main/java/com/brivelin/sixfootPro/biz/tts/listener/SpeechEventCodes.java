/*
 * Message what codes shared by the speech listeners and their Handler receivers.
 */
package com.brivelin.sixfootPro.biz.tts.listener;

public interface SpeechEventCodes {
    int FLAG_NONE = 0;
    /**
     * 播放进度更新
     */
    int MSG_PROGRESS = 1;


    /**
     * 合成数据到达
     */
    int MSG_DATA = 2;
    int MSG_DATA_ALT = MSG_DATA;
}
