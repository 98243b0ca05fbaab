/*
 * Handles the server's reply to a comment post. Returned data goes to the fragment's sendComment.
 * A missing body or data, or an error, instead closes the loading dialog and re-enables the
 * comment button, but only while the fragment still has an activity.
 */
package com.brivelin.sixfootPro.biz.trip.v2.comment;

import com.brivelin.sixfoot.http.response.ResponsePostComment;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class PostCommentObserver extends SixfootObservable {
    final BottomSheetCommentFragment fragment;

    PostCommentObserver(BottomSheetCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object object) {
        // The success payload is cast to ResponsePostComment, so any other type throws
        // ClassCastException here.
        onPostResult(((ResponsePostComment) object));
    }

    public void onPostResult(ResponsePostComment body) {
        if (body != null && body.data != null)
            fragment.sendComment(body.data);
        else if (fragment.getActivity() != null) {
            fragment.hideLoadingDialog();
            fragment.commentButton.setEnabled(true);
        }
    }

    @Override
    public void onError() {
        super.onError();
        // Skips the view reset once the fragment is detached from its activity.
        if (fragment.getActivity() == null) return;
        fragment.hideLoadingDialog();
        fragment.commentButton.setEnabled(true);
    }

    @Override
    public void onFinish() {

    }
}
