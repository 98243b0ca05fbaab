/*
 * Shows a trip's comments in a bottom sheet and lets the user post a new one. The list is loaded
 * in pages of 25: the first page comes from dialog creation, pull-to-refresh or a successful post,
 * and later pages come from the endless-scroll callback. Every load path shares the `page`
 * counter. A failed later page rolls the counter back, so the next scroll retries the same page.
 * Posting takes two requests in order: the first fetches form data for the trip, and the second
 * sends that data together with the typed text. The progress dialog and the disabled send button
 * span both requests.
 */
package com.brivelin.sixfootPro.biz.trip.v2.comment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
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
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.utils.KeyboardUtils;
import com.brivelin.sixfoot.views.PullRefreshLayout;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.v2.biz.flutter.SFRouter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import velverix.EndLessListener;
import velverix.EndLessRecyclerView;

public class BottomSheetCommentFragment extends BottomSheetDialogFragment
        implements View.OnClickListener,
        RecyclerListAdapter.OnItemClickListener, EndLessListener {

    EndLessRecyclerView recyclerView;

    PullRefreshLayout refreshLayout;

    private CommentAdapter commentAdapter;
    private AlertDialog progressDialog;
    /**
     * Server id used for both loading and posting; for a local track it is replaced by the web
     * track id in onCreateDialog.
     */
    private long tripId;

    private EditText commentEditText;
    private TextView commentButton;
    /**
     * 1-based page index. onLoadMoreData increments it before the request, and a failed later page
     * decrements it again.
     */
    private int page = 1;
    /**
     * Holds the comment-list subscriptions; clearing it in onDestroyView disposes them, so no
     * result reaches the views after they are gone.
     */
    private final CompositeDisposable commentRequests = new CompositeDisposable();
    /**
     * Pixel height applied to the refresh layout, the list and the sheet's peek height.
     */
    private int peekHeight;


    private LinearLayout emptyView;
    private BottomSheetBehavior bottomSheetBehavior;

    @Override
    public void onItemClick(View view, Object data, int position) {

        onCommentClick(view, (ResponseCommentUnit) data, position);

    }

    /**
     * Empty handler that every adapter item click is forwarded to; it does nothing unless a
     * subclass overrides it.
     */
    public void onCommentClick(View view, ResponseCommentUnit data, int position) {

    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        tripId = TripDataInstance.getInstance().trackId;
        // A local track's own id is not the server's, so the web track id from the current
        // trackTable value is used instead.
        if (TripDataInstance.getInstance().localTrack) {

            tripId = TripDataInstance.getInstance().trackTable.getValue().getWebTrackId();
        }
        BottomSheetDialog dialogbottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        //获取根布局
        View layout = View.inflate(getContext(), R.layout.pro_trip_comment, null);
        dialogbottomSheetDialog.setContentView(layout);
        recyclerView = layout.findViewById(com.velneria.ads.R.id.zL);
        refreshLayout = layout.findViewById(R.id.pull_refresh);
        IconFontTextView dialogCancel = layout.findViewById(R.id.tvCloseDialog);
        commentEditText = layout.findViewById(R.id.etComment);
        commentButton = layout.findViewById(R.id.tvDoComment);

        emptyView = layout.findViewById(R.id.llEmpty);

        commentButton.setOnClickListener(this);
        dialogCancel.setOnClickListener(this);
        //设置高度
        ViewGroup.LayoutParams layoutParams = refreshLayout.getLayoutParams();
        // This reads peekHeight, so setPeekHeight has to be called before the dialog is created;
        // otherwise the field is still 0.
        layoutParams.height = peekHeight;

        refreshLayout.setLayoutParams(layoutParams);
        // Pull-to-refresh always restarts from page 1, replacing the list instead of appending to
        // it.
        refreshLayout.setOnRefreshListener(() -> reloadFirstPage());

        ViewGroup.LayoutParams layoutParams2 = recyclerView.getLayoutParams();
        layoutParams2.height = peekHeight;

        recyclerView.setLayoutParams(layoutParams2);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The layout only has a parent after setContentView above, so this lookup must stay after
        // that call; the parent is the sheet container the behavior is attached to.
        bottomSheetBehavior = BottomSheetBehavior.from((View) layout.getParent());

        bottomSheetBehavior.setPeekHeight(peekHeight);


        // The first load starts while the dialog is being built; page is 1 here on first creation,
        // so the refresh spinner shows.
        loadComments();

        return dialogbottomSheetDialog;
    }

    private void reloadFirstPage() {
        page = 1;
        loadComments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        commentRequests.clear();
        super.onDestroyView();
    }


    @Override
    public void onStart() {
        super.onStart();
        // bottomSheetBehavior is assigned in onCreateDialog, which runs before onStart, so the
        // sheet always opens fully expanded rather than at peek height.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void loadComments() {

        // Only the first page uses the pull-to-refresh spinner; later pages rely on the list's
        // load-more state, which setLoading(false) completes.
        if (isFirstPage()) {

            setLoading(true);
        }


        // The page size of 25 must match the threshold in showComments that decides whether more
        // pages exist.
        commentRequests.add(SixfootFactory.getService(IServiceTrack.class).getComments(tripId, getPage(),
                25).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        comment -> {

                            showComments(comment);

                        },
                        throwable -> {

                            showLoadError(throwable);
                        }
                ));

    }

    private void showComments(ResponseComment comment) throws Exception {

        // Returns without touching views when the list view was never assigned.
        if (recyclerView == null) return;

        if (comment.success) {
            List<ResponseCommentUnit> data = comment.data;

            // The adapter is created on the first successful response, seeded with a copy of the
            // data. On page 1 it is then cleared and refilled at once, so those items are not
            // duplicated.
            if (commentAdapter == null) {
                commentAdapter = new CommentAdapter(getContext(), new ArrayList<>(data));
                recyclerView.setAdapter(commentAdapter);

            }

            if (isFirstPage()) {

                commentAdapter.clearData();

                commentAdapter.addData(data);
                // The empty view is only updated on page 1; appending a later page never changes
                // it.
                if (CollectionUtils.isEmpty(data)) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

            } else {

                commentAdapter.addData(data);
            }

            setLoading(false);

            // A full page suggests more data, so endless loading stays on; a short page is treated
            // as the last. For example, 25 items lets the next scroll ask for page 2, while 12
            // items stops further loads.
            if (data.size() >= 25) {

                recyclerView.setEndLessListener(this);
            } else {
                recyclerView.setEndLessListener(null);
            }
        } else {
            // A failed later page undoes the increment from onLoadMoreData; page 1 is never
            // lowered to 0.
            if (!isFirstPage()) page--;
            setLoading(false);
        }

    }

    /**
     * Any network error is only logged: the user sees the spinner stop and no message.
     */
    private void showLoadError(Throwable throwable) throws Exception {

        if (recyclerView == null) return;
        if (!isFirstPage()) page--;
        setLoading(false);

        throwable.printStackTrace();

    }

    private boolean isFirstPage() {
        return page == 1;
    }


    private void setLoading(boolean loading) {

        refreshLayout.setRefreshing(loading);

        if (!loading) {
            // Ends the load-more state so the list can trigger onLoadMoreData again.
            recyclerView.completeLoadMore();
        }
    }


    public int getPage() {
        return page;
    }

    @Override
    public void onLoadMoreData(int index) {
        // Increments before the request; showComments and showLoadError roll it back on failure.
        page++;

        loadComments();

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.tvCloseDialog) {
            getDialog().dismiss();
        } else if (view.getId() == R.id.tvDoComment) {


            // Guests are sent to the login route instead of posting, and empty text only shows a
            // toast, so postComment runs only for a signed-in user with input.
            if (UserInfoInstance.instance.isGuestUser()) {

                SFRouter.INSTANCE.navigateTo("flutter://wx_login", new HashMap<String, Object>());

            } else if (commentEditText.getText().length() == 0) {
                ToastGlobal.showToast("请先输入内容");
            } else {
                postComment();

            }
        }
    }

    /**
     * First step of posting: requests form data for the trip. The button stays disabled until a
     * step fails or the second step finishes, which prevents a double submit.
     */
    private void postComment() {

        showProgressDialog();
        commentButton.setEnabled(false);

        SixfootFactory.getService(IServiceTrack.class).postComment(tripId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable() {
                               @Override
                               public void onSuccess(Object object) {

                                   ResponsePostComment responseMyTrip = (ResponsePostComment) object;
                                   handlePostResponse(responseMyTrip);
                               }

                               @Override
                               public void onError() {
                                   super.onError();
                                   // A null activity means the fragment is detached, so its views
                                   // are not touched.
                                   if (getActivity() == null) return;

                                   hideProgressDialog();
                                   commentButton.setEnabled(true);


                               }

                               // Left empty so the progress dialog stays up while submitComment's
                               // second request runs.
                               @Override
                               public void onFinish() {

                               }
                           }
                );

    }

    public void handlePostResponse(ResponsePostComment responsePostComment) {

        // Missing form data ends the flow here, restoring the button and hiding the dialog.
        if (responsePostComment == null || responsePostComment.data == null) {
            hideProgressDialog();
            commentButton.setEnabled(true);
            return;
        }

        submitComment(responsePostComment.data);
    }


    /**
     * Second step: sends the hash, content type, timestamp, object key, user name and email from
     * the first step along with the typed text.
     */
    private void submitComment(ResponsePostComment.Data data) {

        SixfootFactory.getService(IServiceTrack.class).postComment(tripId, data.security_hash,
                data.content_type, data.timestamp,
                data.object_pk,
                data.user_name,
                data.user_email,
                commentEditText.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable() {
                               @Override
                               public void onSuccess(Object object) {

                                   ResponsePostCommentReal responseMyTrip = (ResponsePostCommentReal) object;
                                   handlePostRealResponse(responseMyTrip);
                               }

                               @Override
                               public void onError() {
                                   super.onError();
                                   if (getActivity() == null) return;
                                   commentButton.setEnabled(true);
                                   hideProgressDialog();

                               }

                               // Restores the button and dialog as handlePostRealResponse also
                               // does; repeating is harmless because hideProgressDialog checks
                               // isShowing.
                               @Override
                               public void onFinish() {
                                   if (getActivity() == null) return;
                                   hideProgressDialog();
                                   commentButton.setEnabled(true);

                               }
                           }
                );

    }

    void handlePostRealResponse(ResponsePostCommentReal responsePostComment) {

        // Each guard returns when the fragment is detached or there is no response, leaving the
        // views untouched.
        if (getActivity() == null) return;
        if (responsePostComment == null) return;
        if (getContext() == null) return;
        KeyboardUtils.hideKeyboard(getContext(), commentEditText);
        commentButton.setEnabled(true);
        hideProgressDialog();
        // On success the list restarts from page 1 and scrolls to the top, so the new comment is
        // reloaded from the server rather than inserted locally.
        if (responsePostComment.success) {
            page = 1;
            recyclerView.smoothScrollToPosition(0);

            loadComments();

            commentEditText.setText("");

            ToastGlobal.showToast("评论成功");

        } else {
            // A failed post whose data carries a positive id gets a fixed rate-limit message; any
            // other failure shows the server's description.
            if (responsePostComment.data != null && responsePostComment.data.id > 0) {
                Toast.makeText(getActivity(), "囧～操作过于频繁，请稍后再试~", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(getActivity(), responsePostComment.description, Toast.LENGTH_LONG).show();

            }

        }

    }


    /**
     * A single AlertDialog is reused across posts; it is made non-cancelable so the user cannot
     * dismiss it while a request is pending.
     */
    protected void showProgressDialog() {

        if (progressDialog == null) {

            // Builder.show() already displays the new dialog, so the isShowing check below skips a
            // second show on first use.
            progressDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(com.velneria.ads.R.string.fm)
                    .setMessage(com.velneria.ads.R.string.fn)
                    .show();
        } else {
            progressDialog.setTitle(com.velneria.ads.R.string.fm);
            progressDialog.setMessage(getString(com.velneria.ads.R.string.fn));
        }
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }


    protected void hideProgressDialog() {

        if (progressDialog != null && progressDialog.isShowing()) {

            progressDialog.dismiss();

        }
    }
}
