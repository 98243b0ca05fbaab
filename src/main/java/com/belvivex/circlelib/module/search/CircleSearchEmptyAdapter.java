/*
 * Feeds the suggestions ListView shown when a search returns recommended circles, filling each row
 * with the circle's image, name, member count, activity count and description. Rows are reused
 * through a ViewHolder kept in the view's tag. The item list and context come from the base list
 * adapter, which gets its backing list from createList.
 */
package com.belvivex.circlelib.module.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.base.CircleBaseListAdapter;
import com.belvivex.circlelib.model.CircleMyCircle;

import java.util.ArrayList;
import java.util.List;

public class CircleSearchEmptyAdapter extends CircleBaseListAdapter<CircleMyCircle> {

    public CircleSearchEmptyAdapter(Context context) {
        super(context);
    }

    @Override
    protected List<CircleMyCircle> createList() {
        return new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A reused view without a tag is inflated afresh; the ViewHolder constructor sets the tag,
        // so later reuse of that view finds its holder.
        if (convertView == null || convertView.getTag() == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.circle_vw_emty_search_item, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CircleMyCircle c = mData.get(position);
        GlideUtils.loadImage(c.getThumbnail_url(),holder.mImg);
        holder.mName.setText(c.getName());
        // Position indexes the base adapter's list directly, so the caller must pass a data index,
        // not a header-shifted one.
        holder.mPeopleNum.setText("总人数" + c.getMember_cnt());
        holder.mActNum.setText("活动" + c.getHuodong_cnt() + "条");
        holder.mDesc.setText(c.getDesc());
        return convertView;
    }

    class ViewHolder {
        ImageView mImg;
        TextView mName;
        TextView mPeopleNum;
        TextView mActNum;
        TextView mDesc;

        public ViewHolder(View view) {
            mImg = view.findViewById(R.id.iv_circle);
            mName = view.findViewById(R.id.tv_name);
            mPeopleNum = view.findViewById(R.id.tv_people_num);
            mActNum = view.findViewById(R.id.tv_activity_num);
            mDesc = view.findViewById(R.id.tv_desc);
            // Storing the holder in the tag lets getView skip the findViewById lookups when the
            // row is reused.
            view.setTag(this);
        }
    }
}
