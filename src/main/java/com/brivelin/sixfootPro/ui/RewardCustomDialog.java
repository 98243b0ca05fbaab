/*
 * Dialog that asks for a custom reward amount. The user types a decimal number, which is converted
 * to whole cents. The cents are passed as a string to the registered OnOkClickListener, and then
 * the dialog closes.
 */
package com.brivelin.sixfootPro.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.video.utils.ToastUtils;

/**
 * 打赏 自定义金额 弹窗
 */

public class RewardCustomDialog extends Dialog {
    private final Context mContext;
    private TextView rewardOk;
    private EditText editText;
    private RewardCustomDialog.OnOkClickListener onOkClickListener;

    public RewardCustomDialog(Context context) {
        super(context);
        mContext = context;
        // The dialog is not cancelable, so back presses and outside taps do nothing. From within,
        // only the close icon and a successful confirm dismiss it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_reward_custom);
        ImageView mCloseView = findViewById(com.velneria.ads.R.id.fW);
        editText = findViewById(R.id.editText);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        rewardOk = findViewById(R.id.rewardOk);
        mCloseView.setOnClickListener(v -> dismiss());
        rewardOk.setOnClickListener(v -> {
            // Empty input and a missing listener both show the same 请输入打赏金额 toast and keep the
            // dialog open.
            if (onOkClickListener != null && !editText.getText().toString().trim().isEmpty()) {
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    ToastUtils.s(mContext, "请重新输入金额");
                } else {
                    double price;
                    int cents;
                    try {
                        price = Double.parseDouble(editText.getText().toString().trim());
                        // Moving two decimal places and rounding down drops fractions of a cent:
                        // 12.345 becomes 1234.5 and then 1234, and 0.009 becomes 0.
                        // BigDecimal.valueOf uses the double's shortest string form, so 0.29 gives
                        // exactly 29 rather than 28.
                        cents = (int) BigDecimal.valueOf(price).movePointRight(2)
                                .setScale(0, RoundingMode.DOWN).doubleValue();
                    } catch (NumberFormatException e) {
                        ToastUtils.s(mContext, "请重新输入金额");
                        return;
                    }
                    onOkClickListener.onOkClickListener(cents + "");
                    dismiss();
                }
            } else {
                ToastUtils.s(mContext, "请输入打赏金额");
            }
        });
    }

    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    public interface OnOkClickListener {
        void onOkClickListener(String price);
    }
}
