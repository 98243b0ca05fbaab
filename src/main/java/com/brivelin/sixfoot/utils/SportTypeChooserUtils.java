/*
 * Shows a full-screen, dimmed popup with a three-column grid of sport types. The grid is built
 * from three parallel resource arrays. Once the popup is laid out, the card is moved so its bottom
 * edge lines up with the bottom of the anchor view. Picking an item closes the popup and passes
 * the chosen bean and its matching value string to the callback. The anchor position lives in a
 * static field: show writes it and the posted layout step reads and adjusts it.
 */
package com.brivelin.sixfoot.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.adapters.SportTypeAdapter;
import com.brivelin.sixfoot.beans.SportTypeBean;

import java.util.ArrayList;
import java.util.List;

public class SportTypeChooserUtils {
    /**
     * This field is shared by every call: show overwrites it, and the posted lambda reduces it by
     * the status bar height.
     */
    private static int anchorBottom;
    private static final int defaultHeight = 200;

    public interface SportTypeChooseCallback {
        void onChosen(SportTypeBean sportTypeBean, String value);
    }

    public static void show(Context context, View anchorView, SportTypeChooseCallback callback) {
        View contentView = View.inflate(context, R.layout.popup_window_sport_type_chooser, null);
        CardView card = contentView.findViewById(R.id.awesome_card);
        Button btnCancel = contentView.findViewById(R.id.btn_cancel);
        RecyclerView recyclerView = (RecyclerView)contentView.findViewById(R.id.recycler_view);

        // The names, values and icon arrays are matched by index. The beans carry only the name
        // and icon; the value is looked up by index when an item is clicked.
        String[] sportNames = context.getResources().getStringArray(R.array.sport_type);
        String[] sportValues = context.getResources().getStringArray(R.array.sport_type_value);
        TypedArray sportResources = context.getResources().obtainTypedArray(R.array.sport_type_res);
        List<SportTypeBean> sportTypeBeans = new ArrayList<>(sportNames.length);
        for (int i = 0; i < sportNames.length; ++i) {
            SportTypeBean bean = new SportTypeBean();
            bean.setName(sportNames[i]);
            // If the entry at i is not a resource, the icon id is -1.
            bean.setRes(sportResources.getResourceId(i, -1));
            sportTypeBeans.add(bean);
        }
        // The TypedArray must not be read after recycle, so all icon ids are copied into the beans
        // first.
        sportResources.recycle();

        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        SportTypeAdapter adapter = new SportTypeAdapter(context, sportTypeBeans);
        recyclerView.setAdapter(adapter);

        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int[] screenLocation = new int[2];
        anchorView.getLocationOnScreen(screenLocation);
        // For example, y=300 and height=120 give 420. The height already includes the padding.
        anchorBottom = screenLocation[1] + anchorView.getHeight();

        // The popup fills the whole screen and takes focus, so touches outside the card reach the
        // popup instead of the views behind it.
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A style of 0 turns off the window's show and hide animation.
        popupWindow.setAnimationStyle(0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#88000000")));
        popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);

        // Posting defers this step until after layout, so the card and content heights are real
        // values rather than zero.
        card.post(() -> {
            // A popup shorter than the screen does not cover the status bar
            if (contentView.getHeight() < screenHeight)
                anchorBottom -= getStatusBarHeight(context);
            // A duration of 0 makes this an immediate move. For example, anchorBottom 420 minus a
            // 60 px status bar gives 360; with a card height of 200, y becomes 160.
            ObjectAnimator.ofFloat(card, "y", 0F, anchorBottom - card.getHeight()).setDuration(0).start();
            int centerX = (card.getLeft() + card.getRight()) / 2;
            int centerY = anchorView.getHeight() / 2;
            Math.max(card.getWidth(), card.getHeight());

            // The index from the adapter selects the value in sportValues, so that array must be
            // at least as long as the list of names.
            adapter.setOnItemClickListener((v, data, index) -> {
                card.setVisibility(View.GONE);
                popupWindow.dismiss();

                // The callback may be null; in that case picking an item only closes the popup.
                if (callback != null) {
                    callback.onChosen(data, sportValues[index]);
                }
            });
        });

        // Cancel closes the popup without calling the callback.
        btnCancel.setOnClickListener(v -> popupWindow.dismiss());
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when
     * the name is not found, so this method then returns 0.
     */
    private static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
