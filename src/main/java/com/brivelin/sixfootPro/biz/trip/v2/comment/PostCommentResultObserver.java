/*
 * Acts on the server's final verdict on a posted comment. On success it rewinds paging, scrolls to
 * the top, reloads the list, clears the input and shows a toast. On failure it shows a toast with
 * a retry-later message or the server's description. The result, error and finish paths each
 * re-enable the comment button and hide the loading dialog.
 */
package com.brivelin.sixfootPro.biz.trip.v2.comment;

import android.widget.Toast;

import com.brivelin.sixfoot.http.response.ResponsePostCommentReal;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.utils.KeyboardUtils;

class PostCommentResultObserver extends SixfootObservable {
    final BottomSheetCommentFragment fragment;

    PostCommentResultObserver(BottomSheetCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object object) {
        handleCommentResponse(((ResponsePostCommentReal) object));
    }

    public void handleCommentResponse(ResponsePostCommentReal response) {
        // Stops early when detached or given no response, because the steps below need the
        // fragment's context and views.
        if (fragment.getActivity() == null || response == null || fragment.getContext() == null)
            return;
        KeyboardUtils.hideKeyboard(fragment.getContext(), fragment.commentInput);
        fragment.commentButton.setEnabled(true);
        fragment.hideLoadingDialog();
        if (response.success) {
            // Setting page back to 1 before loadComments makes the reload start from the first
            // page, not continue from the last page fetched.
            fragment.page = 1;
            fragment.recyclerView.smoothScrollToPosition(0);
            fragment.loadComments();
            fragment.commentInput.setText("");
            ToastGlobal.showToast("评论成功");
        } else if (response.data != null && response.data.id > 0) {
            Toast.makeText(fragment.getActivity(), "囧～操作过于频繁，请稍后再试~", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(fragment.getActivity(), response.description, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError() {
        super.onError();
        if (fragment.getActivity() == null) return;
        fragment.commentButton.setEnabled(true);
        fragment.hideLoadingDialog();
    }

    @Override
    public void onFinish() {
        // Repeats the reset from the other paths, guarded the same way against a detached
        // fragment.
        if (fragment.getActivity() == null) return;
        fragment.hideLoadingDialog();
        fragment.commentButton.setEnabled(true);
    }
}
