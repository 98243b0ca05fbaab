/*
 * Builds a share card for an event: a QR code for the server domain joined with the share path,
 * the event image, and the event name. The user can send a JPEG snapshot of the card to WeChat,
 * WeChat Moments, QQ or Qzone, or save it to external storage. onCreate binds the views, and when
 * the intent carries extras, initView fills the card and wires the buttons. Every share and save
 * goes through the shared file field, so the first snapshot written to disk is reused by later
 * actions instead of capturing the card again.
 */
package com.belvivex.yuebanlib.module.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.net.SixfootRetrofit;
import com.brivelin.sixfoot.lib.utils.ShareUtils;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.belvivex.yuebanlib.R;
import com.belvivex.circlelib.utils.CircleImageUtils;
import com.belvivex.circlelib.utils.CirclePixelUtil;
import com.belvivex.circlelib.utils.CircleQRCodeUtil;

import java.io.File;

/**
 * @Description: 创建二维码分享
 */
public class YBCreateQRCodeActivity extends BaseToolbarActivity implements View.OnClickListener {

    ImageView mQRImg;
    ImageView mIconImg;
    ImageView mShareWx;
    ImageView mShareWxFriend;
    ImageView mShareQq;
    ImageView mShareQqZone;
    ImageView mSave;
    TextView mTitle;
    CardView mCardView;
    private String mImageUrl;
    private String mShareUrl;
    private String mName;
    /**
     * Measured height of the icon, also used as its width so the icon is square.
     */
    private int mImgHeight;
    /**
     * Snapshot destination in the sixfootAlbum folder. It is null until the first share or save,
     * and afterwards points at the path built from mName.
     */
    private File file;
    private String mDesc;

    /**
     * Only the four strings are passed; NEW_TASK allows starting from a non-activity context.
     */
    public static void launch(Context context, String name, String shareUrl, String imageUrl, String desc) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("shareUrl", shareUrl);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("desc", desc);

        Intent intent = new Intent(context, YBCreateQRCodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.yb_activity_create_qrcode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQRImg = findViewById(R.id.iv_qrcode);
        mIconImg = findViewById(R.id.iv_circle);
        mTitle = findViewById(R.id.tv_title);
        mShareWx = findViewById(R.id.iv_weixin);
        mShareWxFriend = findViewById(R.id.iv_weixin_friend);
        mShareQq = findViewById(R.id.iv_qq);
        mShareQqZone = findViewById(R.id.iv_qq_zone);
        mSave = findViewById(R.id.iv_save);
        mCardView = findViewById(R.id.card_view);
        if (parseIntent()) {
            initView();
        } else {
            finish();
        }
    }

    private boolean parseIntent() {
        Intent intent = getIntent();
        if (null == intent) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (null == extras) {
            return false;
        }
        // Missing keys fall back to empty strings, so these fields are non-null for the later
        // concatenation and replace calls.
        mName = extras.getString("name", "");
        mShareUrl = extras.getString("shareUrl", "");
        mImageUrl = extras.getString("imageUrl", "");
        mDesc = extras.getString("desc", "");

        return true;
    }

    private void initView() {
        setTitle("活动分享");
        mTitle.setText(mName);
        showBack();
        initListener();
        showQR();
    }

    private void initListener() {
        mShareWx.setOnClickListener(this);
        mShareWxFriend.setOnClickListener(this);
        mShareQq.setOnClickListener(this);
        mShareQqZone.setOnClickListener(this);
        mSave.setOnClickListener(this);
    }

    private void showQR() {
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.yb_sixfoot_icon);
        // Rewrites the field in place, so showQR runs only once per instance; a second call would
        // add the domain twice.
        mShareUrl = SixfootRetrofit.domain + mShareUrl;
        // The QR bitmap is drawn at 100 dp converted to pixels, with the app icon bitmap as its
        // logo.
        Bitmap bitmap = CircleQRCodeUtil.createQRCodeBitmap(mShareUrl, CirclePixelUtil.dp2px(100.0F), logo, "0", 0.28f);
        mQRImg.setImageBitmap(bitmap);

