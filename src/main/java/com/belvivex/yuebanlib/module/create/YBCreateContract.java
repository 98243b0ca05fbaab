/*
 * Declares the contract between the create screen and its presenter: the View receives loaded
 * option lists, detail data to prefill, loading messages and the submit outcome, while the
 * Presenter issues the requests that produce them.
 */
package com.belvivex.yuebanlib.module.create;

import com.brivelin.sixfoot.lib.base.IBaseView;
import com.belvivex.yuebanlib.base.YBBasePresenter;
import com.belvivex.yuebanlib.model.YBCreateResult;
import com.belvivex.yuebanlib.model.YBDetail;
import com.belvivex.yuebanlib.model.YBLikeType;
import com.belvivex.yuebanlib.model.YBRegion;

import java.util.List;
import java.util.Map;

public interface YBCreateContract {

    interface View extends IBaseView {

        void showLikeTypeDlg(List<YBLikeType> likeTypeList);

        void showStartPlaceDlg(YBRegion regionList);

        void showLoading(String msg);

        /**
         * preview is handed back unchanged from publish or update, so the view can react to the
         * mode it requested.
         */
        void sumitSuccess(int preview,YBCreateResult result);

        void updateView(YBDetail detail);
    }

    interface Presenter extends YBBasePresenter {

        void getLikeType();

        void getStartPlace();

        void publish(Map<String, String> param, int preview,String imagePath);

        void getDetail(int id);

        void update(Map<String, String> param, int preview,String imagePath,int huodong_id);

        void test(Map<String, String> param, int preview);
    }
}
