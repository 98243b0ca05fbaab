/*
 * Shows the comments on the current trip in a paged, pull-to-refresh list and posts new comments.
 * onCreate reads the trip id from TripDataInstance and starts the first fetch; the paging and
 * reload callbacks rerun the same fetch. Each result is handed back to the UI thread, where it
 * fills or extends one CommentAdapter. Sending is two requests in a row: a first postComment
 * returns form fields, and submitComment posts them with the typed text. While sending, the button
 * moves through numbered states and the input stays disabled until a result or an error restores
 * it.
 */
package com.brivelin.sixfoot.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.adapters.CommentAdapter;
import com.brivelin.sixfoot.adapters.RecyclerListAdapter;
import com.brivelin.sixfoot.http.response.ResponseComment;
import com.brivelin.sixfoot.http.response.ResponseCommentUnit;
import com.brivelin.sixfoot.http.response.ResponsePostComment;
import com.brivelin.sixfoot.http.response.ResponsePostCommentReal;
import com.brivelin.sixfoot.http.service.IServiceTrack;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.utils.DateTimeUtils;
import com.brivelin.sixfoot.views.PullRefreshDialogFragment;
import com.brivelin.sixfoot.views.SendCommentButton;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 评论列表的Fragment
 */
public class CommentFragment extends PullRefreshDialogFragment implements RecyclerListAdapter.OnItemClickListener, SendCommentButton.OnSendClickListener {

    /**
     * Assigned by CommentFragment$$ViewBinder and nulled again by its unbinder.
     */
    EditText etComment;
    SendCommentButton btnSend;

