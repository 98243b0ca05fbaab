/*
 * Supplies RecyclerView rows for Footprint items. Each row is inflated into a FootprintHolder.
 * bindData loads the image URI from FootprintManager with Glide, sizes it to the screen width
 * divided by columns, and shows a 1-based position, a formatted date and a formatted name. If
 * clickable is set, tapping the image opens FootprintPreviewActivity with the whole list and the
 * tapped position. updateFootprint and removeFootprint edit the backing list by id and call no
 * notify method here.
 */
package com.brivelin.sixfoot.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.FootprintPreviewActivity;
import com.brivelin.sixfoot.dao.Footprint;
import com.brivelin.sixfoot.utils.FootprintManager;
import com.brivelin.sixfoot.utils.NameFormatUtils;
import com.brivelin.sixfoot.utils.TimeFormatter;

import java.util.Date;
import java.util.List;

public class RecordFootprintAdapter extends BaseRecyclerAdapter {

    /**
     * columns divides the screen width in bindData, so it must be positive. Zero makes the integer
     * division throw ArithmeticException.
     */
    private int columns = 1;
    /**
     * clickable is read only when a row is bound. Setting it to false does not remove a listener
     * that a holder already has.
     */
    private boolean clickable = true;

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public RecordFootprintAdapter(Context context) {
        super(context);
    }

    public RecordFootprintAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Inflating with the parent but attachToRoot false gives the row the parent's layout params
     * and leaves attaching to RecyclerView.
     */
    public BaseRecyclerAdapter<Footprint>.BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_record_footprint_item, parent, false);
        return new FootprintHolder(view);
    }

    /**
     * An inner, non-static class, so it can read the outer adapter's columns, clickable, context
     * and data.
     */
    class FootprintHolder extends BaseRecyclerAdapter<Footprint>.BaseViewHolder {
        @Bind(R.id.drawee_view) ImageView draweeView;
        @Bind(R.id.tv_footprint_name) TextView tvFootprintName;
        @Bind(R.id.tv_footprint_date) TextView tvFootprintDate;
        @Bind(R.id.tv_number) TextView tvNumber;

        public FootprintHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bindData(Footprint item) {
            super.bindData(item);
            Uri originUri = FootprintManager.getInstance().getImageUri(item);
            // 按列数平分屏幕宽度作为图片高度
            draweeView.getLayoutParams().height = RecordFootprintAdapter.this.getContext().getResources().getDisplayMetrics().widthPixels / columns;
            Glide
                    .with(RecordFootprintAdapter.this.getContext())
                    .load(originUri)
                    .d(R.drawable.default_photo)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .a(0.1f)
                    .f()
                    .into(draweeView);

            if (clickable){
                draweeView.setOnClickListener(v -> openPreview(v));
            }
            // getAdapterPosition counts from 0, so the first row shows "1".
            tvNumber.setText(String.valueOf(getAdapterPosition() + 1));


            // item.getTime() is treated as milliseconds since the epoch by the Date constructor.
            tvFootprintDate.setText(TimeFormatter.formatDate(new Date(item.getTime())));
            tvFootprintName.setText(NameFormatUtils.formatName(item.getName(), RecordFootprintAdapter.this.getContext()));
        }

        private void openPreview(View v) {
            Intent intent = new Intent(RecordFootprintAdapter.this.getContext(), FootprintPreviewActivity.class);
            // The preview gets the adapter's whole list plus the tapped index, so it can start
            // there and page through the rest.
            intent.putExtra("footprints", RecordFootprintAdapter.this.getData());
            intent.putExtra("startPosition", getAdapterPosition());
            RecordFootprintAdapter.this.getContext().startActivity(intent);
        }
    }

    /**
     * Matches by numeric id through longValue, so two distinct Long objects with the same value
     * still match. It copies name, description and extra onto the object already in the list, in
     * place. A null or empty list does nothing, and a null f or a null id throws
     * NullPointerException.
     */
    public void updateFootprint(Footprint f){
        if (data != null && data.size() > 0){
            for (int i = 0; i < data.size(); i++) {
                Footprint old = (Footprint) data.get(i);
                if (old.getId().longValue() == f.getId().longValue()){
                    old.setName(f.getName());
                    old.setDescription(f.getDescription());
                    old.setExtra(f.getExtra());
                }
            }
        }
    }

    /**
     * Comparing the Long id with the primitive fk unboxes it, so the comparison is by value, and a
     * null id throws NullPointerException. A null or empty list is left untouched.
     */
    public void removeFootprint(long fk) {
        if (data != null && data.size() > 0){
            for (int i = 0; i < data.size(); i++) {
                Footprint old = (Footprint) data.get(i);
                if (old.getId() == fk){
                    data.remove(old);
                }
            }
        }
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }
}
