/*
 * Collects a circle's name, description and a cover picture from the gallery, and opens the second
 * step only when all three are present. chooseImage opens the picker; onActivityResult decodes the
 * chosen file, shows it and keeps it as JPEG bytes in mImageBytes, which onClickRight checks last.
 * The activity joins CircleActivityUtil's list in onCreate and leaves it in onDestroy, so those
 * two calls must stay paired.
 */
package com.belvivex.circlelib.module.create;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvivex.circlelib.R;
import com.belvivex.circlelib.base.CircleBaseTitleActivity;
import com.belvivex.circlelib.utils.CircleActivityUtil;
import com.belvivex.circlelib.utils.CircleGlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.ByteArrayOutputStream;

/**
 * First step of creating a circle: name, description and cover image, handed on to
 * CircleCreateSecondActivity. Registered with CircleActivityUtil so a successful submit in the second
 * step closes this one too.
 */
public class CircleCreateCircleFirstActivity extends CircleBaseTitleActivity {

    /**
     * Bound in onCreate right after setContentView, so they are null before that point.
     */
    EditText mEtName;
    EditText mEtDesc;
    ImageView mIvCover;

    /**
     * Null until a pick decodes; a later good pick replaces it, while a failed decode keeps the
     * previous bytes and preview.
     */
    private byte[] mImageBytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_activity_create_first);
        // Paired with removeActivity in onDestroy; a registered activity that is never removed
        // would stay in that list.
        CircleActivityUtil.getStance().addActivity(this);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtDesc = (EditText) findViewById(R.id.et_desc);
        mIvCover = (ImageView) findViewById(R.id.iv_cover);

        setTitleLeft(R.drawable.circle_back_icon);
        setTitleMiddle("创建圈子");
        setTitleRight("下一步");
        setTitleDivider(R.color.circle_divider_color);
    }

    /**
     * Gallery picker for one image, no camera, compressed (as the yueban screens pick their cover).
     */
    public void chooseImage(View view) {
        // Single mode with one as both minimum and maximum asks the picker for exactly one item,
        // and the request code here is the one onActivityResult filters on.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(new CircleGlideEngine())
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(false)
                .enableCrop(false)
                .compress(true)
                .isGif(false)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results of other requests return early, leaving the current cover
        // unchanged.
        if (resultCode != RESULT_OK || requestCode != PictureConfig.CHOOSE_REQUEST) {
            return;
        }
        // get(0) relies on the picker returning at least one item with RESULT_OK; an empty list
        // would throw here.
        LocalMedia media = PictureSelector.obtainMultipleResult(data).get(0);
        // The compressed file wins whenever compression ran, else the crop, else the original.
        String path;
        if (media.isCompressed()) {
            path = media.getCompressPath();
        } else if (media.isCut()) {
            path = media.getCutPath();
        } else {
            path = media.getPath();
        }
        // decodeFile returns null for a missing or undecodable file, which is why the null check
        // follows.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            shortToast("图片读取失败");
            return;
        }
        mIvCover.setImageBitmap(bitmap);
        // The bytes come from re-encoding the bitmap, not from the file, so they are JPEG whatever
        // format was picked.
        mImageBytes = getBytesByBitmap(bitmap);
    }

    public byte[] getBytesByBitmap(Bitmap bitmap) {
        // The buffer starts at the bitmap's raw pixel byte count; the stream grows on its own if
        // the encoding needs more.
        ByteArrayOutputStream stream = new ByteArrayOutputStream(bitmap.getByteCount());
        // Quality 100 adds no further loss on top of the picker's compression.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Checks run in the order name, description, cover, as CircleCreateSecondActivity needs all three.
     */
    @Override
    public void onClickRight() {
        // Trimming makes input of only spaces count as empty, and the trimmed text is what gets
        // passed on.
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            shortToast("请输入圈子名称");
            return;
        }
        String desc = mEtDesc.getText().toString().trim();
        if (TextUtils.isEmpty(desc)) {
            shortToast("请输入圈子简介");
            return;
        }
        // Checked last, so a missing name or description is reported before a missing cover.
        if (mImageBytes == null || mImageBytes.length == 0) {
            shortToast("请选择圈子封面");
            return;
        }
        // Reached only with a non-empty name, a non-empty description and at least one image byte.
        CircleCreateSecondActivity.launch(this, name, desc, mImageBytes);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the list no longer holds this activity while it is
        // torn down.
        CircleActivityUtil.getStance().removeActivity(this);
        super.onDestroy();
    }
}
