/*
 * Declares the contract between the home screen and its presenter. The presenter loads paged card
 * lists, a time list and regions and passes the results back through the View's setters, while
 * completeLoadMore, hideRefresh and noMoreData end the refresh and paging states.
 */
package com.belvivex.yuebanlib.module.home;

import com.brivelin.sixfoot.lib.base.IBaseView;
import com.belvivex.yuebanlib.base.YBBasePresenter;
import com.belvivex.yuebanlib.model.YBCard;
import com.belvivex.yuebanlib.model.YBRegion;
import com.belvivex.yuebanlib.model.YBTimeBean;

import java.util.List;

public interface YBHomeContract {
    interface View extends IBaseView {

        void completeLoadMore();

        void hideRefresh();

        void setList(List<YBCard> data);

        void addList(List<YBCard> data);

        void setNearbyList(List<YBCard> data);

        void showContent();

        void noMoreData();

        void setTimeList(List<YBTimeBean> data);

        void setRegionList(List<YBRegion> data);
    }

    interface Presenter extends YBBasePresenter {

        public void getDataList(int page, int pageSize, String keywords, String sort, String startTime, String endTime);

        /**
         * Same query as the overload above, with an added type filter.
         */
        public void getDataList(int page, int pageSize, String keywords, String sort, String startTime, String endTime, String type);

        public void getTimeList();

        public void getRegions();
    }

}
