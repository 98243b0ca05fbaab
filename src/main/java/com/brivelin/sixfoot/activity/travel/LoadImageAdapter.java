/*
 * Supplies the rows of LoadImageActivity's local-image list, reading the activity's mediaBeans for
 * the count, the items and each row's content. Each row's holder binds one bean. It loads the file
 * thumbnail through Glide only while the activity's originEnabled flag is set, and otherwise shows
 * a placeholder colour. It also attaches a LoadImageCheckListener so that ticking a box updates
 * the activity's shared selection and counters.
 */
package com.brivelin.sixfoot.activity.travel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.travel.LoadMediaBean;
import com.brivelin.sixfoot.lib.glide.GlideUtils;

import java.io.File;

class LoadImageAdapter extends BaseAdapter {

    final LoadImageActivity activity;

    final TextView countView;

    LoadImageAdapter(LoadImageActivity activity, TextView countView) {
        this.activity = activity;
        this.countView = countView;
    }

    @Override
    public int getCount() {
        return activity.mediaBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.mediaBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift whenever mediaBeans is reordered or changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ImageViewHolder holder;
        // Rows are recycled. A view is inflated and its holder stored as the tag only when no
        // convertView is offered; otherwise the holder is taken back from the tag.
        if (convertView == null) {
            Context c = activity.getApplicationContext();
            // With a null parent, the layout params of the item XML's root are not applied.
            view = LayoutInflater.from(c).inflate(R.layout.item_load_image, null);
            holder = new ImageViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ImageViewHolder) convertView.getTag();
        }

        holder.bind(position);

        return view;
    }

    final class ImageViewHolder {
        /**
         * Exposes the outer adapter so LoadImageCheckListener can reach the activity and the count
         * view through the holder.
         */
        final LoadImageAdapter adapter = LoadImageAdapter.this;
        final ImageView imageView;
        final CheckBox checkBox;

        public ImageViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.item_load_image_imageview);
            checkBox = (CheckBox) view.findViewById(R.id.item_load_image_checkbox);
        }

        public LoadMediaBean bind(int position) {
            LoadMediaBean mediaBean = activity.mediaBeans.get(position);
            if (activity.originEnabled) {
                GlideUtils.loadImage(new File(mediaBean.path), this.imageView);
            } else {
                this.imageView.setImageResource(R.color.grall_bac_img);
            }
            // The new listener is attached before setChecked, and setChecked fires it only when
            // the box state differs from the bean's. The bean's own checked flag bypasses the
            // limit test, so restoring a checked row never triggers the limit toast.
            this.checkBox.setOnCheckedChangeListener(new LoadImageCheckListener(this, mediaBean));
            this.checkBox.setChecked(mediaBean.checked);
            // selected images are dimmed
            this.imageView.setAlpha(mediaBean.checked ? 70 : 255);

            return mediaBean;
        }
    }
}
