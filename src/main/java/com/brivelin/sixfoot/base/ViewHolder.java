package com.brivelin.sixfoot.base;

import android.util.SparseArray;
import android.view.View;

/**
 * @description 帮助ViewHolder，简化ViewHolder代码
 * <p>
 * new BaseAdapter(){
 *
 * private SparseArray<View> mViews;
 *
 * @Override public View getView(int position, View convertView, ViewGroup parent) {
 * if (convertView == null){
 * convertView = View.inflate(context, R.layout.item, null);
 * }
 * <p>
 * TextView view = get(convertView, R.id.text);
 * view.setText(getItem(position));
 * <p>
 * return convertView;
 * }
 * }
 */

public class ViewHolder {

    /**
     * Caches child views in a SparseArray stored as rootView's tag, so that tag must not be used
     * for anything else or the cast fails. An id that is not found is stored as null and is
     * searched for again on every call.
     */
    public static <T extends View> T get(View rootView, int resId) {
        // 適配器中重用的rootView
        SparseArray<View> mViews = (SparseArray<View>) rootView.getTag();
        if (mViews == null) {
            mViews = new SparseArray<>();
            rootView.setTag(mViews);
        }

        View target = mViews.get(resId);

        if (target == null) {
            target = rootView.findViewById(resId);
            mViews.put(resId, target);
        }
        return (T) target;
    }
}
