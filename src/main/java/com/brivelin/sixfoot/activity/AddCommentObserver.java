/*
 * Handles the reply to posting a place comment. On success it tells PlaceAddCommentActivity the
 * comment was posted, shows a long toast and navigates back. On finish it closes the loading
 * dialog.
 */
package com.brivelin.sixfoot.activity;

import android.widget.Toast;

import com.brivelin.sixfoot.http.response.ResponsePlaceAddComment;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class AddCommentObserver extends SixfootObservable {

    final PlaceAddCommentActivity activity;

    AddCommentObserver(PlaceAddCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        // The cast assumes the request behind this observer yields a ResponsePlaceAddComment; any
        // other type throws ClassCastException.
        onCommentAdded((ResponsePlaceAddComment) object);
    }

    public void onCommentAdded(ResponsePlaceAddComment response) {
        activity.onCommentPosted();
        Toast.makeText(activity, "评论成功", Toast.LENGTH_LONG).show();
        // Back navigation comes last, after the activity has been notified and the toast has been
        // queued.
        activity.onBackPressed();
    }

    @Override
    public void onFinish() {
        activity.dismissLoadingDialog();
    }
}
