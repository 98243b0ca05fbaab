/*
 * Backs the photo grid of PublicTravelActivity from the activity's photoPaths list. An entry equal
 * to ADD_PHOTO_PLACEHOLDER is shown as an add-photo cell, and every other entry as a thumbnail.
 * Two view types ensure recycled views are reused only for the same kind of cell. Photo cells keep
 * a PhotoViewHolder in the view tag, and each bind loads the image and attaches a delete listener
 * holding that row's position.
 */
package com.brivelin.sixfoot.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.glide.GlideUtils;

import java.io.File;

class TravelPhotoAdapter extends BaseAdapter {
    TravelPhotoAdapter(PublicTravelActivity activity) {
        this.activity = activity;
    }

    final PublicTravelActivity activity;

    /**
     * These constants double as view-type ids and must stay within 0 to getViewTypeCount() minus
     * one.
     */
    private final int typeCamera = 0, typePhoto = 1;

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The placeholder is found by comparing text, not by fixed position, so it may sit
        // anywhere in the list.
        if (TextUtils.equals(activity.photoPaths.get(position), PublicTravelActivity
                .ADD_PHOTO_PLACEHOLDER)) {
            return typeCamera;
        } else {
            return typePhoto;
        }
    }

    @Override
    public int getCount() {
        return activity.photoPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.photoPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when a photo is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case typeCamera:
                // The add-photo cell has no per-row content, so a recycled view is returned
                // unchanged.
                if (convertView == null) {
                    // The item is inflated with a null parent, so layout params on the item's root
                    // are not applied.
                    convertView = LayoutInflater.from(activity.getBaseContext
                            ()).inflate(R.layout
                            .item_publish_travel_camera, null);
                }
                break;
            case typePhoto:
                PhotoViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity.getBaseContext
                            ()).inflate(R.layout.item_publish_travel_photo,
                            null);
                    holder = new PhotoViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (PhotoViewHolder) convertView.getTag();
                }
                // The holder is rebound on every call, including recycled views, so the image and
                // the delete position always match the current row.
                holder.bindPhoto(position);
                break;
            default:
                break;
        }

        return convertView;
    }

    final class PhotoViewHolder {
        // outer adapter, used by the delete click listener
        final TravelPhotoAdapter adapter = TravelPhotoAdapter.this;

        private ImageView imageView, deleteView;

        public PhotoViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id
                    .item_publish_circle_image_imageview);
            deleteView = (ImageView) view.findViewById(R.id
                    .item_publish_circle_delete_image_imageview);
        }

        /**
         * Returns the bound path. The path is opened as a File, so every entry other than the
         * placeholder must be a local file path.
         */
        public String bindPhoto(int position) {
            String photoPath = activity.photoPaths.get(position);
            GlideUtils.loadImage(new File(photoPath), imageView);
            deleteView.setOnClickListener(new TravelPhotoDeleteClickListener(this, position));
            return photoPath;
        }
    }
}
