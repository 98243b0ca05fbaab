/*
 * Bottom, full-width dialog that shows YBRegion entries on a WheelView and returns the picked one.
 * The wheel's selection listener writes each selected region into mRegion, and Sure passes that
 * value to OnSureListener before dismissing. Regions are read once in initView, so setRegions must
 * precede showing the dialog. If the listener never fires, Sure sends null.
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
import com.belvivex.yuebanlib.model.YBRegion;
import com.belvivex.yuebanlib.ui.wheelview.adapter.ArrayWheelAdapter;
import com.belvivex.yuebanlib.ui.wheelview.widget.WheelView;
import com.belvivex.circlelib.utils.CirclePixelUtil;

import java.util.ArrayList;

public class YBProvinceDialog extends Dialog {

    /**
     * Must be filled before onCreate; a null or empty list leaves the wheel without data.
     */
    private ArrayList<YBRegion> regions;
    private OnSureListener mOnSureListener;
    /**
     * Last region delivered by the wheel's selection callback.
     */
    private YBRegion mRegion;
    WheelView wheelView;

    public static YBProvinceDialog create(Context context) {
        return new YBProvinceDialog(context, R.style.yb_dialog_common);
    }

    public YBProvinceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected YBProvinceDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setRegions(ArrayList<YBRegion> regions) {
        this.regions = regions;
    }

    public void setOnSureListener(OnSureListener onSureListener) {
        mOnSureListener = onSureListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yb_dialog_view_choose_province);
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = CirclePixelUtil.getScreenSize(getContext()).x;
        getWindow().setAttributes(p);
        initView();
    }
    private void initView(){
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if(mOnSureListener != null) mOnSureListener.onSure(mRegion);
            dismiss();
        });
        wheelView = findViewById(R.id.wheel_view);
        wheelView.setWheelAdapter(new ArrayWheelAdapter(getContext()));
        wheelView.setSkin(WheelView.Skin.None);
        // Shows five rows, with the skin turned off.
        wheelView.setWheelSize(5);
        if(regions != null && !regions.isEmpty()) {
            wheelView.setWheelData(regions);
        }
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        // Selected row in larger, darker text; other rows smaller and lighter.
        style.selectedTextSize = 18;
        style.textSize = 13;
        style.textColor = getContext().getResources().getColor(R.color.yb_text_color_999);
        style.selectedTextColor = getContext().getResources().getColor(R.color.yb_text_color_333);
        wheelView.setStyle(style);
        // The cast types the lambda so its second argument arrives as YBRegion.
        wheelView.setOnWheelItemSelectedListener((WheelView.OnWheelItemSelectedListener<YBRegion>) (index, region) -> {
            mRegion = region;
        });
    }


    public interface OnSureListener{
        void onSure(YBRegion region);
    }

}
