/*
 * Redraws the image adapter of the activity reached through a LoadImageHolder when run, so the
 * refresh can be handed off as a Runnable.
 */
package com.brivelin.sixfoot.activity.travel;

class RefreshRunnable implements Runnable {

    final LoadImageHolder holder;

    RefreshRunnable(LoadImageHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.activity.adapter.notifyDataSetChanged();
    }
}
