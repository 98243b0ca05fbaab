/*
 * Shows a POI in a bottom sheet with its name, description, Glide-loaded cover and owner label,
 * plus a collect button that toggles the favourite state. The POI's visible flag is the collected
 * state: toggleCollect flips it at once, saves or deletes the local copy and redraws the button
 * before the server answers. It then applies the server's selected value on success and flips the
 * flag back on error. The optional callback fires when the sheet is dismissed.
 */
package com.brivelin.sixfoot.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.dao.Poi;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiCollect;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PoiPopupWindow {

    /**
     * Only the text and the left icon change; the button's look follows the visible flag at the
     * moment of the call.
     */
    private static void updateCollectButton(TextView collectButton, Poi poi) {
        if (poi.getVisible()) {
            collectButton.setText("已收藏");
            collectButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_favorite_on, 0, 0, 0);
        } else {
            collectButton.setText("添加收藏");
            collectButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_favorite_off, 0, 0, 0);
        }
    }

    public static void showPoiPopup(Context context, Poi poi, ICallback callback) {
        final BottomSheetDialog popup = new BottomSheetDialog(context);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.poi_popup_view, null);

        ImageView cover = view.findViewById(R.id.iv_poi_cover);
        TextView title = view.findViewById(R.id.tv_poi_name);
        TextView belongsTo = view.findViewById(R.id.tv_poi_belong);
        TextView description = view.findViewById(R.id.tv_poi_description);
        TextView collectButton = view.findViewById(R.id.tv_collect);
        // The button state is drawn right after the listener is attached, so the first frame
        // already matches the POI.
        collectButton.setOnClickListener(v -> onCollectClick(collectButton, poi, v));
        updateCollectButton(collectButton, poi);

        title.setText(poi.getName());
        description.setText(poi.getDescription());
        Glide.with(context).load(poi.getPhotoPath()).into(cover);
        // The label is the fixed prefix followed by the POI's icon name.
        belongsTo.setText("所属: " + poi.getIconName());

        popup.setContentView(view);
        popup.show();
        // The listener fires on any dismissal, including swipe, back or tapping outside.
        popup.setOnDismissListener(dialogInterface -> onPopupDismiss(callback, dialogInterface));
    }

    private static void onCollectClick(TextView collectButton, Poi poi, View v) {
        toggleCollect(collectButton, poi);
    }

    private static void onPopupDismiss(ICallback callback, DialogInterface dialogInterface) {
        if (callback != null) {
            callback.onResult();
        }
    }


    /**
     * Each tap sends a new request, so quick taps can overlap, and the last answer to arrive
     * decides the final flag.
     */
    static void toggleCollect(TextView button, Poi poi) {
        SixfootObservable result = new SixfootObservable() {

            @Override
            protected void onStart() {
                // 先改变UI，提升使用体验
                super.onStart();
                // The optimistic flip happens before any response, so the button reacts at once.
                poi.setVisible(!poi.getVisible());
                trackCollect(poi);
                updateCollectButton(button, poi);
            }

            @Override
            public void onSuccess(Object result) {
                ResponsePlacePoiCollect data = (ResponsePlacePoiCollect) result;
                handleCollectResponse(data);
            }

            public void handleCollectResponse(ResponsePlacePoiCollect data) {
                if (data != null && data.data != null) {
                    // The server's selected value replaces the local guess, and storage and the
                    // button are synced to it. A null body or null data keeps the optimistic
                    // state.
                    poi.setVisible(data.data.selected);
                    trackCollect(poi);
                    updateCollectButton(button, poi);
                }
            }

            @Override
            public void onError() {
                super.onError();
                // Restores the flag, local storage and button to their state before the tap.
                poi.setVisible(!poi.getVisible());
                trackCollect(poi);
                updateCollectButton(button, poi);
            }

            @Override
            public void onFinish() {
            }
        };

        // The request runs on the IO scheduler and results come back on the main thread, so the
        // callbacks can touch the button. The POI type is the key sent, with an empty second
        // argument.
        SixfootFactory.getService(IServicePlace.class)
                .doCollect(poi.getType(), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result);
    }

    /**
     * 根据收藏状态保存或删除本地的 POI
     *
     * @param currentPoi
     */
    private static void trackCollect(Poi currentPoi) {
        // A visible POI is handed to the POI DAO; otherwise the local copy is deleted by its type.
        if (currentPoi.getVisible()) {
            TrackHelper.getInstance().getPoiDao().e(currentPoi);
        } else {
            TrackHelper.getInstance().deletePoi(currentPoi.getType());
        }

    }

    /**
     * Called with no result data once the sheet is dismissed; a null callback is skipped.
     */
    public interface ICallback {
        void onResult();
    }
}
