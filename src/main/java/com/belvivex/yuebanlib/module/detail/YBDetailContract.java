/*
 * Pairs a view that shows an activity's detail and receives apply, publish, follow and upload
 * results with the presenter that makes those requests and calls the view back.
 */
package com.belvivex.yuebanlib.module.detail;

import com.brivelin.sixfoot.lib.base.IBaseView;
import com.belvivex.yuebanlib.base.YBBasePresenter;
import com.belvivex.yuebanlib.model.YBCreateResult;
import com.belvivex.yuebanlib.model.YBDetail;

public interface YBDetailContract {
    interface View extends IBaseView {
        void updateView(YBDetail date);
        void submitSuccess(YBCreateResult result);
        void followSuccess();

        void uploadSuccess();
    }

    interface Presenter extends YBBasePresenter {
        void getDetail(int id);
        void apply(int id,long user);
        void publish(int id);
        void followUser(int user_id);
        void uploadImage(String path, int size, int id);
    }
}
