/*
 * Shows a text message or a supplied view as a WindowManager overlay and hides it after a delay.
 * Much of the state is static and shared by all instances: the layout parameters, the hide Timer
 * and its pending task, the dismiss handler, the instance currently shown, and sharedToast, the
 * text toast on screen. While a text overlay is up, a new text instance adds no window; its show
 * only replaces the displayed text and restarts the hide timer. The hide fires on the Timer thread
 * and goes through the current handler, whose dismiss resets the shared state.
 */
package com.dallara.shadow.toast.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dallara.mediation.R;
import com.dallara.shadow.toast.XMPrimaryToast;

import java.util.Timer;
import java.util.TimerTask;

public class CustomToast {

    /**
     * Show the view or text notification for a short period of time. This is the default.
     */
    public static final int DURATION_SHORT = 0;

    /**
     * Show the view or text notification for a long period of time.
     */
    public static final int DURATION_LONG = 1;
    public static Timer hideTimer;
    public static TimerTask hideTask;
    public static Handler handler;
    public static XMPrimaryToast sharedToast;
    public static WindowManager.LayoutParams layoutParams;
    public final static int MSG_HIDE = 1;
    private static CustomToast shownToast;

    public WindowManager windowManager;

    public CharSequence text;

    public View view;

    public XMPrimaryToast toast;

    /**
     * Milliseconds until the hide. Duration codes other than the two constants leave this 2000
     * default in place.
     */
    public Long duration = 2000L;

    public CustomToast(Context context, CharSequence text, int duration, int mode) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        this.text = text;

        if (duration == DURATION_SHORT) {
            this.duration = 2000L;
        } else if (duration == DURATION_LONG) {
            this.duration = 3500L;
        }

        // Built only by the first instance of either constructor and reused afterwards, so the
        // flags and window type are fixed for every later toast.
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.windowAnimations = -1;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            // 获取windowmanager的type
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // Reached only for API 24 and above. API 26 and above gets
                // TYPE_APPLICATION_OVERLAY, API 24 and 25 get TYPE_PHONE, and API 23 or lower
                // falls through to TYPE_TOAST. For example, on API 25 SDK_INT is above M (23) but
                // below O (26), which gives TYPE_PHONE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST; // 系统级别Flag
            }
        }
        // An instance created while no handler exists becomes its target, and so does one whose
        // show dismisses another shown toast. dismiss clears it, so the next instance installs its
        // own.
        if (handler == null) {
            handler = new TextDismissHandler(this);
        }
        // While a text toast is on screen, this instance leaves toast and view null and carries
        // only its text, which show copies into the toast already shown.
        if (sharedToast == null) {
            toast = new XMPrimaryToast(context);

            LayoutInflater inflate = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 加载布局ID，并显示消息
            View v = null;
            // makeText always passes mode 1. Any other mode leaves the view and the TextView
            // unset.
            if (mode == 1) {
                v = inflate.inflate(R.layout.xm_layout_toast, null);
                TextView tv = (TextView) v.findViewById(R.id.msg);
                toast.setTextView(tv);
            }
            toast.setText(text);
            toast.setView(v);

            setView(toast.getView());
        }
    }

    /**
     * Shows a view supplied by the caller. CustomToastType maps 0 to 2000 ms and 1 to 3500 ms.
     * toast stays null, and show uses that to choose a ViewDismissHandler.
     */
    public CustomToast(Context context, View view, int CustomToastType) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (CustomToastType == 0) {
            duration = 2000L;
        } else if (CustomToastType == 1) {
            duration = 3500L;
        }

        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.windowAnimations = -1;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            // 获取windowmanager的type
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST; // 系统级别Flag
            }
        }
        if (handler == null) {
            handler = new ViewDismissHandler(this);
        }

        setView(view);
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        CustomToast result = new CustomToast(context, text, duration, 1);
        return result;
    }

    /**
     * Detaches any view this instance has already added before replacing it. Removal failures,
     * such as for a view that was never added, are ignored.
     */
    private void setView(View view) {
        if (this.view != null) {
            try {
                windowManager.removeView(this.view);
            } catch (Exception ignored) {

            }
        }
        this.view = view;
    }

    public static Handler getHandler() {
        return handler;
    }

    public void dismiss() {
        try {
            windowManager.removeView(view);
        } catch (Exception ignore) {

        }
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
        if (sharedToast != null) {
            sharedToast.cancel();
            sharedToast = null;
        }
        toast = null;

        view = null;
        // Clearing the static handler lets the next constructor install a handler aimed at itself,
        // and any pending HideTimerTask then sends nothing.
        handler = null;
        if (shownToast == this) {
            shownToast = null;
        }
    }

    /**
     * 将悬浮View添加到窗口，并在到时后关闭
     */
    public void show() {
        if (hideTimer == null) {
            hideTimer = new Timer();
        }

        if (sharedToast == null) {
            // Another instance's overlay is still up, for example a view toast, which leaves
            // sharedToast null. That overlay is dismissed before this instance takes over.
            if (shownToast != null && shownToast != this) {
                shownToast.dismiss();
                handler = toast != null ? new TextDismissHandler(this) : new ViewDismissHandler(this);
            }
            shownToast = this;
            // For a view toast, toast is null, so sharedToast stays null. The next text instance
            // then opens its own window after dismissing this one.
            sharedToast = toast;
            try {
                windowManager.addView(view, layoutParams);
            } catch (Throwable ignore) {
            }
        } else {
            // 如果已经显示，则取消计时器任务，重新设置定时器
            if (hideTask != null) {
                hideTask.cancel();
            }
            // The handler still targets the instance that added the window, so the rescheduled
            // hide dismisses that one. For example, a LONG message that arrives 1000 ms into a
            // SHORT one keeps the window up 3500 ms more, 4500 ms in all.
            sharedToast.setText(text);
        }
        hideTask = new HideTimerTask(this);

        hideTimer.schedule(hideTask, duration);
    }
}
