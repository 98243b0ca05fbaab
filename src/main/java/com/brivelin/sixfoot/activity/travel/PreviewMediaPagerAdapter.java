/*
 * Supplies the preview pager with one ImagePreviewFragment per entry in the activity's mediaBeans
 * list, so both page count and page content follow that shared list.
 */
package com.brivelin.sixfoot.activity.travel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brivelin.sixfoot.beans.travel.LoadMediaBean;
import com.brivelin.sixfoot.showutil.observer.ImagePreviewFragment;

class PreviewMediaPagerAdapter extends FragmentStatePagerAdapter {
    private final PreviewMediaActivity activity;

    PreviewMediaPagerAdapter(PreviewMediaActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // position indexes mediaBeans directly and must stay below getCount().
        return ImagePreviewFragment.newInstance(activity.mediaBeans.get(position));
    }

    @Override
    public int getCount() {
        return activity.mediaBeans.size();
    }

    /**
     * POSITION_NONE marks every existing fragment as stale on notifyDataSetChanged, so pages are
     * rebuilt from the current mediaBeans.
     */
    @Override
    public int getItemPosition(Object object) {
        // 让Pager的Adapter每次切换都刷新, 从而不用使用缓存的View
        return POSITION_NONE;
    }
}