    /**
     * Built on the first successful load and kept on the fragment, so a recreated view can
     * reattach it; null means no page has loaded yet.
     */
    private CommentAdapter commentAdapter;
    private long tripId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comment;
    }

    @Override
    public void onItemClick(View v, Object data, int position) {
        onCommentItemClick(v, (ResponseCommentUnit) data, position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The trip id is read once here, and every later fetch and post uses it.
        tripId = TripDataInstance.getInstance().trackId;
        updateEmptyState();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void updateEmptyState() {
        // Loads the current page of 25 comments. Results are observed on a new background thread,
        // so the callbacks hop to the UI thread themselves.
        SixfootFactory.getService(IServiceTrack.class).getComments(tripId, getPage(), 25 /** rowCount*/)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(this::onCommentsLoaded, this::onCommentsError);
    }

    /**
     * An unsuccessful response is dropped without touching the list or the spinner. The adapter is
     * built here, off the UI thread, from a copy of the first page; showComments then attaches it.
     */
    private void onCommentsLoaded(ResponseComment response) throws Exception {
        if (response.success) {
            List<ResponseCommentUnit> comments = response.data;
            if (commentAdapter == null) {
                commentAdapter = new CommentAdapter(getActivity(), new ArrayList<>(comments));
                commentAdapter.setOnItemClickListener(this);
            }

            // If the fragment detached while the request ran, nothing is posted to the UI.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> showComments(comments));
        }
    }

    private void showComments(List<ResponseCommentUnit> comments) {
        if (getActivity() == null) {
            return;
        }
        // On first attach the adapter already holds these comments, so they are not added twice.
        // Later loads clear the list on page 1 and append on other pages.
        if (getAdapter() == null) {
            setAdapter(commentAdapter);
        } else {
            if (isFirstPage()) {
                commentAdapter.clear();
                commentAdapter.addAll(comments);
            } else {
                commentAdapter.addAll(comments);
            }
        }
        setRefreshing2(false);
        // A full page means another may exist: 25 comments keeps paging on, while 24 marks the
        // end.
        setHasMore(comments.size() >= 25);
    }

    private void onCommentsError(Throwable t) throws Exception {
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(this::stopRefreshing);

        t.printStackTrace();
    }

    private void stopRefreshing() {
        if (getActivity() == null) {
            return;
        }
        setRefreshing2(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A recreated view whose adapter survived reattaches it without a spinner. Otherwise the
        // fetch started in onCreate is still pending, so the spinner shows.
        if (getAdapter() != null) {
            setRefreshing2(false);
            setAdapter(getAdapter());
        } else {
            setRefreshing2(true);
        }

        btnSend.setOnSendClickListener(this);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected void loadData(int newPage) {
        updateEmptyState();
    }

    @Override
    protected void reload() {
        updateEmptyState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSendClick(View v) {
        // Empty input shakes the send button and sends nothing.
        if (TextUtils.isEmpty(etComment.getText())) {
            btnSend.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake_error));
            return;
        }

        sendComment();
    }

    private void sendComment() {
        // The button goes to state 2 and the input is locked while both requests run.
        btnSend.setState(2);
        etComment.setEnabled(false);

        // The first request takes only the trip id. Its response data carries the hash, content
        // type, timestamp, object key and user fields that submitComment sends back.
        SixfootFactory.getService(IServiceTrack.class).postComment(tripId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable() {
                    // Nothing is restored here; the input stays disabled until submitComment
                    // finishes or one of the failure paths below runs.
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handlePostResult((ResponsePostComment) response);
                    }

                    @Override
                    public void onError() {
                        super.onError();

                        if (getActivity() == null) {
                            return;
                        }

                        btnSend.setState(1);
                        etComment.setEnabled(true);
                    }

                    public void handlePostResult(ResponsePostComment result) {
                        // Missing data restores state 1 and re-enables the input, the same as an
                        // error does.
                        if (null != result && null != result.data) {
                            submitComment(result.data);
                        } else if (getActivity() != null) {
                            btnSend.setState(1);
                            etComment.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Posts the comment text together with the fields from the first request; the text is read
     * from etComment at call time.
     */
    private void submitComment(ResponsePostComment.Data data) {
        SixfootFactory.getService(IServiceTrack.class).postComment(tripId
                , data.security_hash
                , data.content_type
                , data.timestamp
                , data.object_pk
                , data.user_name
                , data.user_email
                , etComment.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onFinish() {
                        // Re-enables the input only; the button state is set by the success and
                        // error paths instead.
                        if (getActivity() == null) {
                            return;
                        }

                        etComment.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        handleCommentResult((ResponsePostCommentReal) t);
                    }

                    public void handleCommentResult(ResponsePostCommentReal result) {
                        if (null == result) {
                            return;
                        }

                        if (result.success) {
                            btnSend.setState(1);

                            // With no adapter yet, the whole list is fetched. On page 1 a locally
                            // built entry is appended instead of refetching; on later pages the
                            // list is left as it is.
                            if (commentAdapter == null) {
                                updateEmptyState();
                            } else {
                                if (isFirstPage()) {
                                    // The entry uses the signed-in user's profile and the current
                                    // time. It reads the input text, which must happen before the
                                    // field is cleared below.
                                    ResponseUserInfo userInfo = UserInfoInstance.instance.getUserInfo();
                                    ResponseCommentUnit newComment = new ResponseCommentUnit();
                                    newComment.avatar = userInfo.avatar_url;
                                    newComment.name = userInfo.nickname;
                                    newComment.submit_date = DateTimeUtils.formatDateTime(new Date(System.currentTimeMillis()));
                                    newComment.comment = etComment.getText().toString();
                                    commentAdapter.add(newComment);
                                }
                            }
                            // Clearing comes after the local entry has copied the text.
                            etComment.setText("");
                        } else {
                            // Failure sets state 3; the toast shows only when the returned data id
                            // is positive.
                            btnSend.setState(3);
                            if (result.data.id > 0) {
                                Toast.makeText(getActivity(), "囧～操作过于频繁，请稍后再试~", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();

                        if (getActivity() == null) {
                            return;
                        }

                        // An error sets state 3 without re-enabling the input here.
                        btnSend.setState(3);
                    }
                });
    }

    public void onCommentItemClick(View v, ResponseCommentUnit responseCommentUnit, int position) {
    }

}
