/*
 * Reacts to the preview checkbox toggling: it takes the media item on the pager's current page,
 * adds or removes its path in the activity's shared selectedPaths list within the maxSelectNumber
 * limit, and stores the outcome in the item's checked flag. It then enables the send button and
 * the original-image checkbox only while something is selected. It ends by calling the page-change
 * listener's onPageSelected directly, so the counter, labels and colours are redrawn from the
 * updated state.
 */
package com.brivelin.sixfoot.activity.travel;

import androidx.viewpager.widget.ViewPager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.brivelin.sixfoot.beans.travel.LoadMediaBean;
import com.brivelin.sixfoot.lib.showutil.viewpager.ViewPagers;

/**
 * 选中图片时候的监听
 * <p>
 * 并且更新[发送]按钮显示的文字
 */
class PreviewCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final PreviewMediaActivity activity;
    private final ViewPagers pagers;
    private final CheckBox checkBox;
    private final Button sendButton;
    private final ViewPager.OnPageChangeListener pageListener;

    PreviewCheckedChangeListener(PreviewMediaActivity activity, ViewPagers pagers, CheckBox checkBox, Button sendButton, ViewPager.OnPageChangeListener pageListener) {
        this.activity = activity;
        this.pagers = pagers;
        this.checkBox = checkBox;
        this.sendButton = sendButton;
        this.pageListener = pageListener;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The index comes from the pager, so the toggle always applies to the page now shown.
        int index = pagers.getCurrentItem();
        LoadMediaBean mediaBean = activity.mediaBeans.get(index);

        // Only the tracked checkbox changes the selection; any other button skips straight to the
        // UI refresh below.
        if (buttonView.getId() == checkBox.getId()) {
            String currentPath = mediaBean.path;
            if (isChecked) {
                // An item already marked checked passes even at the limit; e.g. with max 9 and 9
                // paths selected, re-checking one of those nine is allowed while a tenth is
                // rejected with the toast and isChecked forced to false.
                if (activity.selectedPaths.size() >= activity.maxSelectNumber && !mediaBean.checked) {
                    Toast.makeText(activity.getApplicationContext(), "你最多只能选择" + activity.maxSelectNumber + "张图片!", Toast.LENGTH_LONG)
                            .show();

                    // 已达到最大张数, 无法再选
                    isChecked = false;
                } else {
                    // 选中, 添加这张图片的路径
                    if (!activity.selectedPaths.contains(currentPath)) {
                        // The contains check keeps paths unique, so a repeated check cannot count
                        // twice toward the limit.
                        activity.selectedPaths.add(currentPath);
                    }
                }
            } else {
                if (activity.selectedPaths.contains(currentPath)) {
                    activity.selectedPaths.remove(currentPath);
                }
            }

            // 更新勾选状态
            mediaBean.checked = isChecked;
        }

        // 更新[发送]按钮
        sendButton.setEnabled(!activity.selectedPaths.isEmpty());
        activity.originCheckBox.setEnabled(!activity.selectedPaths.isEmpty());

        // When the selection becomes empty, the original-image box is also unchecked, so it cannot
        // stay checked while disabled.
        if (activity.selectedPaths.isEmpty()) {
            if (activity.originCheckBox.isChecked()) {
                activity.originCheckBox.setChecked(false);
            }
        }

        // 强制显示一次
        pageListener.onPageSelected(index);
    }
}
