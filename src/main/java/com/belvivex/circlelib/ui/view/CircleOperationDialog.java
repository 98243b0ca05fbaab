/*
 * Bottom sheet dialog with pin, remove and detail actions plus cancel. Unlike the other dialogs
 * here, its buttons get no click handlers until setData runs, because setData both stores the pin
 * state and calls initView. onCreate anchors the window at the bottom at full screen width;
 * Remove, Top and Detail only forward to the OnClickListener and leave dismissing to the caller.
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

public class CircleOperationDialog extends Dialog {
    private OnClickListener mOnClickListener;
    private TextView mCancel;
    private TextView mTop;
    private TextView mRemove;
    private TextView mDetail;

    /**
     * 1 means the item is already pinned; any other value is treated as not pinned.
     */
    private int isTop;
    private int mDataType;

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public static CircleOperationDialog create(Context context) {
        return new CircleOperationDialog(context, R.style.circle_dialog_common_ng);
    }

    public CircleOperationDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.circle_vw_operation_dialog, null);
        mCancel = view.findViewById(R.id.tv_cancel);
        mTop = view.findViewById(R.id.tv_top);
        mRemove = view.findViewById(R.id.tv_remove);
        mDetail = view.findViewById(R.id.tv_detail);

        super.setContentView(view);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = CirclePixelUtil.getScreenSize(getContext()).x;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Call before showing the dialog: it sets the top label and attaches all click handlers, and
     * calling it again replaces them with fresh ones.
     */
    public void setData(int isTop, int mDataType) {
        this.isTop = isTop;
        this.mDataType = mDataType;
        initView();
    }

    private void initView() {
        // isTop 1 shows 取消置顶 (unpin); any other value, whatever mDataType is, shows 置顶 (pin).
        if (isTop == 1) {
            mTop.setText("取消置顶");
        } else {
            if (mDataType == 3) {
                mTop.setText("置顶");
            } else {
                mTop.setText("置顶");
            }
        }
        mCancel.setOnClickListener(view -> dismiss());
        mRemove.setOnClickListener(view -> {
            if (mOnClickListener != null) {
                mOnClickListener.clickRemove();
            }
        });
        // The top button fires the same clickTop callback whichever label it shows, so the
        // listener must check the pin state itself.
        mTop.setOnClickListener(view -> {
            if (mOnClickListener != null) {
                mOnClickListener.clickTop();
            }
        });
        mDetail.setOnClickListener(view -> {
            if (mOnClickListener != null) {
                mOnClickListener.clickDetail();
            }
        });
    }

    public interface OnClickListener {
        void clickRemove();

        void clickTop();

        void clickDetail();
    }
}
