/*
 * Applies the outcome of submitting a comment to CommentFragment. On success the send button goes
 * to state 1 and the input is cleared. When the first page is shown, a local copy of the comment,
 * built from the stored user info and the current time, is also added to the list. On failure the
 * button goes to state 3. onFinish re-enables the input while an activity is attached.
 */
package com.brivelin.sixfoot.fragments;

import android.widget.Toast;

import com.brivelin.sixfoot.http.response.ResponseCommentUnit;
import com.brivelin.sixfoot.http.response.ResponsePostCommentReal;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.utils.TimeFormat;

import java.util.Date;

class CommentSubmitObserver extends SixfootObservable<ResponsePostCommentReal> {
    final CommentFragment fragment;

    CommentSubmitObserver(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        if(fragment.getActivity()==null){
            return;
        }
        fragment.etComment.setEnabled(true);
    }

    @Override
    public void onSuccess(ResponsePostCommentReal result) {
        if (result == null) return;
        if (result.success) {
            fragment.btnSend.setState(1);
            if (fragment.adapter == null) {
                // With no adapter there is no list to append to, so the fragment only refreshes
                // its empty state.
                fragment.refreshEmptyState();
            } else if (fragment.isFirstPage()) {
                // 刷新第一页才添加
                ResponseUserInfo userInfo = UserInfoInstance.instance
                        .getUserInfo();
                ResponseCommentUnit comment = new ResponseCommentUnit();
                comment.avatar = userInfo.avatar_url;
                comment.name = userInfo.nickname;
                comment.submit_date = TimeFormat
                        .formatDateTime(new Date(System.currentTimeMillis()));
                // The text is read from the input before the field is cleared below, so this line
                // must stay ahead of setText("").
                comment.comment = fragment.etComment.getText().toString();
                fragment.adapter.add(comment);
            }
            fragment.etComment.setText("");
        } else {
            fragment.btnSend.setState(3);
            // The rate-limit toast shows only when the failed reply's data id is positive.
            if (result.data.id > 0) {
                Toast.makeText(fragment.getActivity(), "囧～操作过于频繁，请稍后再试~", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onError() {
        super.onError();
        if (fragment.getActivity() == null || fragment.btnSend == null) {
            return;
        }
        fragment.btnSend.setState(3);
    }
}
