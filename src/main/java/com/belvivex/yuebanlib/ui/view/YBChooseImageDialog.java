/*
 * Bottom dialog, four fifths of the screen wide, offering take-photo, choose-image and cancel.
 * Each of the two actions calls the optional listener and then dismisses the dialog; cancel only
 * dismisses.
 */
package com.belvivex.yuebanlib.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvivex.yuebanlib.R;
import com.belvivex.circlelib.utils.CirclePixelUtil;

public class YBChooseImageDialog extends Dialog {

    private onSureListener mOnSureListener;

    public static YBChooseImageDialog create(Context context) {
        return new YBChooseImageDialog(context, R.style.yb_dialog_common);
    }

    public YBChooseImageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected YBChooseImageDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setmOnSureListener(onSureListener mOnSureListener) {
        this.mOnSureListener = mOnSureListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yb_dialog_view_choose_image);
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Integer math divides before multiplying, e.g. 1080 / 5 = 216, then 216 * 4 = 864; any
        // remainder of the division is dropped.
        p.width = CirclePixelUtil.getScreenSize(getContext()).x/5*4;
        getWindow().setAttributes(p);
        initView();
    }
    private void initView(){
        findViewById(R.id.take_photo).setOnClickListener(v -> {
            // The listener is optional; the dialog closes whether or not one is set.
            if(mOnSureListener != null) mOnSureListener.takePhotos();
            dismiss();
        });
        findViewById(R.id.choose_image).setOnClickListener(v -> {
            if(mOnSureListener != null) mOnSureListener.chooseImages();
            dismiss();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }


    /**
     * Callbacks for the two choices; the caller performs the actual capture or picking.
     */
    public interface onSureListener{
        void takePhotos();
        void chooseImages();
    }
}
