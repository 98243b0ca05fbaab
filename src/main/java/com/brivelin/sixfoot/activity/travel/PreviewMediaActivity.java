/*
 * A full-screen pager lets the user browse media items handed in through a serialized bean, tick
 * items up to a limit and choose whether originals are sent. Two structures hold the state
 * together: selectedPaths, the list of chosen paths, and each item's checked flag. The page-change
 * listener's onPageSelected also serves as the refresh routine for the counter, labels, checkbox
 * state and text colours, and the checkbox listener calls it after every change. The activity
 * always closes with RESULT_OK and the selected paths. The top-right button builds that result
 * with the Process.ORIGIN constructor, while the back paths pass the origin checkbox state.
 */
package com.brivelin.sixfoot.activity.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.travel.LoadMediaBean;
import com.brivelin.sixfoot.beans.travel.LoadMediaPreviewBean;
import com.brivelin.sixfoot.lib.showutil.viewpager.ViewPagers;
import com.brivelin.sixfoot.showutil.observer.ImagePreviewFragment;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PreviewMediaActivity extends FragmentActivity {

    /**
     * The same key carries the incoming preview bean and the bean placed in the result intent.
     */
    public static final String EXTRA_PREVIEW_MEDIA_DATA_BUNDLE = "preview_media_data_bundle";

    private final List<LoadMediaBean> mediaBeans = new ArrayList<>();

    /**
     * These are the chosen paths: seeded from the incoming bean, edited by the item checkbox, and
     * returned unchanged in every result. The code never adds a duplicate path.
     */
    final ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * The default of 9 is replaced by the incoming bean's defaultNumber once the bean passes the
     * emptiness check.
     */
    private int maxSelectCount = 9;
    /**
     * This is kept as a field because returnResult reads its checked state after onCreate has
     * finished.
     */
    private CheckBox originCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_media);
        try {
            LoadMediaPreviewBean preview = (LoadMediaPreviewBean) getIntent().
                    getSerializableExtra(EXTRA_PREVIEW_MEDIA_DATA_BUNDLE);
            // With no bean or no items there is nothing to page through. The return is needed
            // because finish() does not stop the rest of onCreate from running.
            if (preview == null || null == preview.mediaPreviewBeans || preview.mediaPreviewBeans.isEmpty()) {
                finish();
                return;
            }

            maxSelectCount = preview.defaultNumber;
            mediaBeans.addAll(preview.mediaPreviewBeans);
            if (null != preview.paths && !preview.paths.isEmpty()) {
                selectedPaths.addAll(preview.paths);
            }
            final TextView topLeftText = (TextView) findViewById(R.id.preview_media_top_left_textview);
            final Button topRightButton = (Button) findViewById(R.id.preview_media_top_right_button);
            // Sending is only possible once at least one path is selected. The checkbox listener
            // keeps this in step later.
            topRightButton.setEnabled(!selectedPaths.isEmpty());
            topRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // Unlike returnResult, this result is built from the Process.ORIGIN constant
                    // and does not read the origin checkbox.
                    LoadMediaPreviewBean preview = new LoadMediaPreviewBean(LoadMediaPreviewBean.Process.ORIGIN, selectedPaths);
                    intent.putExtra(EXTRA_PREVIEW_MEDIA_DATA_BUNDLE, preview);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            originCheckBox = (CheckBox) findViewById(R.id.preview_media_bottom_left_checkbox);
            final CheckBox bottomRightCheckBox = (CheckBox) findViewById(R.id.preview_media_bottom_right_checkbox);
            final ViewPagers pagers = (ViewPagers) findViewById(R.id.preview_media_viewpagers);
            pagers.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return ImagePreviewFragment.newInstance(mediaBeans.get(position));
                }

                @Override
                public int getCount() {
                    return mediaBeans.size();
                }

                @Override
                public int getItemPosition(Object object) {
                    // Returning POSITION_NONE makes the pager drop and rebuild its pages whenever
                    // the adapter reports a data change.
                    return POSITION_NONE;
                }
            });

            final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    LoadMediaBean bean = mediaBeans.get(position);
                    topLeftText.setText((position + 1) + "/" + mediaBeans.size());
                    topRightButton.setText(buildSendLabel());
                    originCheckBox.setText(buildOriginLabel());
                    // Once the item checkbox's listener is attached, this call fires it only if
                    // the state differs. Because it passes bean.checked as the new state,
                    // selectedPaths stays in line with the bean.
                    bottomRightCheckBox.setChecked(bean.checked);
                    // The dark colour marks the state with nothing selected, and the light colour
                    // marks the state with at least one selection.
                    final int resId = selectedPaths.isEmpty() ? R.color.function_item_dark_foreground : R.color.function_item_light_foreground;
                    final int color = ContextCompat.getColor(getApplicationContext(), resId);
                    originCheckBox.setTextColor(color);
                    bottomRightCheckBox.setTextColor(color);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                private String buildSendLabel() {
                    // For example, 3 selected with a limit of 9 yields the send text followed by
                    // "(3/9)". With none selected, no count is shown.
                    return "发送" + (selectedPaths.isEmpty() ? "" : ("(" + selectedPaths.size() + "/" + maxSelectCount + ")"));
                }

                private String buildOriginLabel() {
                    StringBuilder builder = new StringBuilder();
                    builder.append("原图");
                    if (!selectedPaths.isEmpty()) {
                        builder.append("(");
                        // Sizes of all selected files are summed, and paths whose file no longer
                        // exists add nothing.
                        double size = 0;
                        for (String path : selectedPaths) {
                            File file = new File(path);
                            if (file.exists()) {
                                size += file.length();
                            }
                        }
                        int sizeLevel = 0;
                        // The loop divides by 1024 while the value is at least 1000, so the number
                        // shown stays below 1000. For example, 1,500,000 bytes becomes 1464.84 and
                        // then 1.43 at level 2, shown as "1.43M". A file of 1010 bytes shows as
                        // "0.99K".
                        while (size >= 1000) {
                            size /= 1024;
                            ++sizeLevel;
                        }
                        builder.append(new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP));
                        // Level 0 maps to B, levels 1 to 4 map to K, M, G and T, and any level of
                        // 5 or more shows as P.
                        builder.append(sizeLevel == 0 ? "B" : (sizeLevel == 1 ? "K" : (sizeLevel == 2 ? "M" : (sizeLevel == 3 ? "G" : (sizeLevel == 4 ? "T" : "P")))));
                        builder.append(")");
                    }
                    return builder.toString();
                }

            };
            pagers.addOnPageChangeListener(onPageChangeListener);
            // For index 0, or an index past the end that will be clamped to 0, the listener is
            // called directly. This fills the counter and labels even if moving to the page that
            // is already current reports no change.
            if (preview.currentIndex == 0 || preview.currentIndex >= mediaBeans.size()) {
                onPageChangeListener.onPageSelected(0);
            }
            // An index beyond the last item falls back to the first page.
            pagers.setCurrentItem(preview.currentIndex >= mediaBeans.size() ? 0 : preview.currentIndex);

            // Both checkboxes share this listener. Only the item checkbox edits the selection; the
            // origin checkbox just triggers the enable and refresh steps below.
            CompoundButton.OnCheckedChangeListener checked = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean precheck) {
                    int currentPosition = pagers.getCurrentItem();
                    LoadMediaBean bean = mediaBeans.get(currentPosition);
                    //选择
                    if (compoundButton.getId() == bottomRightCheckBox.getId()) {
                        final String mediaPath = bean.path;
                        if (precheck) {
                            // When the limit is reached, checking a new item is refused. Setting
                            // precheck to false leaves bean.checked false, and the refresh at the
                            // end sets the box back to unchecked. An item that is already marked
                            // checked is not blocked.
                            if (selectedPaths.size() >= maxSelectCount && !bean.checked) {
                                Toast.makeText(getApplicationContext(), "你最多只能选择" + maxSelectCount + "张图片!", Toast.LENGTH_LONG).show();
                                precheck = false;
                            } else if (!selectedPaths.contains(mediaPath)) {
                                selectedPaths.add(mediaPath);
                            }
                        } else {
                            if (selectedPaths.contains(mediaPath)) {
                                selectedPaths.remove(mediaPath);
                            }
                        }
                        bean.checked = precheck;
                    }
                    topRightButton.setEnabled(!selectedPaths.isEmpty());
                    originCheckBox.setEnabled(!selectedPaths.isEmpty());
                    // The origin option cannot stay on with nothing selected. Unchecking it here
                    // re-enters this listener once more.
                    if (selectedPaths.isEmpty() && originCheckBox.isChecked()) {
                        originCheckBox.setChecked(false);
                    }
                    // Calling the refresh with the current position redraws the labels and colours
                    // and syncs the item checkbox back to bean.checked.
                    onPageChangeListener.onPageSelected(currentPosition);
                }
            };
            // The origin listener is attached before the initial setChecked, so a checked initial
            // state also runs the enable and refresh steps. The item checkbox listener is attached
            // last, so the first page-selection updates do not touch selectedPaths.
            originCheckBox.setOnCheckedChangeListener(checked);
            originCheckBox.setEnabled(!selectedPaths.isEmpty());
            originCheckBox.setChecked(preview.origin);
            bottomRightCheckBox.setOnCheckedChangeListener(checked);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * This gives the same result as the hardware back key.
     */
    public void onBackStep(View view) {
        returnResult();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
            // Returning true consumes the key, so the default back handling does not finish the
            // activity a second time without a result.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back-style exits report success as well, passing the origin checkbox state together with the
     * current selection.
     */
    private void returnResult() {
        Intent intent = new Intent();
        LoadMediaPreviewBean preview = new LoadMediaPreviewBean(originCheckBox.isChecked(), selectedPaths);
        intent.putExtra(EXTRA_PREVIEW_MEDIA_DATA_BUNDLE, preview);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
