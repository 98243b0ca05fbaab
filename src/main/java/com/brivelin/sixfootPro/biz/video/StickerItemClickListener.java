/*
 * Callback receiving the tapped sticker bean on both selection and deselection.
 */
package com.brivelin.sixfootPro.biz.video;

import com.brivelin.sixfootPro.biz.video.bean.ResponseEffectBean;

public interface StickerItemClickListener {
    void onClickStickItem(ResponseEffectBean effectBean);
}
