/*
 * Shows a place's details in a bottom sheet with a collect button and sends the collect toggle to
 * the server. The button click creates a PoiCollectCallback, which calls back into
 * updateCollectButton and trackPoiCollect to keep the label, icon and local store in step with the
 * poi's collected flag.
 */
package com.brivelin.sixfoot.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.dao.Poi;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiCollect;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PoiPopupHelper {
    /**
     * Label and left icon follow the flag alone; callers set the flag first.
     */
    static void updateCollectButton(TextView collectView, Poi poi) {
        if (poi.getCollected()) {
            collectView.setText("已收藏");
            collectView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_favorite_on, 0, 0, 0);
        } else {
            collectView.setText("添加收藏");
            collectView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_favorite_off, 0, 0, 0);
        }
    }

    public static void showPoiPopup(Context context, Poi poi, DismissCallback onDismissListener) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent, as the bottom sheet supplies its own container.
        View contentView = layoutInflater.inflate(R.layout.poi_popup_view, null);

        ImageView ivCover = contentView.findViewById(R.id.iv_poi_cover);
        TextView tvName = contentView.findViewById(R.id.tv_poi_name);
        TextView tvBelong = contentView.findViewById(R.id.tv_poi_belong);
        TextView tvDescription = contentView.findViewById(R.id.tv_poi_description);
        TextView collectView = contentView.findViewById(R.id.tv_collect);
        // Each tap starts its own request against the same poi and view.
        collectView.setOnClickListener(view -> collectPoi(collectView, poi));
        updateCollectButton(collectView, poi);

        tvName.setText(poi.getName());
        tvDescription.setText(poi.getDescription());
        Glide.with(context)
                .load(poi.getCover())
                .into(ivCover);
        tvBelong.setText("所属: " + poi.getBelong());

        dialog.setContentView(contentView);
        dialog.show();
        // The listener is attached after show and fires on any dismissal; a null callback is
        // ignored.
        dialog.setOnDismissListener(dialog1 -> { if (onDismissListener != null) onDismissListener.onDismiss(); });
    }

    static void collectPoi(TextView collectView, Poi poi) {
        SixfootObservable<ResponsePlacePoiCollect> subscriber = new PoiCollectCallback(poi, collectView);
        // The id is narrowed to int; the request runs on the IO scheduler and results come back on
        // the main thread, so the callback can touch views.
        SixfootFactory.getService(IServicePlace.class)
                .doCollect(poi.getId().intValue(), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    static void trackPoiCollect(Poi poi) {
        if (poi.getCollected()) {
            // Collected places are saved through the track helper's poi dao; uncollected ones are
            // deleted by their int id.
            TrackHelper.getInstance().getPoiDao().save(poi);
        } else {
            TrackHelper.getInstance().deletePoi(poi.getId().intValue());
        }
    }

    public interface DismissCallback {
        void onDismiss();
    }
}
