/*
 * A dialog that shows one line of text and closes itself after a delay. The factory methods put
 * the delay, text and gravity into the arguments Bundle. argumentInitialize copies them into
 * fields, and handleInitialize pushes text and gravity into the bound text view. onStart posts
 * dismissRunnable on a main-looper handler after delayTime milliseconds, and onDismiss removes any
 * pending post. For example, createWithContent("Saved") stores 1500 and START, so the dialog
 * closes about 1500 ms after it starts unless it is dismissed sooner.
 */
package com.brivelin.sixfootMax.base.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.brivelin.sixfoot.R;

@SuppressWarnings({"unused","FieldCanBeLocal"})
public final class ToastModalDialog extends BaseMaxDialog {

    // Keeps its default of 0 when no arguments are set, which posts the auto-close with no delay.
    public int delayTime;
    public String content;
    public int gravity = Gravity.START;
    @BindView(R.id.modal_toast_content)
    TextView mViewContent;

    public final Handler handler = new Handler(Looper.getMainLooper());
    // Method reference to the parameterless onDismiss overload, kept in a final field so
    // removeCallbacks can match the exact same Runnable that postDelayed received.
    public final Runnable dismissRunnable = this::onDismiss;

    // The time is handed to postDelayed, so it is in milliseconds. Gravity is always START here.
    public static ToastModalDialog createWithDelay(int time, String text) {
        ToastModalDialog dialog = new ToastModalDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("delayTime", time);
        bundle.putString("content", text);
        bundle.putInt("gravity", Gravity.START);
        dialog.setArguments(bundle);
        return dialog;
    }
    public static ToastModalDialog createWithContent(String text) {
        return createWithDelay(1500, text);
    }
    // Uses the same 1500 ms delay as createWithContent, but lets the caller choose the text
    // gravity.
    public static ToastModalDialog createWithContentAndGravity(String text, int gravity) {
        ToastModalDialog dialog = new ToastModalDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("delayTime", 1500);
        bundle.putString("content", text);
        bundle.putInt("gravity", gravity);
        dialog.setArguments(bundle);
        return dialog;
    }
    @Override
    public int layoutInitialize() {
        return R.layout.modal_dialog_toast;
    }
    @Override
    public void argumentInitialize(Bundle arguments) {
        super.argumentInitialize(arguments);
        // With null arguments the fields keep their initializer values: delay 0, content null and
        // gravity START.
        if (arguments == null) {
            return;
        }
        // Bundle.getInt returns 0 for a missing key, so a Bundle lacking these keys gives delay 0
        // and gravity 0.
        delayTime = arguments.getInt("delayTime");
        content = arguments.getString("content");
        gravity = arguments.getInt("gravity");
    }
    @Override
    public int setWindowWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int setTheme() {
        return R.style.MaxToastDialogTheme;
    }

    @Override
    public void handleInitialize(Bundle savedInstanceState) {
        this.closeKeyboardWhenDismiss = false;
        updateViewContent();
    }

    public final void updateViewContent() {
        // Depends on mViewContent already being bound, so it must run after the view binding.
        this.mViewContent.setText(content);
        this.mViewContent.setGravity(gravity);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancels the pending auto-close so that it cannot fire after the dialog has already been
        // dismissed some other way.
        this.handler.removeCallbacks(dismissRunnable);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 延时自动关闭
        handler.postDelayed(dismissRunnable, delayTime);
    }

}
