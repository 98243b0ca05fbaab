/*
 * Builds an invite page for a circle from the CircleDtail passed in by launch: the circle's name,
 * its image and a QR code for its share URL. showQR derives mShareUrl, and onClick uses it for
 * four share targets. The save button takes a snapshot of the card view and writes it as a JPEG to
 * external storage. When the detail is missing, the activity finishes before any view is filled.
 */
package com.belvivex.circlelib.module.data;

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
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.model.CircleDtail;
import com.belvivex.circlelib.utils.CircleImageUtils;
import com.belvivex.circlelib.utils.CirclePixelUtil;
import com.belvivex.circlelib.utils.CircleQRCodeUtil;

import java.io.File;

public class CircleCreateQRCodeActivity extends BaseToolbarActivity implements View.OnClickListener {

    ImageView mQRImg, mIconImg;
    TextView mTitle;
    ImageView mShareWx, mShareWxFriend, mShareQq, mShareQqZone, mSave;
    CardView mCardView;
    /**
     * Set only by parseIntent; every other method assumes it is not null.
     */
    private CircleDtail mCircleDetail;
    /**
     * Built in showQR and read by every share action in onClick.
     */
    private String mShareUrl;
    private int mImgHeight;

    public static void launch(Context context, CircleDtail circleDtail) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail", circleDtail);
        Intent intent = new Intent(context, CircleCreateQRCodeActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets launch be called with a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.circle_activity_create_qrcode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mQRImg = (ImageView) findViewById(R.id.iv_qrcode);
        mIconImg = (ImageView) findViewById(R.id.iv_circle);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mShareWx = (ImageView) findViewById(R.id.iv_weixin);
        mShareWxFriend = (ImageView) findViewById(R.id.iv_weixin_friend);
        mShareQq = (ImageView) findViewById(R.id.iv_qq);
        mShareQqZone = (ImageView) findViewById(R.id.iv_qq_zone);
        mSave = (ImageView) findViewById(R.id.iv_save);
        mCardView = (CardView) findViewById(R.id.card_view);
        // A missing intent, extras bundle or "detail" entry closes the screen at once.
        if (parseIntent()) {
            initView();
        } else {
            finish();
        }
    }

    private boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null)
            return false;
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return false;
        // The key must match the one that launch uses when it puts the extra.
        mCircleDetail = (CircleDtail) bundle.getSerializable("detail");
        if (mCircleDetail == null)
            return false;
        return true;
    }

    private void initView() {
        setTitle("邀请成员");
        mTitle.setText(mCircleDetail.getName());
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
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_sixfoot_icon);
        // For id 42 the URL is domain + "mobile/community/42/", and this same string is encoded in
        // the QR and shared.
        mShareUrl = SixfootRetrofit.domain + "mobile/community/" + mCircleDetail.getId() + "/";
        // The QR is drawn 100dp wide (converted to pixels) with the app icon as its logo.
        Bitmap bitmap = CircleQRCodeUtil.createQRCodeBitmap(mShareUrl,
                CirclePixelUtil.dp2px(100.0f),
                logoBitmap,
                "0",
                0.28f);
        mQRImg.setImageBitmap(bitmap);

        ViewTreeObserver vto = mIconImg.getViewTreeObserver();
        // The icon's height is known only after layout, so the square size is set in a one-shot
        // layout listener.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means it runs once, and the layout change below does
                // not trigger it again.
                mIconImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mImgHeight = mIconImg.getHeight();
                // Makes the icon square with its side equal to its laid-out height; the new params
                // replace any set in the layout XML, leaving only horizontal centering.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mImgHeight, mImgHeight);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mIconImg.setLayoutParams(lp);
            }
        });

        GlideUtils.loadImage(mCircleDetail.getGallery_url(), mIconImg);
    }

    @Override
    public void onClick(View v) {
        // All four share targets send the circle's image URL, name, description and mShareUrl.
        if (v.getId() == R.id.iv_weixin) {
            ShareUtils.doShareWechat(this, mCircleDetail.getGallery_url(), mCircleDetail.getName(),
                    mCircleDetail.getDesc(), mShareUrl, null);
        } else if (v.getId() == R.id.iv_weixin_friend) {
            ShareUtils.doShareWechatCircle(this, mCircleDetail.getGallery_url(), mCircleDetail.getName(),
                    mCircleDetail.getDesc(), mShareUrl, null);
        } else if (v.getId() == R.id.iv_qq) {
            ShareUtils.doShareQQ(this, mCircleDetail.getGallery_url(), mCircleDetail.getName(),
                    mCircleDetail.getDesc(), mShareUrl, null);
        } else if (v.getId() == R.id.iv_qq_zone) {
            ShareUtils.doShareQzone(this, mCircleDetail.getGallery_url(), mCircleDetail.getName(),
                    mCircleDetail.getDesc(), mShareUrl, null);
        } else if (v.getId() == R.id.iv_save) {
            // Saves what the card view shows, not the bare QR bitmap.
            Bitmap bitmap = CircleImageUtils.getViewBitmap(mCardView);
            String path = Environment.getExternalStorageDirectory().toString() + "/6foots/sixfootAlbum";
            // Slashes in the name become underscores so the name cannot add folders: "A/B" gives
            // "A_B成员邀请二维码.jpg"; a null name becomes "null".
            String fileName = String.valueOf(mCircleDetail.getName()).replace('/', '_').replace('\\', '_') + "成员邀请二维码.jpg";//设置图片名称
            File file = new File(path + File.separator + fileName);
            // An existing file with the same name is reported as saved and never overwritten.
            if (file.exists()) {
                ToastGlobal.showToast("已保存");
                return;
            }
            // When there is no SD card or the folder check fails, nothing is written and no toast
            // is shown.
            if (CircleImageUtils.isSDCardExist() && CircleImageUtils.checkFolder(path)) {
                // Writes the bitmap as JPEG at quality 90.
                CircleImageUtils.saveBitmap2file(bitmap, path + File.separator + fileName, 90, Bitmap.CompressFormat.JPEG, fileName);
                ToastGlobal.showToast("保存至/6foots/sixfootAlbum");
            }
        }
    }
}
