/*
 * Refreshes the preview screen whenever a page is selected: the "n/total" counter, the send label
 * with the selection count, the original-image label with the summed size of all selected files,
 * the current item's checked state and the label colours. Every value is recomputed from the
 * activity's mediaBeans and selectedPaths, which is why the checkbox listener calls onPageSelected
 * directly after a selection change.
 */
package com.brivelin.sixfoot.activity.travel;

import android.support.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.travel.LoadMediaBean;

import java.io.File;
import java.math.BigDecimal;

/**
 * 页面切换监听, 更新序号, 原图选中信息
 */
class PreviewPageChangeListener implements ViewPager.OnPageChangeListener {
    private final PreviewMediaActivity activity;
    private final TextView countText;
    private final Button sendButton;
    private final CheckBox originalCheckBox;

    PreviewPageChangeListener(PreviewMediaActivity activity, TextView countText, Button sendButton, CheckBox originalCheckBox) {
        this.activity = activity;
        this.countText = countText;
        this.sendButton = sendButton;
        this.originalCheckBox = originalCheckBox;
    }


    @Override
    public void onPageSelected(int i) {
        LoadMediaBean mediaBean = activity.mediaBeans.get(i);

        // Page indices are zero-based, so page 0 of 5 shows "1/5".
        countText.setText((i + 1) + "/" + activity.mediaBeans.size());

        // 重置发送按钮的文字
        sendButton.setText(buildSendText());

        // 重新设置原图按钮勾选框的文字
        activity.originCheckBox.setText(buildSizeText());

        // 更新当前页的勾选状态
        originalCheckBox.setChecked(mediaBean.checked);

        // 更新文字颜色
        int color = ContextCompat.getColor(activity.getApplicationContext(), activity.selectedPaths.isEmpty() ? R.color.function_item_dark_foreground : R.color.function_item_light_foreground);
        // Dark colour when nothing is selected, light otherwise; both checkboxes get the same
        // colour.
        activity.originCheckBox.setTextColor(color);
        originalCheckBox.setTextColor(color);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * 创建发送按钮的文字: 如果有已勾选, 括号显示"已勾选/最大张数"
     *
     * @return 发送按钮的文字
     */
    @NonNull
    private String buildSendText() {
        // With 3 selected and max 9 the text is "发送(3/9)"; with none it is just "发送".
        return "发送" + (activity.selectedPaths.isEmpty() ? "" : "(" + activity.selectedPaths.size() + "/" + activity.maxSelectNumber + ")");
    }

    /**
     * Builds the original-image label; with no selection it is only "原图".
     */
    @NonNull
    private String buildSizeText() {
        StringBuilder sizeTextBuild = new StringBuilder();
        sizeTextBuild.append("原图");
        if (activity.selectedPaths.isEmpty()) {
            return sizeTextBuild.toString();
        }

        sizeTextBuild.append("(");
        double size = 0;
        // Paths whose file does not exist are skipped and add nothing to the total.
        for (String selectedPath : activity.selectedPaths) {
            File file = new File(selectedPath);
            if (file.exists()) {
                size += file.length();
            }
        }

        int index = 0;
        // Divides by 1024 while the value is at least 1000, counting steps in index; e.g.
        // 1,500,000 bytes becomes 1464.84 and then 1.43 after two steps, shown as "1.43M". A value
        // of 1010 bytes becomes 0.99K.
        while (size >= 1000) {
            size = size / 1024;
            index++;
        }
        // 格式化数字
        sizeTextBuild.append(new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP));

        if (index == 0) {
            sizeTextBuild.append("B");
        } else if (index == 1) {
            sizeTextBuild.append("K");
        } else if (index == 2) {
            sizeTextBuild.append("M");
        } else if (index == 3) {
            sizeTextBuild.append("G");
        } else if (index == 4) {
            sizeTextBuild.append("T");
        } else {
            sizeTextBuild.append("P");
        }

        sizeTextBuild.append(")");
        return sizeTextBuild.toString();
    }
}
