/*
 * Shows ImportTrackActivity track items as list rows. The base ArrayAdapter supplies each row and
 * its text, and getView adds the item's icon to the left of android.R.id.text1 with a 5dp gap.
 */
package com.brivelin.sixfoot.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class DrawableArrayAdapter extends ArrayAdapter<ImportTrackActivity.TrackItem> {

    final ImportTrackActivity activity;

    DrawableArrayAdapter(ImportTrackActivity activity, Context context, int resource, int textViewResourceId, ImportTrackActivity.TrackItem[] objects) {
        super(context, resource, textViewResourceId, objects);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class builds or reuses the row and binds the text, so only the icon and padding
        // are set here.
        View rowView = super.getView(position, convertView, parent);
        TextView textView = (TextView) rowView.findViewById(android.R.id.text1);

        // The icon is read from activity.trackItems by position, so that array must stay in the
        // same order as the adapter's items. The zeros mean no drawable on the other three sides.
        textView.setCompoundDrawablesWithIntrinsicBounds(
                activity.trackItems[position].icon, 0, 0, 0);

        // Converts 5dp to pixels, rounding to nearest. At density 2.0 this gives 10.5, truncated
        // to 10px; at density 1.5 it gives 8.0, so 8px.
        int dp5 = (int) (5 * activity.getResources().getDisplayMetrics().density + 0.5f);

        textView.setCompoundDrawablePadding(dp5);

        return rowView;
    }
}
