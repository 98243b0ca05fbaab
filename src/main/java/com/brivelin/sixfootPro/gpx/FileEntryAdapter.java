/*
 * Shows the activity's FileEntry array in a list. Each row's text comes from the base
 * ArrayAdapter, and the entry's icon is added to the left of that text.
 */
package com.brivelin.sixfootPro.gpx;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class FileEntryAdapter extends ArrayAdapter<ImportTrackActivity.FileEntry> {
    final ImportTrackActivity activity;

    FileEntryAdapter(ImportTrackActivity a, final Context context, final int resource,
                     final int textViewResourceId, final ImportTrackActivity.FileEntry[] objects) {
        super(context, resource, textViewResourceId, objects);
        activity = a;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);

        final TextView textView = (TextView) view.findViewById(android.R.id.text1);

        // The icon is looked up in activity.entries by position, so that array must match the
        // objects the adapter was built with.
        textView.setCompoundDrawablesWithIntrinsicBounds(activity.entries[position].iconRes, 0, 0, 0);

        // Converts 5dp to pixels with rounding: at density 2.0, 5 × 2.0 + 0.5 = 10.5, which
        // truncates to 10.
        textView.setCompoundDrawablePadding((int) (5 * activity.getResources().getDisplayMetrics().density + 0.5f));

        return view;
    }
}
