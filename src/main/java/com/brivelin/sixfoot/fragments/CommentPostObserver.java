/*
 * Routes the result of posting a comment back to CommentFragment: a reply with data goes to
 * handCommentData, while an error resets the send button and the input.
 */
package com.brivelin.sixfoot.fragments;

import com.brivelin.sixfoot.http.response.ResponsePostComment;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class CommentPostObserver extends SixfootObservable<ResponsePostComment> {
    final CommentFragment fragment;

    CommentPostObserver(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(ResponsePostComment data) {
        if (data == null || data.data == null) return;
        fragment.handCommentData(data.data);
    }

    @Override
    public void onError() {
        super.onError();
        // Without an attached activity, the fragment's views are left untouched.
        if(fragment.getActivity()==null){
            return;
        }
        fragment.btnSend.setState(1);
        fragment.etComment.setEnabled(true);
    }
}