        // make the icon square once its height is known
        ViewTreeObserver vto = mIconImg.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this a one-shot callback, so setting new
                // layout params below does not trigger it again.
                mIconImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mImgHeight = mIconImg.getHeight();
                // The new params replace those from the layout file and keep only horizontal
                // centering; e.g. a measured height of 180 px gives a 180 x 180 icon.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mImgHeight, mImgHeight);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mIconImg.setLayoutParams(params);
            }
        });
        GlideUtils.loadImage(mImageUrl, mIconImg);
    }

    @Override
    public void onClick(View v) {
        // Each share button first writes a snapshot of the card to file. saveImage2file assigns
        // file on every path, so the exists check fails only when the write was skipped, and then
        // nothing is shared.
        if (v.getId() == R.id.iv_weixin) {
            saveImage2file();
            if (file.exists()) {
                ShareUtils.doShareImage(this, file, SHARE_MEDIA.WEIXIN);
            }
        } else if (v.getId() == R.id.iv_weixin_friend) {
            saveImage2file();
            if (file.exists()) {
                ShareUtils.doShareImage(this, file, SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        } else if (v.getId() == R.id.iv_qq) {
            saveImage2file();
            if (file.exists()) {
                ShareUtils.doShareImage(this, file, SHARE_MEDIA.QQ);
            }
        } else if (v.getId() == R.id.iv_qq_zone) {
            saveImage2file();
            if (file.exists()) {
                ShareUtils.doShareImage(this, file, SHARE_MEDIA.QZONE);
            }
        } else if (v.getId() == R.id.iv_save) {
            // An earlier share or save already wrote the card, so only the location is reported.
            if (file != null && file.exists()) {
                ToastGlobal.showToast("保存至/6foots/sixfootAlbum");
            } else {
                Bitmap bitmap = CircleImageUtils.getViewBitmap(mCardView);
                String fileSaveRootDir = Environment.getExternalStorageDirectory().toString() + "/6foots/sixfootAlbum";
                // Slashes in the name are replaced so they cannot add directories; the name "A/B"
                // yields "A_B活动分享二维码.jpg".
                String fileName = String.valueOf(mName).replace('/', '_').replace('\\', '_') + "活动分享二维码.jpg";
                file = new File(fileSaveRootDir + File.separator + fileName);
                if (file.exists()) {
                    ToastGlobal.showToast("保存至/6foots/sixfootAlbum");
                    return;
                }

                // The JPEG is written at quality 90 only when external storage is present and the
                // folder check passes. Otherwise no toast appears and file points at a missing
                // path, so the next tap tries again.
                if (CircleImageUtils.isSDCardExist() && CircleImageUtils.checkFolder(fileSaveRootDir)) {
                    CircleImageUtils.saveBitmap2file(bitmap, fileSaveRootDir + File.separator + fileName,
                            90, Bitmap.CompressFormat.JPEG, fileName);
                    ToastGlobal.showToast("保存至/6foots/sixfootAlbum");
                }
            }
        }
    }

    private void saveImage2file() {
        // Once the file is on disk, later shares reuse it without taking a new snapshot.
        if (file != null && file.exists()) {
            return;
        }
        // Uses the same folder and file name as the save button, so a card saved by either action
        // is reused by the other.
        Bitmap bitmap = CircleImageUtils.getViewBitmap(mCardView);
        String fileSaveRootDir = Environment.getExternalStorageDirectory().toString() + "/6foots/sixfootAlbum";
        String fileName = String.valueOf(mName).replace('/', '_').replace('\\', '_') + "活动分享二维码.jpg";
        file = new File(fileSaveRootDir + File.separator + fileName);
        if (file.exists()) {
            return;
        }
        // If storage is unavailable nothing is written, and the caller's exists check then skips
        // the share.
        if (CircleImageUtils.isSDCardExist() && CircleImageUtils.checkFolder(fileSaveRootDir)) {
            CircleImageUtils.saveBitmap2file(bitmap, fileSaveRootDir + File.separator + fileName,
                    90, Bitmap.CompressFormat.JPEG, fileName);
        }
    }
}
