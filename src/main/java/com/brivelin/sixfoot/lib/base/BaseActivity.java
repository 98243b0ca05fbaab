/*
 * Base screen class that owns a single lazily created ProgressDialog. All three showLoadingDialog
 * overloads reuse it. Analytics session calls are tied to onResume and onPause. Subclasses add
 * their retrofit calls to callList, and onDestroy cancels and forgets them. dismissLoadingDialog
 * is safe to call at any time, because it only acts on a dialog that exists and is showing.
 */
package com.brivelin.sixfoot.lib.base;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brivelin.sixfoot.lib.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * Shared base for screens: a reusable loading dialog, analytics session calls and network call
 * cleanup. callList is kept per screen, so each instance cancels only its own calls.
 */
public class BaseActivity extends AppCompatActivity {

    ////////////////////////////////////////////////////////////
    ////////////////////////// 网络请求相关 ////////////////////////
    ////////////////////////////////////////////////////////////
    public ArrayList<Call> callList = new ArrayList<>();
    /**
     * Created on the first show and reused afterwards, so settings from one call stay for the
     * next.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 显示loadingdialog
     */
    public void showLoadingDialog() {
        // The touch-outside and cancelable flags are set only when the dialog is first created.
        // For example, after showLoadingDialog(msg, false), this overload leaves it
        // non-cancelable.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(true);
        }
        loadingDialog.setMessage(getString(R.string.sixfoot_lib_dialog_waiting));
        loadingDialog.show();
    }

    public void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(true);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    /**
     * Only this overload sets cancelable on every call, so it is the way to change that flag on an
     * existing dialog.
     */
    public void showLoadingDialog(String message,boolean isDialogCancel) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setCancelable(isDialogCancel);
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    /**
     * 隐藏loadingdialog
     */
    public void dismissLoadingDialog() {
        // Checks isShowing so that repeated calls, or calls before any show, do nothing.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the onPause call so analytics sees each visible period of this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 关闭 Activity 销毁网路请求
     */
    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down so it does not outlive the
        // window it is attached to.
        dismissLoadingDialog();
        super.onDestroy();
        /*
         *网络请求
         */
        if (callList != null && !callList.isEmpty()) {
            // Entries that are null or already canceled are skipped. The list is then cleared so
            // the finished calls are no longer referenced.
            for (Call call : callList) {
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
            }
            callList.clear();
        }
    }
}
