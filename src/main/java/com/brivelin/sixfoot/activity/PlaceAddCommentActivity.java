/*
 * Lets the user rate a place and write a comment about it, then submits both to the place service.
 * The place id and a commented flag come from the launching intent's extras; when commented is
 * true, the user's existing comment is fetched to prefill the form. The toolbar submit item runs
 * validateComment, sends the rating truncated to an int and, on success, posts an
 * EventPlaceAddComment built from the input and the signed-in user before leaving. A text watcher
 * keeps the character counter in step with the input.
 */
package com.brivelin.sixfoot.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.events.EventPlaceAddComment;
import com.brivelin.sixfoot.http.response.ResponsePlaceAddComment;
import com.brivelin.sixfoot.http.response.ResponsePlaceComment;
import com.brivelin.sixfoot.http.response.ResponsePlaceUserComment;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.views.FlexibleRatingBar;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PlaceAddCommentActivity extends BaseToolbarActivity {

    FlexibleRatingBar rating;
    RelativeLayout rlRating;
    EditText etComment;
    TextView tvInputCount;
    private long placeId;
    private boolean commented;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle("添加评论");
        showBack();

        // Callers must start this screen with extras; getExtras() returns null otherwise. A
        // missing placeId reads as 0.
        placeId = getIntent().getExtras().getLong("placeId");
        commented = getIntent().getExtras().getBoolean("commented", false);
        // The watcher only fires on changes, so the counter is seeded with 0 here.
        tvInputCount.setText(getString(R.string.already_input_count, 0));
        watchCommentLength();

        loadExistingComment();
    }

    private void loadExistingComment() {
        // With no earlier comment the form starts empty and nothing is fetched.
        if (!commented) {
            return;
        }

        showLoadingDialog();

        SixfootFactory.getService(IServicePlace.class)
                .getPlaceUserComment(placeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponsePlaceUserComment>() {
                    @Override
                    public void onSuccess(ResponsePlaceUserComment responsePlaceUserComment) {
                        fillCommentFields(responsePlaceUserComment);
                    }

                    private void fillCommentFields(ResponsePlaceUserComment responsePlaceUserComment) {
                        // A null response or data leaves the form untouched. Setting the text
                        // fires the watcher, so the counter updates too.
                        if (responsePlaceUserComment != null && responsePlaceUserComment.data != null) {
                            etComment.setText(responsePlaceUserComment.data.content);
                            rating.setRating(responsePlaceUserComment.data.star);
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_place_add_comment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the submit item triggers a request; every item still goes on to the superclass.
        if (item.getItemId() == R.id.action_submit) {
            submitComment();
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitComment() {
        if (!validateComment()) {
            return;
        }
        showLoadingDialog();

        // The rating is truncated for the request, so 3.5 stars is sent as 3, while
        // cacheNewComment posts the unrounded 3.5.
        SixfootFactory.getService(IServicePlace.class).addComment(placeId, (int) rating.getRating(), etComment.getText().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable<ResponsePlaceAddComment>() {
                    @Override
                    public void onSuccess(ResponsePlaceAddComment addCommentResponse) {
                        onCommentAdded(addCommentResponse);
                    }

                    private void onCommentAdded(ResponsePlaceAddComment addCommentResponse) {
                        cacheNewComment();
                        Toast.makeText(PlaceAddCommentActivity.this, "评论成功", Toast.LENGTH_LONG).show();
                        // Leaves the screen only after the event has been posted, so listeners
                        // already hold the new comment.
                        onBackPressed();
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Copies the current input and the signed-in user's details into a comment object and posts it
     * to the open place screens. "updated" holds epoch milliseconds.
     */
    private void cacheNewComment() {
        // Requires a signed-in user, since user info is read three times without a null check.
        ResponsePlaceComment updatedComment = new ResponsePlaceComment();
        updatedComment.content = etComment.getText().toString();
        updatedComment.updated = System.currentTimeMillis();
        updatedComment.star = rating.getRating();
        updatedComment.user_id = UserInfoInstance.instance.getUserInfo().user_id;
        updatedComment.user_avatar_url = UserInfoInstance.instance.getUserInfo().avatar_url;
        updatedComment.user_nickname = UserInfoInstance.instance.getUserInfo().nickname;
        EventBus.getDefault().post(new EventPlaceAddComment(updatedComment));
    }

    private boolean validateComment() {
        // A rating of 0 means no star was chosen.
        if (rating.getRating() <= 0) {
            Toast.makeText(PlaceAddCommentActivity.this, "请先评星", Toast.LENGTH_LONG).show();
            return false;
        }

        // Lengths from 15 to 1000 characters inclusive pass: 14 is too short, 1000 is accepted and
        // 1001 is too long.
        if (etComment.getText().length() < 15) {
            Toast.makeText(PlaceAddCommentActivity.this, "评论过短", Toast.LENGTH_LONG).show();
            return false;
        }

        if (etComment.getText().length() > 1000) {
            Toast.makeText(PlaceAddCommentActivity.this, "评论太长", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    private void watchCommentLength() {
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s.length() is the whole text's length, not the size of this edit, so the counter
                // always shows the total.
                tvInputCount.setText(getString(R.string.already_input_count, s.length()));
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }
}
