/*
 * Links YBResultActivity and YBResultPresenter. The view gets refreshList after a direct join, and
 * the presenter offers publish and two kinds of join.
 */
package com.belvivex.yuebanlib.module.create.publish;

import com.brivelin.sixfoot.lib.base.IBaseView;
import com.belvivex.yuebanlib.base.YBBasePresenter;

public interface YBResultContract {
    interface View extends IBaseView {
        void refreshList(int id);
    }

    interface Presenter extends YBBasePresenter {

        void publish(int id);

        void joinCircleNoApply(int id);

        void joinCircle(int id);
    }
}
