package com.brivelin.sixfootPro.biz.video.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.brivelin.sixfootPro.biz.video.StickerFragment;
import com.brivelin.sixfootPro.biz.video.StickerItemClickListener;
import com.brivelin.sixfootPro.biz.video.bean.ResponseEffectBean;

/**
 * The short-video recorder, as far as the code calls it: a host of the sticker pages that keeps
 * the sticker picked there. Its recording (camera, Qiniu recorder) is absent.
 */
public class VideoRecordActivity extends AppCompatActivity implements StickerItemClickListener {

    ResponseEffectBean sticker;

    @Override
    public void onClickStickItem(ResponseEffectBean effectBean) {
        sticker = StickerFragment.selectedId == effectBean.getId() ? effectBean : null;
    }
}
