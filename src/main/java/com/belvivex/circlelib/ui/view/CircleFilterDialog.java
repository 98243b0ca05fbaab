/*
 * Bottom sheet dialog offering three filter choices plus cancel. The constructor inflates the
 * layout and wires every button at once; onCreate then pins the window to the screen bottom at
 * full screen width. The All, Trip and Activity buttons forward to the OnClickListener given
 * through setOnClickListener, while only Cancel dismisses the dialog itself.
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

public class CircleFilterDialog extends Dialog {
    private OnClickListener mOnClickListener;
    private TextView mCancel;
    private TextView mAll;
    private TextView mTrip;
    private TextView mActivity;

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Builds the dialog with the library's common dialog style; use the two-argument constructor
     * to pick another theme.
     */
    public static CircleFilterDialog create(Context context) {
        return new CircleFilterDialog(context, R.style.circle_dialog_common_ng);
    }

    public CircleFilterDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.circle_vw_filter_dialog, null);
        mCancel = view.findViewById(R.id.tv_cancel);
        mAll = view.findViewById(R.id.tv_all);
        mTrip = view.findViewById(R.id.tv_trip);
        mActivity = view.findViewById(R.id.tv_activity);

        // Content is set here, in the constructor, so the views exist before onCreate runs.
        super.setContentView(view);

        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width comes from CirclePixelUtil.getScreenSize, so the sheet spans the screen's full x
        // extent.
        lp.width = CirclePixelUtil.getScreenSize(getContext()).x;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }


    /**
     * Each lambda reads mOnClickListener at click time, so a listener set after construction still
     * takes effect; with none set, choice taps do nothing and the dialog stays open.
     */
    private void initView() {
        mCancel.setOnClickListener(view -> dismiss());
        mAll.setOnClickListener(view -> {
            if (mOnClickListener != null) {
                mOnClickListener.clickAll();
            }
        });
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
        void clickAll();

        void clickTrip();

        void clickActivity();
    }
}
