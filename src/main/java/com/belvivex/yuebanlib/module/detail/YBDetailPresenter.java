/*
 * Runs the detail screen's network requests and hands results back to the attached view. Each
 * public method gets a service from SixfootFactory, subscribes on the IO scheduler and observes on
 * the Android main thread, where view methods run only while isActive reports an attached view.
 * After destroyView detaches the view, replies still arrive but are dropped or only show a toast.
 * Image uploads share the currSize counter, so a batch of parallel uploads reports to the view
 * once.
 */
package com.belvivex.yuebanlib.module.detail;

import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.belvivex.yuebanlib.base.YBApiservice;
import com.belvivex.yuebanlib.model.YBCreateResult;
import com.belvivex.yuebanlib.model.YBDetail;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class YBDetailPresenter implements YBDetailContract.Presenter {
    /**
     * Set in the constructor and cleared by destroyView. Callbacks check isActive before using it
     * because replies can arrive after the screen is gone.
     */
    private YBDetailContract.View mView;
    // number of images uploaded so far in the current batch
    private int currSize = 0;

    public YBDetailPresenter(YBDetailContract.View mView) {
        this.mView = mView;
    }

    /**
     * Loads the detail for id and passes the response data to updateView. hideLoading is called
     * from onFinish rather than from onSuccess.
     */
    @Override
    public void getDetail(int id) {
        SixfootFactory.getService(YBApiservice.class)
                .getDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<YBDetail>>() {
                    @Override
                    public void onSuccess(ResponseBase<YBDetail> responseBase) {
                        if (isActive()) {
                            mView.updateView(responseBase.data);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isActive()) {
                            mView.hideLoading();
                        }
                    }
                });
    }

    /**
     * Sends the join request for id and user_id. The toast does not use the view, so it appears
     * even when the view is detached, and the view itself is never told of success.
     */
    @Override
    public void apply(int id, long user_id) {
        SixfootFactory.getService(YBApiservice.class)
                .apply(id,user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase responseBase) {
                        isActive();
                        ToastGlobal.showToast("已申请报名");
                    }

                    @Override
                    public void onFinish() {
                        if (isActive()) {
                            mView.hideLoading();
                        }
                    }
                });
    }

    /**
     * Publishes through publish2 and passes the YBCreateResult to submitSuccess. The onError
     * override only delegates, so errors follow the base class handling.
     */
    @Override
    public void publish(int id) {
        SixfootFactory.getService(YBApiservice.class)
                .publish2(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<YBCreateResult>>() {
                    @Override
                    public void onSuccess(ResponseBase<YBCreateResult> responseBase) {
                        if (isActive()) {
                            mView.submitSuccess(responseBase.data);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isActive()) {
                            mView.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    @Override
    public void followUser(int user_id) {
        // The id is sent as a string in a form map, so for 42 the map is user_id=42.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id + "");
        SixfootFactory.getService(YBApiservice.class)
                .followUser(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase responseBase) {
                        // The toast comes before the isActive check, so it shows even after the
                        // view is gone, while followSuccess runs only while a view is attached.
                        ToastGlobal.showToast("已关注");
                        if (isActive()) {
                            mView.followSuccess();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isActive()) {
                            mView.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * For the counter to reach size, each image of a batch needs its own call with the same size.
     * The view hears back only after the last reply of the batch.
     */
    @Override
    public void uploadImage(String path, final int size, int id) {
        // The whole file becomes the request body with a multipart/form-data media type. No form
        // part name or file name is added here.
        RequestBody photoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(path));
        SixfootFactory.getService(YBApiservice.class)
                .uploadActImage(photoRequestBody, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase responseBase) {
                        // Every finished upload is counted, failed ones too. With size 3, the third
                        // one to finish hides the loading view and reports uploadSuccess, so the
                        // detail reloads with the images that arrived; the first two do nothing.
                        countUpload(size);
                    }

                    // Left empty so loading stays visible until countUpload sees the last reply of
                    // the batch, not just the first.
                    @Override
                    public void onFinish() {
                    }

                    // Runs once for a failed request: a transport error or a failed response.
                    @Override
                    public void onError() {
                        super.onError();
                        countUpload(size);
                    }
                });
    }

    /**
     * currSize is shared by every uploadImage call on this presenter and resets to 0 only when it
     * equals size, so batches must not overlap. With a size of 0, the first reply makes it 1, it
     * never matches, and no report is made.
     */
    private void countUpload(int size) {
        currSize++;
        if (currSize == size) {
            // Reset before notifying, so a new batch started from uploadSuccess counts from zero.
            currSize = 0;
            // The counter resets even when the view is detached, so the next batch starts clean.
            if (isActive()) {
                mView.hideLoading();
                mView.uploadSuccess();
            }
        }
    }

    /**
     * Wraps a file as a multipart part under keyStr with the fixed file name actImg.jpg.
     */
    private MultipartBody.Part toRequestBodyOfImage(String keyStr, File pFile) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), pFile);
        MultipartBody.Part filedata = MultipartBody.Part.createFormData(keyStr, "actImg.jpg", requestBody);
        return filedata;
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
