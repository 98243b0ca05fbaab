/*
 * Loads the user's earlier comment on a place into PlaceAddCommentActivity. On success it fills
 * the comment box and the star rating. On finish it closes the loading dialog, whether or not any
 * data came back.
 */
package com.brivelin.sixfoot.activity;

import com.brivelin.sixfoot.http.response.ResponsePlaceUserComment;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class CommentUserObserver extends SixfootObservable {

    final PlaceAddCommentActivity activity;

    CommentUserObserver(PlaceAddCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        setComment((ResponsePlaceUserComment) object);
    }

    public void setComment(ResponsePlaceUserComment response) {
        // A null response or missing data leaves the form as it was.
        if (response == null || response.data == null) {
            return;
        }

        activity.etComment.setText(response.data.content);
        // The star value goes to the rating bar unchanged.
        activity.rating.setRating(response.data.star);
    }

    @Override
    public void onFinish() {
        activity.dismissLoadingDialog();
    }
}
