// Stand-in for OpenIntents File Manager's org.openintents.filemanager.IconifiedTextListAdapter (the file
// manager library is not served): the list's adapter, one text row (icon on its left) per entry.
package org.openintents.filemanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class IconifiedTextListAdapter extends BaseAdapter {

    private final Context context;
    private List<IconifiedText> items = new ArrayList<IconifiedText>();

    public IconifiedTextListAdapter(final Context context) {
        this.context = context;
    }

    /** The rows to show; the second argument (extra filter icon) draws nothing here. */
    public void setListItems(final List<IconifiedText> items, final boolean useExtraIcon) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final IconifiedText item = items.get(position);
        row.setText(item.getText());
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        row.setPadding(16, 24, 16, 24);
        return row;
    }
}
