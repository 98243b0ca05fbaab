/*
 * Base fragment that owns one reusable ProgressDialog for waiting states. It also shows one-button
 * info dialogs, offers an overridable back-key hook, and cancels the retrofit calls listed in
 * callList when it is destroyed. The wait dialog is created on first use from getContext() and
 * then reused, so settings applied by one show method persist into later ones.
 */
package com.brivelin.sixfoot.lib.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.brivelin.sixfoot.lib.R;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 基础的 Fragment，提供：
 * <p>
 * 1. 等待对话框与消息对话框
 * <p>
 * 2. 提供返回键监听接口
 */
public class BaseFragment extends Fragment {
    /**
     * Null until the first showWaitDialog call, and kept afterwards.
     */
    private ProgressDialog dialog;
    /**
     * Kept per fragment, like the list in BaseActivity. onDestroy handles only this fragment's
     * calls.
     */
    public ArrayList<Call> callList = new ArrayList<>();

    /**
     * Both branches set the same message. Cancelable and touch-outside are forced to false on
     * every call, so the user cannot dismiss this dialog.
     */
    protected void showWaitDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(getContext());
            dialog.setMessage(getResources().getString(R.string.sixfoot_lib_dialog_waiting));
        } else
            dialog.setMessage(getString(R.string.sixfoot_lib_dialog_waiting));
        dialog.setCancelable(false);

        dialog.setCanceledOnTouchOutside(false);

        // The show guard stops a second show() call on a dialog already on screen.
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Leaves cancelable untouched, so after showWaitDialog() the back key still cannot close it.
     * If this is the first call, the dialog keeps the default setting.
     */
    protected void showWaitDialog(String title, String msg) {
        if (dialog == null) {
            dialog = new ProgressDialog(getContext());
            dialog.setTitle(title);
            dialog.setMessage(msg);
        } else {
            dialog.setTitle(title);
            dialog.setMessage(msg);
        }
        dialog.setCanceledOnTouchOutside(false);

        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * 显示一条消息对话框
     *
     * @param title   标题
     * @param message 消息
     */
    protected void showInfoDialog(String title, String message) {
        // The button's listener is empty; clicking it only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    protected void dismissWaitDialog() {
        if (null != dialog) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Returns false here; subclasses override it to return a different answer to whatever calls
     * it.
     */
    public boolean onKeyDownBack() {
        return false;
    }

    /**
     * 关闭 Fragment 销毁网路请求
     */
    @Override
    public void onDestroy() {
        // Cancels calls that are still open, skipping nulls, and then clears the list.
        super.onDestroy();
        /*
         *网络请求
         */
        if (callList != null && !callList.isEmpty()) {
            for (Call call : callList) {
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
            }
            callList.clear();
        }
    }
}
