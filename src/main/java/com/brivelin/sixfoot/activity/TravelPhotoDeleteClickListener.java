/*
 * Deletes the photo at the position captured when its cell was bound. It then adds the add-photo
 * placeholder back if the list has fewer than nine entries and lacks it, and refreshes the grid.
 * For example, nine photos without a placeholder become eight photos plus the placeholder.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

class TravelPhotoDeleteClickListener implements View.OnClickListener {
    TravelPhotoDeleteClickListener(TravelPhotoAdapter.PhotoViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    final TravelPhotoAdapter.PhotoViewHolder holder;

    final int position;

    @Override
    public void onClick(View view) {
        holder.adapter.activity.photoPaths.remove(position);
        if (holder.adapter.activity.photoPaths.size() < 9 && !holder.adapter.activity.photoPaths.contains
                (PublicTravelActivity.ADD_PHOTO_PLACEHOLDER)) {
            holder.adapter.activity.photoPaths.add(PublicTravelActivity
                    .ADD_PHOTO_PLACEHOLDER);
        }

        holder.adapter.activity.photoAdapter.notifyDataSetChanged();
    }
}
