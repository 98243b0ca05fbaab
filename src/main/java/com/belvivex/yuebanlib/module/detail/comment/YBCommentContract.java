/*
 * Declares both sides of the comment screen. The View switches between the list and the empty
 * state and reacts to a posted comment. The Presenter loads comments for an id and posts new
 * comments or replies to it.
 */
package com.belvivex.yuebanlib.module.detail.comment;

import com.brivelin.sixfoot.lib.base.IBaseView;
import com.belvivex.yuebanlib.base.YBBasePresenter;
import com.belvivex.yuebanlib.model.YBComment;

import java.util.List;

public interface YBCommentContract {
    interface View extends IBaseView {
        void setList(List<YBComment> data);
        void showContent();
        void commentSuccess();
    }

    interface Presenter extends YBBasePresenter {
        void getCommentList(int cid);
        void addComment(int cid, String content);
        /**
         * replyId is the id of the comment being answered, taken from the tapped row.
         */
        void replyComment(int cid, int replyId, String content);
    }
}
