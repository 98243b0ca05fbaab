/*
 * Shows a full-screen popup with a three-column grid of sport types whose card sits just above an
 * anchor view's bottom edge. The list comes from three parallel resource arrays; once the card has
 * been laid out, animateChooserShow moves it into place and wires item clicks, and a pick
 * dismisses the popup and reports the type with its value string. The static anchorBottom carries
 * the anchor position from the entry method to the posted step.
 */
package com.brivelin.sixfoot.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.adapters.SportTypeAdapter;
import com.brivelin.sixfoot.beans.SportTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <h3>Describe 描述</h3>
 * 运动类型选择
 */
public class SportTypePopup {

    /**
     * 显示运动类型选择弹窗
     *
     * @param context      上下文
     * @param relativeView 弹窗卡片定位在此view的下边缘之上
     */
    public static void showSportTypeChooser(Context context, View relativeView, SportTypeSelectListener listener) {
        View viewPopup = View.inflate(context, R.layout.popup_window_sport_type_chooser, null);
        final CardView awesomeCard = viewPopup.findViewById(R.id.awesome_card);
        final Button btnCancel = viewPopup.findViewById(R.id.btn_cancel);
        final RecyclerView recyclerView = viewPopup.findViewById(R.id.recycler_view);

        // sport_type, sport_type_value and sport_type_res are read by the same index, so they must
        // share order, and the latter two need at least as many entries as sport_type.
        String[] typeNames = context.getResources().getStringArray(R.array.sport_type);
        String[] typePinyin = context.getResources().getStringArray(R.array.sport_type_value);
        TypedArray typedArray = context.getResources().obtainTypedArray(R.array.sport_type_res);
        final List<SportTypeBean> typeBeans = new ArrayList<>(typeNames.length);
        for (int index = 0; index < typeNames.length; index++) {
            SportTypeBean typeBean = new SportTypeBean();
            typeBean.setName(typeNames[index]);
            // -1 is the default when the entry is not a resource reference.
            typeBean.setRes(typedArray.getResourceId(index, -1));
            typeBeans.add(typeBean);
        }
        // The TypedArray is recycled once the ids are copied, so it is not read again.
        typedArray.recycle();
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        SportTypeAdapter adapter = new SportTypeAdapter(context, typeBeans);
        recyclerView.setAdapter(adapter);
        final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        final int[] location = new int[2];
        relativeView.getLocationOnScreen(location);
        // This is the anchor's bottom edge in screen y; its height already includes the
        // paddings.
        anchorBottom = location[1] + relativeView.getHeight();
        // Full-screen, focusable popup with no window animation; the dim lives in the popup's own
        // background drawable.
        final PopupWindow popupWindow = new PopupWindow(viewPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#88000000")));
        popupWindow.showAtLocation(viewPopup, Gravity.NO_GRAVITY, 0, 0);
        // Posted on the card so its height is known when it is positioned.
        awesomeCard.post(() -> animateChooserShow(viewPopup, screenHeight, context, awesomeCard, relativeView, adapter, popupWindow, listener, typePinyin));
        btnCancel.setOnClickListener(view -> dismissOnCancel(popupWindow, view));
    }

    private static final int ANIMATION_DURATION_MS = 200;
    private static int anchorBottom;

    /**
     * A zero-duration animator sets y at once so the card's bottom meets the anchor's bottom:
     * anchor bottom 1800 on screen, minus a 72 px status bar, gives 1728, and a 600 px card lands
     * at y 1128.
     */
    private static void animateChooserShow(View viewPopup, int screenHeight, Context context, CardView awesomeCard, View relativeView, SportTypeAdapter adapter, PopupWindow popupWindow, SportTypeSelectListener listener, String[] typePinyin) {
        if (viewPopup.getHeight() < screenHeight) {//弹窗未占满屏幕时，扣除状态栏高度
            anchorBottom -= getStatusBarHeight(context);
        }
        //将卡片移到锚点位置之上
        ObjectAnimator.ofFloat(awesomeCard, "y", 0, anchorBottom - awesomeCard.getHeight())
                .setDuration(0)
                .start();
        int fromX = (awesomeCard.getLeft() + awesomeCard.getRight()) / 2, fromY = anchorBottom - relativeView.getHeight() / 2;
        int radiusHide = Math.max(awesomeCard.getWidth(), awesomeCard.getHeight());
        // Item clicks are handled only from here on, after the card is placed.
        adapter.setOnItemClickListener((view, typeBean, position) -> onSportTypeChosen(awesomeCard, popupWindow, listener, typePinyin, view, typeBean, position));
    }

    /**
     * Hides the card before dismissing, then reports the bean with the value string at the same
     * position; a null listener only closes the popup.
     */
    private static void onSportTypeChosen(CardView awesomeCard, PopupWindow popupWindow, SportTypeSelectListener listener, String[] typePinyin, View view, SportTypeBean typeBean, int position) {
        awesomeCard.setVisibility(View.GONE);
        popupWindow.dismiss();
        if (listener != null) {
            listener.onSelected(typeBean, typePinyin[position]);
        }
    }

    private static void dismissOnCancel(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
    }

    /**
     * Platform status_bar_height dimension, or 0 when the id lookup fails.
     */
    private static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static interface SportTypeSelectListener {
        void onSelected(SportTypeBean typeBean, String typePinyin);
    }
}
