/*
 * Bottom sheet dialog offering Trip and Activity choices plus cancel. The constructor inflates the
 * layout and wires the buttons, and onCreate anchors the window at the screen bottom at full
 * screen width. Choice taps only forward to the OnClickListener; only Cancel dismisses.
 */
package com.belvivex.circlelib.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvivex.circlelib.R;
import com.belvivex.circlelib.utils.CirclePixelUtil;

public class CirclePulishDialog extends Dialog {
    private OnClickListener mOnClickListener;
    private TextView mCancel;
    private TextView mTrip;
    private TextView mActivity;

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Uses the library's common dialog style; the public constructor accepts any theme.
     */
    public static CirclePulishDialog create(Context context) {
        return new CirclePulishDialog(context, R.style.circle_dialog_common_ng);
    }

    public CirclePulishDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.circle_vw_publish_dialog, null);
        mCancel = view.findViewById(R.id.tv_cancel);
        mTrip = view.findViewById(R.id.tv_trip);
        mActivity = view.findViewById(R.id.tv_activity);

        super.setContentView(view);

        // Handlers are attached in the constructor, before any listener exists; they look up
        // mOnClickListener on each tap, so setting it later is enough.
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = CirclePixelUtil.getScreenSize(getContext()).x;
        getWindow().setAttributes(lp);
        // Tapping outside closes the sheet too.
        setCanceledOnTouchOutside(true);
    }


    private void initView() {
        mCancel.setOnClickListener(view -> dismiss());
        mTrip.setOnClickListener(view -> {
            if (mOnClickListener != null) {
                mOnClickListener.clickTrip();
            }
        });
        mActivity.setOnClickListener(view -> {
            if (mOnClickListener != null) {
                mOnClickListener.clickActivity();
            }
        });
    }

    public interface OnClickListener {
        void clickTrip();

        void clickActivity();
    }
}
