/*
 * Edits an activity description as HTML in a rich editor and hands the result back to the caller,
 * with images added by uploading them to Qiniu storage. The caller's HTML comes in under the
 * "html" extra, and save() returns the editor's HTML under the same key with RESULT_OK. Picking
 * from the gallery or the camera both come back to onActivityResult with request code 188. Each
 * picked image then gets an upload token from the app API, is uploaded with putFile, and is
 * inserted into the editor by URL. The shared counter currPositon is checked against
 * selectList.size() so that the loading dialog is dismissed once every image in the batch has
 * finished, whether it succeeded or failed.
 */
package com.belvivex.yuebanlib.module.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvivex.circlelib.utils.CircleGlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.storage.UploadManager;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.SixfootRetrofit;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.richeditor.RichEditor;
import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.R2;
import com.belvivex.yuebanlib.base.YBApiservice;
import com.belvivex.yuebanlib.model.YBToken;
import com.belvivex.yuebanlib.ui.view.YBChooseImageDialog;
import com.belvivex.circlelib.utils.CircleAppUtil;
import com.brivelin.sixfootPro.biz.trip.ProUploadFootprintTaskQINIU;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

public class YBDetailEditActivity extends BaseToolbarActivity {
    @BindView(R2.id.choose_recyclerView)
    RichEditor richEditor;
    @BindView(R2.id.tv_save)
    TextView tvSave;
    /**
     * HTML passed in by the caller; it is only read once, in initView.
     */
    private String mHtml;
    /**
     * The latest picker result; its size is the number of finished uploads that closes the loading
     * dialog.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Counts images of the current batch that have finished, whether they succeeded, failed to
     * upload, or failed to get a token. It goes back to 0 when it reaches selectList.size().
     */
    private int currPositon;
    /**
     * Created on first use in showChooseDialog and reused after that, so the listener is attached
     * only once.
     */
    private YBChooseImageDialog mChooseDialog;

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.yb_activity_detail_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("活动详情");
        showBack();
        // Binding must come before initView, which dereferences richEditor and tvSave.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        richEditor.setPadding(20, 20, 20, 0);
        mHtml = getIntent().getStringExtra("html");
        // Save is enabled up front only for non-empty incoming HTML. TextUtils.isEmpty already
        // treats null as empty, so the null check adds nothing.
        if (mHtml != null && !TextUtils.isEmpty(mHtml)) {
            richEditor.setHtml(mHtml);
            tvSave.setEnabled(true);
        }
        richEditor.setPlaceholder("请添加活动详情");
        // Keeps the save button in step with the editor: a null or empty text disables it, and
        // anything else enables it.
        richEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                if (text == null || TextUtils.isEmpty(text)) {
                    tvSave.setEnabled(false);
                } else {
                    tvSave.setEnabled(true);
                }
            }
        });
    }

    /**
     * The annotation uses R2 ids, but the branches below compare against R ids.
     */
    @OnClick({R2.id.tv_save, R2.id.choose_image,R2.id.tv_clear})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_save) {
            save();
        }else if (view.getId() == R.id.choose_image){
            showChooseDialog();
        }else if (view.getId() == R.id.tv_clear){
            // Clearing also disables save directly, without relying on the text-change callback.
            richEditor.setHtml("");
            tvSave.setEnabled(false);
        }
    }

    /**
     * Hides the keyboard, then returns the current HTML under the same "html" key the caller
     * supplied, and closes the screen.
     */
    private void save() {
        CircleAppUtil.hideKeyboard(this);
        String html = richEditor.getHtml();
        Intent data = new Intent();
        data.putExtra("html", html);
        setResult(RESULT_OK, data);
        finish();
    }

    private void showChooseDialog() {
        if (mChooseDialog == null) {
            mChooseDialog = YBChooseImageDialog.create(this);
            mChooseDialog.setmOnSureListener(new YBChooseImageDialog.onSureListener() {
                @Override
                public void takePhotos() {
                    takePhoto();
                }

                @Override
                public void chooseImages() {
                    chooseImage();
                }
            });
        }
        mChooseDialog.show();
    }

    /**
     * Opens the gallery for 1 to 9 images with compression on. The result comes back with request
     * code 188, the same code takePhoto uses.
     */
    private void chooseImage() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(new CircleGlideEngine())
                .theme(R.style.yb_picture_QQ_style)//主题样式(不设置为默认样式)
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                // (glideOverride(160, 160) is gone from PictureSelector 2.7: its image engine sizes the thumbnails)
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .selectionMedia(null)// 是否传入已选图片
                .minimumCompressSize(300)// 小于300kb的图片不压缩
                .forResult(188);//结果回调onActivityResult code


    }

    /**
     * Camera capture of a single image. It shares request code 188, so both sources go through the
     * same branch in onActivityResult.
     */
    private void takePhoto() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.yb_picture_QQ_style)//主题样式(不设置为默认样式)
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                // (glideOverride(160, 160) is gone from PictureSelector 2.7: its image engine sizes the thumbnails)
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .selectionMedia(null)// 是否传入已选图片
                .minimumCompressSize(300)// 小于300kb的图片不压缩
                .forResult(188);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 188 with RESULT_OK is handled; a cancelled pick leaves selectList and
        // the counter unchanged.
        if (resultCode == RESULT_OK && requestCode == 188) {
            // Replaces the previous batch, so selectList.size() becomes the count that the upload
            // callbacks compare currPositon against.
            selectList = PictureSelector.obtainMultipleResult(data);
            if (richEditor != null) {
                richEditor.focusEditor();
            }
            for (LocalMedia media : selectList) {
                String path;
                // Picks the final file. Example: cut and not compressed gives the cut path; cut
                // and compressed gives the compress path; neither gives the original path. The
                // second half of the next condition is already covered by isCompressed().
                if ((media.isCut() && !media.isCompressed())) {
                    // 裁剪过
                    path = media.getCutPath();
                } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    path = media.getCompressPath();
                } else {
                    // 原图
                    path = media.getPath();
                }
                // Each image starts its own independent upload on the io scheduler, so images may
                // be inserted in the order the uploads finish rather than in the order they were
                // picked.
                uploadImage(path);
            }
        }
    }

    private void uploadImage(String path) {
        showLoadingDialog("正在上传图片，请稍等");
        // The key is built as tripdescription/ followed by the yyyy/MM/dd/HHmmss time in the
        // default locale, an underscore, the first five UUID characters in upper case, and .jpg.
        // Two images in the same second differ only in that five-character suffix.
        String dir = "tripdescription/";
        String format = "yyyy/MM/dd/HHmmss";
        String yyyyMMddHHmmss = new SimpleDateFormat(format, Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        String substr = UUID.randomUUID().toString().substring(0, 5).toUpperCase();
        String keyName = String.format(Locale.getDefault(), dir + "%s_%s.jpg", yyyyMMddHHmmss, substr);
        // "image-sixfoot" is sent as the bucket name for the token request.
        uploadToQINIU(path, keyName, "image-sixfoot");
    }

    /**
     * Sends bucket_name and key as multipart form fields to obtain an upload token. On success the
     * file is uploaded under that same key, and the key is later used to build the inserted URL.
     */
    private void uploadToQINIU(String path, String keyName, String img_title) {
        List<MultipartBody.Part> list = new ArrayList<>();
        list.add(toRequestBodyOfText("bucket_name", img_title));
        list.add(toRequestBodyOfText("key", keyName));
        SixfootFactory.getService(YBApiservice.class).uploadImageQiniu(list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<YBToken>>() {
                    @Override
                    public void onSuccess(ResponseBase<YBToken> responseBase) {
                        // path and keyName are captured from the enclosing call, so each image
                        // keeps its own key through to realUpload.
                        realUpload(new File(path), keyName, responseBase.data.token);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError() {
                        // Only the token request failed here. No upload starts, but the image still
                        // counts toward the batch.
                        currPositon += 1;
                        if (currPositon == selectList.size()) {
                            currPositon = 0;
                            dismissLoadingDialog();
                        }
                        super.onError();
                    }
                });

    }


    /**
     * Wraps one plain name/value pair as a multipart form field; despite its name, the second
     * parameter is just the value.
     */
    private MultipartBody.Part toRequestBodyOfText(String s, String img_title) {
        MultipartBody.Part keys = MultipartBody.Part.createFormData(s, img_title);
        return keys;
    }

    /**
     * A new UploadManager and a new OkHttpClient with the Sixfoot cache interceptor are built for
     * every image. putFile's boolean result is handled on the main thread.
     */
    private void realUpload(File file, String keyName, String token) {
        UploadManager uploadManager = new UploadManager();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(SixfootRetrofit.CacheInterceptor).build();
        // The SDK's put fails with the app's OkHttp 4: the footprint upload's put, with the token just fetched, off the main thread.
        Observable.fromCallable(() -> ProUploadFootprintTaskQINIU.putFile(client, uploadManager, file, keyName, token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isOK -> {
                        if (isOK) {
                            // The public URL is the upload key on a fixed CDN host, followed by a
                            // "-.gallery" suffix.
                            String url = "http://image.cdn.example/" + keyName + "-.gallery";
                            richEditor.insertImage(url, "img");
                            // Success and failure both advance the counter, so a failed image
                            // still completes the batch; on failure it only shows a toast and
                            // inserts nothing.
                            currPositon += 1;
                            if (currPositon == selectList.size()) {
                                currPositon = 0;
                                dismissLoadingDialog();
                            }
                        } else {
                            ToastGlobal.showToast("上传图片失败");
                            currPositon += 1;
                            if (currPositon == selectList.size()) {
                                currPositon = 0;
                                dismissLoadingDialog();
                            }
                        }
                });
    }
}
