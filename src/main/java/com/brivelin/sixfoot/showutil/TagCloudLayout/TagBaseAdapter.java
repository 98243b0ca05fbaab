/*
 * Turns a list of ResponseIdAndName into rounded tag TextViews for TagCloudLayout or any
 * AdapterView. Selection lives in the static isSelected map, keyed by position and shared by every
 * instance. setData refills the map with false for each position and notifies observers, and
 * getView reads it to colour each tag.
 */
package com.brivelin.sixfoot.showutil.TagCloudLayout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivelin.sixfoot.beans.travel.ResponseIdAndName;

import java.util.HashMap;
import java.util.List;

/**
 * One tag view per ResponseIdAndName. Which positions are selected is kept in the static
 * isSelected map (position to flag) that the screen toggles; setData resets every position to
 * not selected.
 */
public class TagBaseAdapter extends BaseAdapter {

    /**
     * Keys are positions, not ids, so flags set for one list no longer line up once setData loads
     * another. A missing key reads as not selected.
     */
    public static HashMap<Integer, Boolean> isSelected = new HashMap<>();

    private final Context context;
    private List<ResponseIdAndName> data;

    public TagBaseAdapter(Context context, List<ResponseIdAndName> data) {
        this.context = context;
        setData(data);
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * data must not be null, since its size is read here. The clear comes first so flags from a
     * longer earlier list do not remain.
     */
    public void setData(List<ResponseIdAndName> data) {
        this.data = data;
        isSelected.clear();
        for (int i = 0; i < data.size(); i++) {
            isSelected.put(i, false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ResponseIdAndName getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A TextView handed back for reuse is restyled completely below, so nothing from its
        // earlier position stays on it.
        TextView tag = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padH = SixFootViewUtils.dipToPx(context, 12), padV = SixFootViewUtils.dipToPx(context, 6);
        tag.setPadding(padH, padV, padH, padV);
        tag.setGravity(Gravity.CENTER);
        tag.setText(getItem(position).name);
        // Boolean.TRUE.equals also treats a null value as not selected, e.g. after a key was
        // removed.
        boolean selected = Boolean.TRUE.equals(isSelected.get(position));
        int green = Color.rgb(0x2e, 0x9e, 0x5b);
        tag.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        // Selected tags pass green for both colour arguments, others pass white and light grey.
        // All sizes are given in dp converted to pixels.
        tag.setBackground(SixFootViewUtils.createShapeDrawable(selected ? green : Color.WHITE,
                SixFootViewUtils.dipToPx(context, 1), selected ? green : Color.LTGRAY,
                SixFootViewUtils.dipToPx(context, 14)));
        return tag;
    }
}
