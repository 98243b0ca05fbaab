/*
 * Shows the comments of the trip held in TripDataHolder as a bottom sheet, loaded 25 per page, and
 * lets the user post a comment. onCreateDialog resolves trackId, sizes the views to the height
 * given through setHeight and starts the first load. onCommentsLoaded replaces the list for page 1
 * and appends for later pages, and it turns on endless scrolling only after a full page. Posting
 * takes two requests: postComment fetches form data and submitComment sends it with the typed
 * text, then page 1 is reloaded on success. List requests live in commentRequests and are disposed
 * in onDestroyView.
 */
package com.brivelin.sixfootPro.biz.trip.v2.a;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.adapters.RecyclerListAdapter;
import com.brivelin.sixfoot.adapters.CommentAdapter;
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
import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity;
import com.brivelin.sixfoot.utils.KeyboardUtils;
import com.brivelin.sixfoot.views.PullRefreshLayout;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import velverix.EndLessListener;
import velverix.EndLessRecyclerView;

/**
 * Item taps, button clicks and end-of-list callbacks all arrive at this class.
 */
public class CommentDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener, RecyclerListAdapter.OnItemClickListener, EndLessListener {
    EndLessRecyclerView recyclerView;
    PullRefreshLayout pullRefreshLayout;
    private BottomSheetBehavior behavior;
    private long trackId;
    /**
     * Pixel height applied to the refresh layout, the recycler view and the sheet's peek height.
     * It must be set before the dialog is created, or it stays 0.
     */
    private int height;
    private CommentAdapter adapter;
    private AlertDialog waitingDialog;
    private LinearLayout llEmpty;
    private EditText etComment;
    private TextView tvDoComment;
    /**
     * One-based page index. onLoadMoreData raises it, a failed later-page load lowers it again,
     * and refresh or a successful post sets it back to 1.
     */
    private int page = 1;
    /**
     * Holds only the list requests. Clearing it disposes them, so no late response reaches the
     * views after they are destroyed.
     */
    private final CompositeDisposable commentRequests = new CompositeDisposable();

