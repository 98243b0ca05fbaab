/*
 * Shows a promotional dialog that cannot be cancelled, in a transparent window, whose image comes
 * from the stored global info and whose pay button opens that info's scheme through the router. It
 * dismisses itself at creation when its host activity is finishing or destroyed, and again if
 * starting the image load throws.
 */
package com.brivelin.sixfootPro.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.bean.GlobalInfo;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.v3.router.RouterHelper;

import java.util.HashMap;

public class VipDialog extends Dialog {
    private final Context mContext;

    public VipDialog(Context context){
        super(context);
        mContext=context;
        // Back presses and outside touches do not close the dialog; only the close and pay buttons
        // do.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_vip);
        // 宿主 Activity 已销毁或正在结束时不显示
        if (mContext == null || (mContext instanceof Activity && (((Activity) mContext).isDestroyed() || ((Activity) mContext).isFinishing())))
        {
            dismiss();
            return;
        }
        ImageView closeBt = findViewById(com.velneria.ads.R.id.fW);
        ImageView payBt = findViewById(R.id.iv_pay_vip);
        closeBt.setOnClickListener(v -> dismiss());
        GlobalInfo info = EasySharePreference.getGlobalInfo(mContext);
        // Dismisses first, then opens the scheme only when the info, its dialog info and the
        // scheme are all non-null; the info is read once when the dialog is created.
        payBt.setOnClickListener(v -> {
            dismiss();
            if (info!=null && info.getDialogInfo() !=null &&info.getDialogInfo().getScheme()!=null ) {
                RouterHelper.INSTANCE.open(mContext, info.getDialogInfo().getScheme(), new HashMap<String, Object>());
            }
        });


        // The host state is checked again just before the image load, which needs a live context.
        if (mContext instanceof Activity && (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed()))
            return;
        // Without a picture URL no load is started.
        if (info !=null && info.getDialogInfo() !=null &&!TextUtils.isEmpty(info.getDialogInfo().getPic()) ) {
            try {
                GlideUtils.loadImage(mContext, info.getDialogInfo().getPic(), payBt);
            } catch (Exception e) {
                e.printStackTrace();
                // A load that fails to start closes the dialog instead of showing it without its
                // picture.
                dismiss();
            }
        }

    }
}
