/*
 * Grid adapter for YBLikeType items that tracks selection twice: in each item's isSelect flag and
 * in mSelectData. selectOne toggles a tapped item and refuses a fourth selection with a toast.
 * getSelectList rebuilds mSelectData from the flags in list order. getView colours selected and
 * unselected cells differently.
 */
package com.belvivex.yuebanlib.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.base.YBBaseListAdapter;
import com.belvivex.yuebanlib.model.YBLikeType;

import java.util.ArrayList;
import java.util.List;

public class YBLikeTypeAdapter extends YBBaseListAdapter<YBLikeType> {

    /**
     * Chosen items; kept in step with the flags by selectOne and cancelSelcet, and rebuilt by
     * getSelectList.
     */
    private List<YBLikeType> mSelectData = new ArrayList<>();


    public YBLikeTypeAdapter(Context context) {
        super(context);
    }

    @Override
    protected List<YBLikeType> createList() {
        return new ArrayList<>();
    }

    @Override
    public void setList(List<YBLikeType> data) {
        super.setList(data);
        // Adds items that arrive already flagged, so the three-item cap counts them.
        for (YBLikeType data1 : mData) {
            if(data1.isSelect){
                mSelectData.add(data1);
            }
        }
    }

    public void setSelectList(List<YBLikeType> data) {
        // Returns early on the same list instance; a null argument leaves the current selection as
        // it is.
        if (mSelectData == data) {
            return;
        }

        if (mSelectData == null) {
            mSelectData = createList();
        }

        if (data == null) {
            return;
        }
        if (this.mSelectData.size() > 0) {
            this.mSelectData.clear();
        }

        this.mSelectData.addAll(data);

        notifyDataSetChanged();
    }

    public void selectOne(int position){
        // Tapping a selected item always deselects it; removal matches by the item's equals.
        if(mData.get(position).isSelect){
            mData.get(position).isSelect = false;
            mSelectData.remove(mData.get(position));
        }else {
            // With three already chosen, a further pick shows the tip and returns without changing
            // anything.
            if(mSelectData.size() >= 3){
                ToastGlobal.showToast(mContext.getResources().getString(R.string.yb_like_type_tip));
                return;
            }
            mData.get(position).isSelect = true;
            mSelectData.add(mData.get(position));
        }
        notifyDataSetChanged();
    }

    public void cancelSelcet(int id){
        // Clears only the first item with a matching id; if none matches, the grid is just
        // redrawn.
        for (YBLikeType likeType : mData) {
            if(likeType.id == id){
                likeType.isSelect = false;
                mSelectData.remove(likeType);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public String getSelectStr(){
        StringBuilder builder = new StringBuilder();
        for (YBLikeType data : mSelectData) {
            // Joins ids with ';' and strips the trailing one, e.g. ids 2 and 5 give "2;5"; no
            // selection gives "".
            builder.append(data.id + ";");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length()-1);
        }
        return builder.toString();
    }
    public List<YBLikeType> getSelectList(){
        // Rebuilds from the isSelect flags in mData order and returns the internal list itself.
        mSelectData.clear();
        for (YBLikeType data : mData) {
            if(data.isSelect){
                mSelectData.add(data);
            }
        }
        return mSelectData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view without a holder tag is inflated afresh.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.yb_item_like_type, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        YBLikeType time = mData.get(position);

        viewHolder.mTitle.setText(time.name);
        // Selected cells get green text and the select shape; others get grey text and the
        // unselected shape.
        if(time.isSelect){
            viewHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.yb_green));
            viewHolder.mTitle.setBackgroundResource(R.drawable.yb_shape_like_type_select);
        }else {
            viewHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.yb_text_color_666));
            viewHolder.mTitle.setBackgroundResource(R.drawable.yb_shape_region_tab_no_select);
        }

        return convertView;
    }


    class ViewHolder {
        TextView mTitle;

        public ViewHolder(View view) {
            mTitle = view.findViewById(R.id.tv_title);
        }
    }


}