    @Override
    public void onItemClick(View view, Object o, int position) {
        // The cast assumes the adapter's items are ResponseCommentUnit. onCommentClick has an
        // empty body, so taps have no effect.
        onCommentClick(view, (ResponseCommentUnit) o, position);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        // Requires TripDataHolder.create() to have run. For a web track, the local track's
        // getWebTrackId() replaces trackId, so localTrack must hold a value in that case.
        trackId = TripDataHolder.getInstance().trackId;
        if (TripDataHolder.getInstance().isWebTrack) {
            trackId = TripDataHolder.getInstance().localTrack.getValue().getWebTrackId();
        }
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(bundle);
        View view = View.inflate(getContext(), R.layout.pro_trip_comment, null);
        recyclerView = (EndLessRecyclerView) view.findViewById(R.id.recycler_view);
        pullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.pull_refresh);
        IconFontTextView tvCloseDialog = (IconFontTextView) view.findViewById(R.id.tvCloseDialog);
        etComment = (EditText) view.findViewById(R.id.etComment);
        tvDoComment = (TextView) view.findViewById(R.id.tvDoComment);
        llEmpty = (LinearLayout) view.findViewById(R.id.llEmpty);
        tvDoComment.setOnClickListener(this);
        tvCloseDialog.setOnClickListener(this);
        ViewGroup.LayoutParams refreshLayoutParams = pullRefreshLayout.getLayoutParams();
        refreshLayoutParams.height = height;
        pullRefreshLayout.setLayoutParams(refreshLayoutParams);
        pullRefreshLayout.setOnRefreshListener(() -> refresh());
        ViewGroup.LayoutParams recyclerLayoutParams = recyclerView.getLayoutParams();
        recyclerLayoutParams.height = height;
        recyclerView.setLayoutParams(recyclerLayoutParams);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        dialog.setContentView(view);
        // The behavior comes from the container that setContentView wraps the view in, so this
        // must come after setContentView.
        behavior = BottomSheetBehavior.from((View) view.getParent());
        behavior.setPeekHeight(height);
        // The first load starts before onStart. Because page is 1, it shows the pull-refresh
        // spinner.
        loadComments();
        return dialog;
    }

    private void refresh() {
        // With page back at 1, onCommentsLoaded treats the response as a first page and replaces
        // the list instead of appending to it.
        page = 1;
        loadComments();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onDestroyView() {
        commentRequests.clear();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The sheet is expanded on every start, so it opens at full height instead of at the peek
        // height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void loadComments() {
        if (isFirstPage()) {
            setRefreshing(true);
        }
        // The page size of 25 here must match the threshold in onCommentsLoaded that decides
        // whether more pages are requested.
        commentRequests.add(SixfootFactory.getService(IServiceTrack.class).getComments(trackId, getPage(), 25).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(comment -> onCommentsLoaded(comment), throwable -> onCommentsError(throwable)));
    }

    private void onCommentsLoaded(ResponseComment comment) throws Exception {
        // Skips the update when the views have not been bound.
        if (recyclerView == null) {
            return;
        }
        if (comment.success) {
            List data = comment.data;
            // The adapter is created on the first successful response with a copy of the data. On
            // page 1 it is then cleared and refilled, so the rows appear only once.
            if (adapter == null) {
                adapter = new CommentAdapter(getContext(), new ArrayList(data));
                recyclerView.setAdapter(adapter);
            }
            if (isFirstPage()) {
                adapter.clear();
                adapter.addAll(data);
                if (CollectionUtils.isEmpty(data)) {
                    llEmpty.setVisibility(View.VISIBLE);
                } else {
                    llEmpty.setVisibility(View.GONE);
                }
            } else {
                adapter.addAll(data);
            }
            setRefreshing(false);
            // a full page means more comments may follow
            if (data.size() >= 25) {
                // For example, 25 items set the listener, so reaching the end calls onLoadMoreData
                // for page 2. With 12 items the listener is removed and no further pages load.
                recyclerView.setEndLessListener(this);
            } else {
                recyclerView.setEndLessListener(null);
            }
        }
    }

    private void onCommentsError(Throwable throwable) throws Exception {
        if (recyclerView == null) {
            return;
        }
        if (!isFirstPage()) {
            // For example, a failed page 3 drops page back to 2, so the next scroll to the end
            // asks for page 3 again. A failed page 1 leaves page at 1.
            page--;
        }
        setRefreshing(false);
        throwable.printStackTrace();
    }

    private boolean isFirstPage() {
        return page == 1;
    }

    private void setRefreshing(boolean refreshing) {
        pullRefreshLayout.setRefreshing(refreshing);
        if (!refreshing) {
            // The load-more footer is completed only when refreshing stops, so both indicators end
            // together.
            recyclerView.completeLoadMore();
        }
    }

    public int getPage() {
        return page;
    }

    @Override
    public void onLoadMoreData(int i) {
        // EndLessRecyclerView calls this only while the listener is set, which means only after a
        // full page.
        page++;
        loadComments();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // VdsAgent.onClick runs for every click before the view id is checked.
        VdsAgent.onClick(this, view);
        if (view.getId() == R.id.tvCloseDialog) {
            getDialog().dismiss();
        } else if (view.getId() == R.id.tvDoComment) {
            // Guests are sent to login instead of posting. Empty input shows a toast and stops, so
            // postComment only runs when there is text.
            if (UserInfoInstance.instance.isGuestUser()) {
                WebViewWithToolBarActivity.navigationToLogin(this);
                return;
            }
            if (etComment.getText().length() == 0) {
                ToastGlobal.showToast("\u8bf7\u5148\u8f93\u5165\u5185\u5bb9");
                return;
            }
            postComment();
        }
    }

    // first request fetches the form data needed to submit the comment
    private void postComment() {
        // The waiting dialog and the disabled button block a second post while one is in flight.
        // Error and submit callbacks undo both.
        showWaitingDialog();
        tvDoComment.setEnabled(false);
        SixfootFactory.getService(IServiceTrack.class).postComment(trackId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SixfootObservable() {
            @Override
            public void onSuccess(Object o) {
                onFormLoaded((ResponsePostComment) o);
            }

            public void onFormLoaded(ResponsePostComment comment) {
                // The form's data goes straight into the second request, and the waiting dialog
                // stays up across both.
                CommentDialogFragment.this.submitComment(comment.data);
            }

            @Override
            public void onError() {
                super.onError();
                // A null activity means the fragment is detached, so no views are touched.
                if (CommentDialogFragment.this.getActivity() == null) {
                    return;
                }
                CommentDialogFragment.this.dismissWaitingDialog();
                CommentDialogFragment.this.tvDoComment.setEnabled(true);
            }

            @Override
            public void onFinish() {}
        });
    }

    private void submitComment(ResponsePostComment.Data data) {
        // Sends the form fields as received, plus the text of etComment as it is when this call
        // runs.
        SixfootFactory.getService(IServiceTrack.class)
                .postComment(trackId, data.security_hash, data.content_type, data.timestamp, data.object_pk, data.user_name,
                data.user_email, etComment.getText().toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SixfootObservable() {
            @Override
            public void onSuccess(Object o) {
                onSubmitted((ResponsePostCommentReal) o);
            }

            public void onSubmitted(ResponsePostCommentReal real) {
                if (CommentDialogFragment.this.getActivity() == null) {
                    return;
                }
                KeyboardUtils.hideKeyboard(CommentDialogFragment.this.getContext(), CommentDialogFragment.this.etComment);
                CommentDialogFragment.this.tvDoComment.setEnabled(true);
                CommentDialogFragment.this.dismissWaitingDialog();
                // There are three outcomes. On success the list returns to the top, page 1 reloads
                // and the input is cleared. Without success, a data id above 0 shows a fixed long
                // toast. Otherwise the server's description is shown.
                if (real.success) {
                    CommentDialogFragment.this.page = 1;
                    CommentDialogFragment.this.recyclerView.smoothScrollToPosition(0);
                    CommentDialogFragment.this.loadComments();
                    CommentDialogFragment.this.etComment.setText("");
                    ToastGlobal.showToast("\u8bc4\u8bba\u6210\u529f");
                } else if (real.data != null && real.data.id > 0L) {
                    Toast toast = Toast.makeText(CommentDialogFragment.this.getActivity(),
                            "\u56e7\uff5e\u64cd\u4f5c\u8fc7\u4e8e\u9891\u7e41\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5~", Toast.LENGTH_LONG);
                    toast.show();
                    // The toast is passed to VdsAgent.showToast only when VdsAgent.isRightClass
                    // returns true.
                    if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
                        VdsAgent.showToast(toast);
                    }
                } else {
                    Toast toast = Toast.makeText(CommentDialogFragment.this.getActivity(), real.description, Toast.LENGTH_LONG);
                    toast.show();
                    if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
                        VdsAgent.showToast(toast);
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
                if (CommentDialogFragment.this.getActivity() == null) {
                    return;
                }
                CommentDialogFragment.this.tvDoComment.setEnabled(true);
                CommentDialogFragment.this.dismissWaitingDialog();
            }

            @Override
            public void onFinish() {
                // This repeats the cleanup done in onSubmitted and onError. That is harmless
                // because dismissWaitingDialog checks isShowing and setEnabled(true) can be
                // repeated.
                if (CommentDialogFragment.this.getActivity() == null) {
                    return;
                }
                CommentDialogFragment.this.dismissWaitingDialog();
                CommentDialogFragment.this.tvDoComment.setEnabled(true);
            }
        });
    }

    protected void showWaitingDialog() {
        // One AlertDialog is reused. The builder's show() already displays it on first use, so the
        // isShowing check below skips a second show. On reuse, the title and message are reset and
        // the dialog is shown if it is hidden.
        if (waitingDialog == null) {
            waitingDialog = new AlertDialog.Builder(getActivity()).setTitle(com.belvivex.circlelib.R.string.sixfoot_lib_dialog_notice)
                    .setMessage(com.belvivex.circlelib.R.string.sixfoot_lib_dialog_waiting).show();
        } else {
            waitingDialog.setTitle(com.belvivex.circlelib.R.string.sixfoot_lib_dialog_notice);
            waitingDialog.setMessage(getString(com.belvivex.circlelib.R.string.sixfoot_lib_dialog_waiting));
        }
        AlertDialog dialog = waitingDialog;
        int handled = 0;
        // The dialog can't be cancelled by back or by an outside touch, so only
        // dismissWaitingDialog closes it.
        dialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);
        if (!waitingDialog.isShowing()) {
            AlertDialog shownDialog = waitingDialog;
            shownDialog.show();
            // The handled flag makes the isRightClass checks stop at the first match, so at most
            // one VdsAgent call runs per show.
            if (VdsAgent.isRightClass("android/support/v7/app/AlertDialog", "show", "()V", "android/app/Dialog")) {
                VdsAgent.showDialog((Dialog) shownDialog);
                handled = 1;
            }
            if (handled == 0 && VdsAgent.isRightClass("android/support/v7/app/AlertDialog", "show", "()V",
                    "android/widget/Toast")) {
                VdsAgent.showToast((Toast) (Object) shownDialog);
                handled = 1;
            }
            if (handled == 0 && VdsAgent.isRightClass("android/support/v7/app/AlertDialog", "show", "()V",
                    "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((TimePickerDialog) (Object) shownDialog);
                handled = 1;
            }
            if (handled == 0 && VdsAgent.isRightClass("android/support/v7/app/AlertDialog", "show", "()V",
                    "android/widget/PopupMenu")) {
                VdsAgent.showPopupMenu((PopupMenu) (Object) shownDialog);
            }
        }
    }

    protected void dismissWaitingDialog() {
        // The null and isShowing checks let callers such as onSubmitted and onFinish call this
        // more than once.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    public void onCommentClick(View view, ResponseCommentUnit unit, int position) {}
}
