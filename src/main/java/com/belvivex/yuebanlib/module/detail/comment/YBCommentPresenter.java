/*
 * Loads and posts comments through YBApiservice, running each request on an IO thread and handling
 * its result on the main thread, then passes the outcome to the View it was built with. Every
 * callback first checks isActive, so once destroyView has nulled the view, results are dropped.
 * All three requests end by calling hideLoading in onFinish, and a successful post makes the View
 * reload the list.
 */
package com.belvivex.yuebanlib.module.detail.comment;

import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.belvivex.yuebanlib.base.YBApiservice;
import com.belvivex.yuebanlib.model.YBComment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YBCommentPresenter implements YBCommentContract.Presenter {
    /**
     * This is the only state the presenter holds, and null means the screen has gone.
     */
    private YBCommentContract.View mView;

    public YBCommentPresenter(YBCommentContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void getCommentList(int cid) {
        SixfootFactory.getService(YBApiservice.class)
                .getCommentList(cid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<YBComment>>>() {
                    @Override
                    public void onSuccess(ResponseBase<List<YBComment>> responseBase) {
                        if (!isActive())
                            return;
                        // A null or empty list shows the empty text; otherwise the list area is
                        // made visible and then filled.
                        if (responseBase.data != null && !responseBase.data.isEmpty()) {
                            mView.showContent();
                            mView.setList(responseBase.data);
                        } else {
                            mView.showEmpty();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (!isActive())
                            return;
                        mView.hideLoading();
                    }
                });
    }

    @Override
    public void addComment(int cid, String content) {
        // The text goes in a map under the "content" key and is not checked here, so it may be
        // empty.
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        SixfootFactory.getService(YBApiservice.class)
                .addComment(cid, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase responseBase) {
                        if (!isActive())
                            return;
                        ToastGlobal.showToast("评论成功");
                        // commentSuccess reloads the list by calling getCommentList again.
                        mView.commentSuccess();
                    }

                    @Override
                    public void onFinish() {
                        if (!isActive())
                            return;
                        mView.hideLoading();
                    }
                });
    }

    @Override
    public void replyComment(int cid, int replyId, String content) {
        // Works like addComment, but also sends the id of the comment being answered.
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        SixfootFactory.getService(YBApiservice.class)
                .replyComment(cid, replyId, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase responseBase) {
                        if (!isActive())
                            return;
                        ToastGlobal.showToast("评论成功");
                        mView.commentSuccess();
                    }

                    @Override
                    public void onFinish() {
                        if (!isActive())
                            return;
                        mView.hideLoading();
                    }
                });
    }

    @Override
    public void destroyView() {
        // Once this runs, every callback still pending returns early.
        mView = null;
    }

    @Override
    public boolean isActive() {
        return mView != null;
    }
}
