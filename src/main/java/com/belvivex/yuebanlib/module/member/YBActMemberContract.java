/*
 * Defines the calls between the member screen and its presenter: the presenter loads lists and
 * sends accept or refuse decisions, and the view shows lists, loading state and the results.
 */
package com.belvivex.yuebanlib.module.member;

import com.brivelin.sixfoot.lib.base.IBaseView;
import com.belvivex.yuebanlib.base.YBBasePresenter;
import com.belvivex.yuebanlib.model.YBMember;

import java.util.List;

public interface YBActMemberContract {
    interface View extends IBaseView {

        void setMemberList(List<YBMember> list);

        void setWaitList(List<YBMember> list);

        void remove(int position);

        void addMember(int position);
    }

    interface Presenter extends YBBasePresenter {

        void getConfirmMembers(int id);

        void getMembers(int id);

        /**
         * user_ids is a comma-separated list of member ids, as built by the activity.
         */
        void refuse(int id, String user_ids);

        void agree(int id, String user_ids);

    }
}
