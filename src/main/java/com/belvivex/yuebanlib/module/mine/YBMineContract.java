/*
 * Pairs a paged card list screen with its presenter: the presenter fetches pages by number and
 * size and reports back through View calls that replace the list, append to it, end paging or
 * reveal the content.
 */
package com.belvivex.yuebanlib.module.mine;

import com.brivelin.sixfoot.lib.base.IBaseView;
import com.belvivex.yuebanlib.base.YBBasePresenter;
import com.belvivex.yuebanlib.model.YBCard;

import java.util.List;

public interface YBMineContract {
    interface View extends IBaseView {

        void setList(List<YBCard> cards);

        void addList(List<YBCard> cards);

        void completeLoadMore();

        void noMoreData();

        void showContent();
    }

    interface Presenter extends YBBasePresenter {

        void getMineList(int page_num,int page_size);

        void getJoinList(int page_num,int page_size);
    }
}
