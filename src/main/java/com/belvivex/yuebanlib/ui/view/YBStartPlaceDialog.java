/*
 * Shows a bottom-anchored, screen-wide dialog with two linked wheel columns: the first lists the
 * given regions and the second lists the subs of a region. Callers set the regions before the
 * dialog is created, because onCreate reads them once when it builds the wheels. Each wheel's
 * selection listener stores the chosen item in a field. The sure button passes both stored items
 * to the listener and then dismisses the dialog.
 */
package com.belvivex.yuebanlib.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import java.util.HashMap;
import java.util.List;

/**
 * 开始地点选择弹框
 */
public class YBStartPlaceDialog extends Dialog {
    /**
     * Source for the first column; each entry's subs list supplies the matching second-column
     * data.
     */
    private List<YBRegion> regions;
    /**
     * When true, initView removes index 0 from the passed list itself, so the caller's list loses
     * that element too.
     */
    private boolean isRemoveFirstData;
    WheelView firstWheelView, secondWheelView;
    /**
     * Set only by the wheel selection listeners and read when sure is tapped.
     */
    private YBRegion firstRegion, secondRegion;
    /**
     * Maps each first-column region to its subs and is handed to the first wheel's joinDatas once
     * the two wheels are joined.
     */
    private HashMap<YBRegion, List<YBRegion>> map;
    private OnSureListener mOnSureListener;

    public static YBStartPlaceDialog create(Context context) {
        return new YBStartPlaceDialog(context, R.style.yb_dialog_common);
    }

    public YBStartPlaceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected YBStartPlaceDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Call this before the dialog is first shown, since initView consumes regions only once,
     * inside onCreate.
     */
    public void setRegions(List<YBRegion> regions, boolean isRemoveFirstData) {
        this.regions = regions;
        this.isRemoveFirstData = isRemoveFirstData;
    }

    public void setRegions(List<YBRegion> regions) {
        setRegions(regions, false);
    }

    public void setOnSureListener(OnSureListener onSureListener) {
        mOnSureListener = onSureListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yb_dialog_view_start_place);
        // Anchors the window to the bottom and widens it to the full screen width in pixels taken
        // from CirclePixelUtil.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = CirclePixelUtil.getScreenSize(getContext()).x;
        getWindow().setAttributes(p);
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // Sure reports the stored pair before dismissing, while cancel dismisses without any
        // callback.
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if (mOnSureListener != null) {
                mOnSureListener.onSure(firstRegion, secondRegion);
            }
            dismiss();
        });
        // Removal runs before any wheel data is set, so both columns start from the new first
        // element.
        if (isRemoveFirstData) {
            regions.remove(0);
        }
        firstWheelView = this.findViewById(R.id.first_wheel_view);
        // 设置适配器
        firstWheelView.setWheelAdapter(new ArrayWheelAdapter(getContext()));
        // 设置皮肤样式
        firstWheelView.setSkin(WheelView.Skin.None);
        // 设置要显示的条目数量
        firstWheelView.setWheelSize(5);
        if (regions != null && !regions.isEmpty()) {
            // 设置数据
            firstWheelView.setWheelData(regions);
        }
        // 设置样式文字大小等
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 18;
        style.textSize = 13;
        style.textColor = getContext().getResources().getColor(R.color.yb_text_color_999);
        style.selectedTextColor = getContext().getResources().getColor(R.color.yb_text_color_333);
        firstWheelView.setStyle(style);

        // 设置选择监听
        firstWheelView.setOnWheelItemSelectedListener((WheelView.OnWheelItemSelectedListener<YBRegion>) (position, region) -> firstRegion = region);

        secondWheelView = this.findViewById(R.id.second_wheel_view);
        secondWheelView.setWheelAdapter(new ArrayWheelAdapter(getContext()));
        secondWheelView.setSkin(WheelView.Skin.None);
        secondWheelView.setWheelSize(5);
        // The map is built only when regions is non-empty and no map exists yet.
        if (regions != null && !regions.isEmpty() && map == null) {
            getMapData();
        }
        // 添加第二列默认数据
        if (regions != null && !regions.isEmpty()) {
            // The default second column matches the first column's initial entry: for [A, B, C]
            // with removal on, the first column shows B, C and this shows B's subs.
            secondWheelView.setWheelData(regions.get(0).subs);
        }
        secondWheelView.setStyle(style);
        // The wheels are joined before the map is bound.
        firstWheelView.join(secondWheelView);
        // 绑定数据
        firstWheelView.joinDatas(map);
        secondWheelView.setOnWheelItemSelectedListener((WheelView.OnWheelItemSelectedListener<YBRegion>) (position, region) -> secondRegion = region);

    }

    /**
     * Adds one key per region; a region equal to an earlier one overwrites that entry's subs.
     */
    private void getMapData() {
        map = new HashMap<>();
        if (regions != null) {
            for (YBRegion region : regions) {
                map.put(region, region.subs);
            }
        }
    }

    /**
     * Receives the last selected first and second regions.
     */
    public interface OnSureListener {
        void onSure(YBRegion firstRegion, YBRegion secondRegion);
    }
}
