/*
 * Implements the create screen's presenter over the YBApiservice network interface: each public
 * method sends one request on the io scheduler and delivers the response to the bound view on the
 * Android main thread. Publishing and updating run as two steps, sending the form fields first and
 * then uploading the image against the returned result's id, with the loading indicator held open
 * across both. mView is the only shared state: destroyView nulls it, and every callback that
 * touches the view checks isActive first, so responses arriving after the screen is gone are
 * dropped.
 */
package com.belvivex.yuebanlib.module.create;

import android.text.TextUtils;
import android.util.Log;

import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.belvivex.yuebanlib.base.YBApiservice;
import com.belvivex.yuebanlib.model.YBCreateResult;
import com.belvivex.yuebanlib.model.YBDetail;
import com.belvivex.yuebanlib.model.YBLikeType;
import com.belvivex.yuebanlib.model.YBRegion;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class YBCreatePresenter implements YBCreateContract.Presenter {

    /**
     * Set by the constructor and cleared by destroyView; null means there is no view to update.
     */
    private YBCreateContract.View mView;

    public YBCreatePresenter(YBCreateContract.View view) {
        //presenter和view完成绑定
        mView = view;
    }

    @Override
    public void getLikeType() {
        SixfootFactory.getService(YBApiservice.class)
                .getLikeTypeList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<YBLikeType>>>() {

                    @Override
                    public void onSuccess(ResponseBase<List<YBLikeType>> response) {
                        if (isActive()) {
                            mView.showLikeTypeDlg(response.data);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isActive()){
                            mView.hideLoading();
                        }
                    }
                });
    }

    @Override
    public void getStartPlace() {
        SixfootFactory.getService(YBApiservice.class)
                .getStartPlaceList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<YBRegion>>() {

                    @Override
                    public void onSuccess(ResponseBase<YBRegion> response) {
                        if (isActive()) {
                            mView.showStartPlaceDlg(response.data);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isActive()){
                            mView.hideLoading();
                        }
                    }
                });
    }

    @Override
    public void getDetail(int id) {
        SixfootFactory.getService(YBApiservice.class)
                .getDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<YBDetail>>() {
                    @Override
                    public void onSuccess(ResponseBase<YBDetail> response) {
                        if (isActive()){
                            mView.updateView(response.data);
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isActive()){
                            mView.hideLoading();
                        }
                    }
                });
    }

    @Override
    public void publish(Map<String, String> param, int preview, String path) {
        // Writes into the caller's map, storing preview as a decimal string, e.g. preview 1 is
        // sent as "1"; an existing preview entry is overwritten.
        param.put("preview",String.valueOf(preview));
        SixfootFactory.getService(YBApiservice.class)
                .publish(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<YBCreateResult>>() {

                    @Override
                    public void onSuccess(ResponseBase<YBCreateResult> response) {
                        // Replaces the loading message and starts the image upload against
                        // response.data.id; the upload's own callbacks then hide the loader and
                        // report success.
                        if (isActive()) {
                            mView.showLoading("正在上传图片，请稍等");
                            uploading = true;
                            uploadImage(path, response.data,preview);
                        }
                    }

                    // Per-subscription flag: once onSuccess has started an upload, onFinish leaves
                    // the loader visible so it is not hidden while the upload is still running.
                    private boolean uploading;

                    @Override
                    public void onFinish() {
                        if (isActive() && !uploading){
                            mView.hideLoading();
                        }
                    }

                    // A failed request closes the loader after the base handling, and the view
                    // receives no sumitSuccess.
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (isActive()) {
                            mView.hideLoading();
                        }
                    }
                });
    }

    @Override
    public void update(Map<String, String> param, int preview, String path, int huodong_id) {
        // As in publish, preview goes into the form map, while huodong_id is passed separately to
        // select the record being updated.
        param.put("preview",String.valueOf(preview));
        SixfootFactory.getService(YBApiservice.class)
                .update(huodong_id,param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<YBCreateResult>>() {

                    @Override
                    public void onSuccess(ResponseBase<YBCreateResult> response) {
                        if (isActive()) {
                            // A null or empty path means no new image: the loader closes and
                            // success is reported right away, with no second request and uploading
                            // left false.
                            if (path == null || TextUtils.isEmpty(path)) {
                                mView.hideLoading();
                                mView.sumitSuccess(preview, response.data);
                            } else {
                                mView.showLoading("正在上传图片，请稍等");
                                uploading = true;
                                uploadImage(path, response.data, preview);
                            }
                        }
                    }

                    private boolean uploading;

                    @Override
                    public void onFinish() {
                        if (isActive() && !uploading){
                            mView.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (isActive()) {
                            mView.hideLoading();
                        }
                    }
                });
    }

    @Override
    public void test(Map<String, String> param, int preview) {
        param.put("preview",String.valueOf(preview));
        SixfootFactory.getService(YBApiservice.class)
                .test(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBody>() {

                    @Override
                    public void onSuccess(ResponseBody response) {
                        try {
                            // string() reads the whole body and can throw IOException, which is
                            // caught and printed here rather than rethrown.
                            Log.e("test",response.string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isActive()){
                            mView.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        Log.e("test",t.getMessage());
                    }
                });
    }

    /**
     * Sends the file at path as a multipart/form-data body tied to result.id; the callback keeps
     * result and preview and passes them to sumitSuccess unchanged once the upload succeeds, while
     * onFinish hides the loader that publish or update left open.
     */
    private void uploadImage(String path, YBCreateResult result,int preview) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), new File(path));
        SixfootFactory.getService(YBApiservice.class)
                .uploadImage(requestFile,result.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {

                    @Override
                    public void onSuccess(ResponseBase response) {
                        if (isActive()) {
                            mView.sumitSuccess(preview,result);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isActive()){
                            mView.hideLoading();
                        }
                    }

                    // Only delegates to the base class, so a failed upload produces no
                    // sumitSuccess call.
                    @Override
                    public void onError() {
                        super.onError();
                    }
                });
    }

    /**
     * Same upload as the path version, but the body is built from bytes already in memory rather
     * than read from a file.
     */
    private void uploadImage(byte[] imageData, YBCreateResult result,int preview) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), imageData);
        SixfootFactory.getService(YBApiservice.class)
                .uploadImage(requestFile,result.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {

                    @Override
                    public void onSuccess(ResponseBase response) {
                        if (isActive()) {
                            mView.sumitSuccess(preview,result);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isActive()){
                            mView.hideLoading();
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                    }
                });
    }

    @Override
    public void destroyView() {
        mView = null;
    }

    @Override
    public boolean isActive() {
        return mView != null;
    }
}
