/*
 * Soft-keyboard utilities: showing and hiding the IME, measuring its height, notifying a listener
 * when that height changes, and clearing IME references to a context being destroyed. Registration
 * keeps its state in static fields; a later register call replaces listener and layoutListener,
 * and since every attached layout callback reads the static listener, only the most recent one is
 * notified. Each global layout pass compares a fresh getKeyboardHeight reading with lastHeight,
 * and unregisterSoftInputListener detaches the stored callback and clears both fields.
 */
package com.brivelin.sixfootMax.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

public final class KeyboardHelper {

    /**
     * Read by each layout callback when it runs; null makes the callback return without measuring.
     */
    public static OnSoftInputChangedListener listener;

    /**
     * Last height passed to the listener or seeded at registration; also returned by
     * getKeyboardHeight when there is no decor view.
     */
    public static int lastHeight = 0;
    /**
     * Gap measured with no keyboard, at most the navigation bar height; later readings subtract it
     * so only the keyboard is reported.
     */
    public static int baseHeight = 0;
    /**
     * Delay in milliseconds used by showSoftInputWithDelay and hideSoftInputWithDelay when delayed
     * is true.
     */
    public static final int SHOW_DELAY = 150;
    public static ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Pass the context being destroyed; a null context or unavailable service returns at once.
     * Each listed private field of the IME manager, read by reflection, is set to null when it
     * holds a View created from that exact context, so the system service stops referencing it.
     */
    public static void fixSoftInputLeaks(Context context) {
        if (context == null) {
            return;
        }

        InputMethodManager inputMethodManager = ((InputMethodManager)
                context.getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE));

        if (inputMethodManager == null) {
            return;
        }

        // Checked in this order; the first view from another context ends the loop, leaving later
        // fields untouched, while a missing field or any Throwable is printed and the loop goes
        // on.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f = null;
        Object obj_get = null;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = inputMethodManager.getClass().getDeclaredField(param);
                if (f == null) {
                    continue;
                }

                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }

                obj_get = f.get(inputMethodManager);
                if (obj_get == null) {
                    continue;
                }

                if (!(obj_get instanceof View)) {
                    continue;
                }

                View v_get = (View) obj_get;
                if (v_get.getContext() == context) { // 被InputMethodManager持有引用的context是想要目标销毁的
                    f.set(inputMethodManager, null); // 置空，破坏掉path to gc节点
                } else {
                    // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑
                    break;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Measures the gap between the decor view's bottom and the bottom of the visible window frame.
     * A gap no larger than the navigation bar height counts as no keyboard: it is stored in
     * baseHeight and 0 is returned. A larger gap returns gap minus baseHeight, e.g. with a 126 px
     * bar, 126 sets baseHeight and gives 0, then a 900 px gap gives 774.
     */
    public static int getKeyboardHeight(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView == null) {
            return lastHeight;
        }

        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int height = decorView.getBottom() - rect.bottom;
        height = Math.abs(height);

        if (height <= ResHelper.getNavigationBarHeight()) {
            baseHeight = height;
            return 0;
        } else {
            return height - baseHeight;
        }
    }

    public static void hideSoftInput(View view) {
        hideSoftInputDelayed(view, 0);
    }

    /**
     * Non-positive delays hide at once; a positive delay posts the hide to the view's queue and
     * reads the window token only when it runs.
     */
    public static void hideSoftInputDelayed(final View view, int delayMillis) {
        if (view == null) {
            return;
        }

        InputMethodManager inputMethodManager = ((InputMethodManager)
                view.getContext().getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE));

        if (inputMethodManager == null) {
            return;
        }

        if (delayMillis > 0) {
            view.postDelayed(() -> {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }, delayMillis);
        } else {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideSoftInputWithDelay(View view, boolean delayed) {
        hideSoftInputDelayed(view, delayed ? SHOW_DELAY : 0);
    }

    /**
     * Clears FLAG_LAYOUT_NO_LIMITS before measuring, and returns without registering if the
     * content frame is not found. lastHeight is seeded with the current reading so the first
     * layout pass only notifies on a real change.
     */
    public static void registerSoftInputListener(Activity activity, OnSoftInputChangedListener listener) {
        // 清除 FLAG_LAYOUT_NO_LIMITS 标志
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        FrameLayout contentLayout = activity.findViewById(android.R.id.content);

        if (contentLayout == null) {
            return;
        }

        lastHeight = getKeyboardHeight(activity);
        KeyboardHelper.listener = listener;

        layoutListener = () -> {
            if (KeyboardHelper.listener == null) {
                return;
            }

            int currentHeight = getKeyboardHeight(activity);
            // Only a changed height is reported and then remembered, so steady layout passes
            // produce no callbacks; e.g. 0 to 774 fires once with 774.
            if (lastHeight != currentHeight) {
                KeyboardHelper.listener.onSoftInputChanged(currentHeight);
                lastHeight = currentHeight;
            }
        };
        // The content frame's observer holds this lambda, which captures activity, until
        // unregisterSoftInputListener removes it.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public static void showSoftInput(EditText et) {
        showSoftInputDelayed(et, 0);
    }

    /**
     * Does nothing unless et takes focus; a positive delay posts the show call to et, otherwise it
     * runs at once with SHOW_IMPLICIT, marking the request as not made explicitly by the user.
     */
    public static void showSoftInputDelayed(final EditText et, int delayMills) {
        if (et == null) {
            return;
        }

        if (!et.requestFocus()) {
            return;
        }

        InputMethodManager inputMethodManager = ((InputMethodManager)
                et.getContext().getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE));

        if (inputMethodManager == null) {
            return;
        }

        if (delayMills > 0) {
            et.postDelayed(() -> {
                inputMethodManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
            }, delayMills);
        } else {
            inputMethodManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInputWithDelay(EditText et, boolean delayed) {
        showSoftInputDelayed(et, delayed ? SHOW_DELAY : 0);
    }

    /**
     * removeOnGlobalLayoutListener needs API 16, hence the annotation. Removes only the callback
     * stored in layoutListener, then clears both static fields.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void unregisterSoftInputListener(Activity activity) {
        View contentLayout = activity.findViewById(android.R.id.content);
        if (contentLayout == null) {
            return;
        }

        contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

        listener = null;
        layoutListener = null;
    }

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }
}
