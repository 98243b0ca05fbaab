/*
 * A Toast subclass built around one static instance, created lazily with a custom layout. makeText
 * reuses that instance and changes only its text, duration and background. On API 25 only, show
 * first swaps the internal handler for a proxy that swallows dispatch errors.
 */
package com.dallara.shadow.toast;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dallara.mediation.R;

import java.lang.reflect.Field;

public class XMPrimaryToast extends Toast {

    public TextView textView;

    public XMPrimaryToast(Context context) {
        super(context);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void setText(CharSequence text) {
        // Writes straight into the TextView supplied by makeText or setTextView, so one of those
        // must have set it first. The base Toast.setText is bypassed.
        textView.setText(text);
    }

    public static XMPrimaryToast cachedToast;
    public static XMPrimaryToast cachedToastCompat;

    // Android 7.1 上替换 Toast 内部 TN 的 Handler，吞掉分发消息时抛出的异常
    private void hookTnHandler() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                // mTN and mHandler are platform-internal field names. If either is missing or
                // inaccessible, the exception is printed and show continues without the patch.
                Field field = Toast.class.getDeclaredField("mTN");
                field.setAccessible(true);
                Field fieldHandler = field.getType().getDeclaredField("mHandler");
                fieldHandler.setAccessible(true);

                Object tn = field.get(this);
                Handler preHandler = (Handler) fieldHandler.get(tn);

                fieldHandler.set(tn, new HandlerProxy(preHandler));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void show() {
        // The patch has to be in place before super.show, because the platform later delivers the
        // show through that same internal handler.
        hookTnHandler();

        super.show();
    }

    public static XMPrimaryToast makeText(Context context, CharSequence text, int duration) {
        // Only the first call inflates the layout and sets the gravity. Later calls replace just
        // the text and duration on the same instance, which keeps the first application context.
        if (cachedToast == null) {
            // The static instance keeps the application context, not the caller's context, which
            // could be an Activity.
            Context appContext = context.getApplicationContext();
            cachedToast = new XMPrimaryToast(appContext);

            LayoutInflater inflate = (LayoutInflater)
                    appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflate.inflate(R.layout.xm_layout_toast, null);
            TextView tv = v.findViewById(R.id.msg);
            cachedToast.textView = tv;
            tv.setText(text);

            cachedToast.setView(v);

            cachedToast.setDuration(duration);
            cachedToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        } else {
            cachedToast.setText(text);
            cachedToast.setDuration(duration);
        }
        // The background is reapplied on every call and resolved from the caller's context, not
        // from the cached application context.
        cachedToast.getView().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xm_shape_toast));

        return cachedToast;
    }
}
