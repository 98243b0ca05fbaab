/*
 * Keeps LoadImageActivity's selectedPaths list in step with one row's checkbox, then refreshes
 * every control that depends on the selection. It enforces the activity's maxSelectNumber limit
 * and updates the bean's checked flag and the row dimming. It also updates the send button's state
 * and text, the original checkbox, and the preview count label and colours.
 */
package com.brivelin.sixfoot.activity.travel;

import androidx.core.content.ContextCompat;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.travel.LoadMediaBean;

class LoadImageCheckListener implements CompoundButton.OnCheckedChangeListener {

    final LoadImageAdapter.ImageViewHolder holder;
    final LoadMediaBean media;

    LoadImageCheckListener(LoadImageAdapter.ImageViewHolder holder, LoadMediaBean media) {
        this.holder = holder;
        this.media = media;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String path = this.media.path;
        if (isChecked) {
            // A new tick is rejected when the list is already full, unless the bean was already
            // checked, as when a recycled row restores its state. Example: with maxSelectNumber 9
            // and 9 paths selected, ticking a tenth image unticks it again and shows a toast.
            if (this.holder.adapter.activity.selectedPaths.size() >= this.holder.adapter.activity.maxSelectNumber && !this.media.checked) {
                Toast.makeText(this.holder.adapter.activity.getApplicationContext(), "你最多只能选择" + this.holder.adapter.activity.maxSelectNumber + "张图片!", Toast.LENGTH_LONG).show();
                // Unticking re-enters this listener with isChecked false. That nested call finds
                // the path absent and removes nothing, then this call carries on with false.
                this.holder.checkBox.setChecked(false);
                isChecked = false;
            } else {
                // The contains guard keeps each path in the list at most once.
                if (!this.holder.adapter.activity.selectedPaths.contains(path)) {
                    this.holder.adapter.activity.selectedPaths.add(path);
                }
            }
        } else {
            if (this.holder.adapter.activity.selectedPaths.contains(path)) {
                this.holder.adapter.activity.selectedPaths.remove(path);
            }
        }
        // The bean flag is written only after the list update, so the limit test above sees the
        // state from before this click.
        this.media.checked = isChecked;
        this.holder.imageView.setAlpha(isChecked ? 70 : 255);

        this.holder.adapter.activity.sendButton.setEnabled(!this.holder.adapter.activity.selectedPaths.isEmpty());
        this.holder.adapter.activity.sendButton.setText(this.holder.adapter.activity.buildSendText());

        this.holder.adapter.activity.originCheckBox.setEnabled(!this.holder.adapter.activity.selectedPaths.isEmpty());
        // The original checkbox is cleared as the selection empties, so it cannot stay ticked with
        // nothing selected.
        if (this.holder.adapter.activity.selectedPaths.isEmpty() && this.holder.adapter.activity.originCheckBox.isChecked()) {
            this.holder.adapter.activity.originCheckBox.setChecked(false);
        }

        this.holder.adapter.countView.setEnabled(!this.holder.adapter.activity.selectedPaths.isEmpty());
        // Example: 3 selected paths give the label followed by "(3)"; an empty selection gives the
        // bare label.
        this.holder.adapter.countView.setText("预览" + (this.holder.adapter.activity.selectedPaths.isEmpty() ? "" : "(" + this.holder.adapter.activity.selectedPaths.size() + ")"));

        // The dark colour marks the preview and original controls as inactive while nothing is
        // selected, and the light colour is used otherwise.
        int fColor = ContextCompat.getColor(this.holder.adapter.activity.getApplicationContext(), this.holder.adapter.activity.selectedPaths.isEmpty() ? R.color.function_item_dark_foreground : R.color.function_item_light_foreground);
        this.holder.adapter.countView.setTextColor(fColor);
        this.holder.adapter.activity.originCheckBox.setTextColor(fColor);

    }
}
