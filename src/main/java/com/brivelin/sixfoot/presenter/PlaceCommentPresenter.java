/*
 * Likes or unlikes a place comment optimistically. toggleLike flips the comment's liked flag and
 * count and repaints the icon and count at once. The request then runs on an IO thread, and its
 * results arrive on the main thread. On success with ret true, the server's count and selected
 * state replace the local guess; on ret false or on an error, the local toggle is flipped back.
 * The button stays disabled while the request is in flight.
 */
package com.brivelin.sixfoot.presenter;

import android.content.Context;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponsePlaceComment;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiCollect;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.net.SixfootFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PlaceCommentPresenter {

    private Context context;

    public PlaceCommentPresenter(Context context) {
        this.context = context;
    }

    /**
     * 点赞
     */
    public void likeComment(long placeId, final TextView likeIcon, final ResponsePlaceComment comment) {
        // Blocks a second tap from starting another toggle and request; it is re-enabled in
        // onLikeError or restoreButton.
        likeIcon.setEnabled(false); // 禁用点击事件。
        // Runs before the request so the view changes immediately, before any reply.
        toggleLike(likeIcon, comment, likeIcon);
        SixfootFactory.getService(IServicePlace.class)
                .placeCommentLike(placeId,comment.id, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(collect -> onLikeSuccess(comment, likeIcon, collect),
                        e -> onLikeError(likeIcon, comment, e),
                        () -> restoreButton(likeIcon));
    }

    private void onLikeSuccess(ResponsePlaceComment comment, TextView likeIcon, ResponsePlacePoiCollect collect) throws Exception {
        if (context == null) return;
        if (collect.ret) {
            comment.like_count = collect.data.count;
            comment.liked = collect.data.selected;
            updateLikeIcon(likeIcon, comment);
            updateLikeCount(likeIcon, comment);
        } else {
            // A second flip undoes the guess: liked false with count 3 became true with 4, and now
            // returns to false with 3.
            toggleLike(likeIcon, comment, likeIcon);
        }
    }

    private void onLikeError(TextView likeIcon, ResponsePlaceComment comment, Throwable e) throws Exception {
        if (context == null) return;
        toggleLike(likeIcon, comment, likeIcon);
        likeIcon.setEnabled(true);
    }

    private void restoreButton(TextView likeIcon) throws Exception {
        if (context == null) return;
        likeIcon.setEnabled(true);
    }

    /**
     * Every call here passes the same TextView for the icon and the count. The count never goes
     * below zero: liked with count 0 becomes unliked with count 0.
     */
    private void toggleLike(TextView likeIcon, ResponsePlaceComment comment, TextView likeCount) {
        // 假称赞操作。
        if (comment.liked) {
            if (comment.like_count > 0) {
                comment.like_count--;
            }
        } else {
            comment.like_count++;
        }
        comment.liked = !comment.liked;
        updateLikeIcon(likeIcon, comment);
        updateLikeCount(likeCount, comment);
    }

    /**
     * 更新点赞数。
     *
     * @param likeCount 展示点赞数的 TextView。
     * @param comment   评论详情
     */
    public void updateLikeCount(TextView likeCount, ResponsePlaceComment comment) {
        // A zero or negative count shows the fixed label text instead of a number.
        if (comment.like_count <= 0) {
            likeCount.setText("赞");
        } else {
            likeCount.setText(String.valueOf(comment.like_count));
        }

        // 当前状态改变。
        if (comment.liked) {
            // The count's colour follows the liked state, so it is repainted on every toggle.
            likeCount.setTextColor(context.getResources().getColor(R.color.place_comment_thumb_state_up_color));
        } else {
            likeCount.setTextColor(context.getResources().getColor(R.color.place_comment_thumb_state_down_color));
        }
    }

    /**
     * 更新点赞按钮状态。
     *
     * @param likeIcon 点赞按钮。
     * @param comment  评论详情
     */
    public void updateLikeIcon(TextView likeIcon, ResponsePlaceComment comment) {
        if (comment.liked) {
            setLikedIcon(likeIcon);
        } else {
            setUnlikedIcon(likeIcon);
        }
    }

    /**
     * 设置已点赞图标。
     *
     * @param likeIcon 点赞图标。
     */
    private void setLikedIcon(TextView likeIcon) {
        // The drawable goes on the left side; 0 for the other sides means none.
        likeIcon.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_zan_clicked, 0, 0, 0);
    }

    /**
     * 设置已可点赞图标。
     *
     * @param likeIcon 点赞图标。
     */
    private void setUnlikedIcon(TextView likeIcon) {
        likeIcon.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_zan_unclick, 0, 0, 0);
    }
}
