/*
 * Shows a dialog with a three-column grid of track types read from string arrays, and hands the
 * tapped type to the host activity. The host becomes the callback in onAttach, onCreateView binds
 * the grid and turns off the window title, and onViewCreated loads the arrays and installs the
 * adapter. Each cell carries its position as a tag and sends clicks back to this dialog. The
 * dialog looks up the code and name at that position, calls onItemClick and dismisses.
 */
package com.brivelin.sixfootPro.biz.record;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class TrackTypePickerDialog extends DialogFragment implements View.OnClickListener{

    Unbinder unbinder;
    RecyclerView recyclerView;

    /**
     * Holds the host activity, cast in onAttach; it is called once per tap when set.
     */
    private SportTypeItemClickCallback callback;

    private String authTypeCodes[];
    private String authTypeNames[];

    public TrackTypePickerDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pro_change_sport_type_fragment_dialog, container, false);
        unbinder = ButterKnife.bind(this, v);
        // Must come before the window receives content, since Window.requestFeature fails once
        // content exists.
        requestNoTitleWindow();

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks SportTypeItemClickCallback throws ClassCastException
        // here.
        callback = (SportTypeItemClickCallback)context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These arrays come from com.velneria.ads.R. Names and codes are read at the adapter position,
        // so they must be at least as long as the icon array that sets the item count.
        authTypeCodes = getResources().getStringArray(com.velneria.ads.R.array.trackTypeCodes);
        String[] trackAuthIconStrings = getResources().getStringArray(com.velneria.ads.R.array.trackTypeIcons);
        authTypeNames = getResources().getStringArray(com.velneria.ads.R.array.trackTypeNames);
        SportTypeAdapter adapter = new SportTypeAdapter(trackAuthIconStrings, this);

        // With three columns, eight types would lay out as rows of 3, 3 and 2.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
    }

    private void requestNoTitleWindow() {
        if (getDialog().getWindow() != null)
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super nulls recyclerView; the loaded arrays stay in place.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        // Reads back the Integer position that onBindViewHolder stored; for example, 4 selects
        // authTypeNames[4] and authTypeCodes[4].
        int pos = (int)v.getTag();
        String typeName = authTypeNames[pos];
        String typeCode = authTypeCodes[pos];
        if (callback != null)
            callback.onItemClick(pos, typeCode, typeName);
        // Dismisses whether or not a callback was set.
        getDialog().dismiss();
    }

    /**
     * Builds one cell per icon string on
     * ChangeDashboardDataFragmentDialog.DashboardDataAdapter.Holder; here the shared click
     * listener is this dialog.
     */
    static class SportTypeAdapter extends RecyclerView.Adapter<ChangeDashboardDataFragmentDialog.DashboardDataAdapter.Holder> {

        private String[] iconNames;
        private View.OnClickListener clickListener;


        public SportTypeAdapter(String[] iconNames, View.OnClickListener clickListener) {
            this.iconNames = iconNames;
            this.clickListener = clickListener;
        }

        @Override
        public ChangeDashboardDataFragmentDialog.DashboardDataAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_change_dashboard_data_item, parent, false);
            return new ChangeDashboardDataFragmentDialog.DashboardDataAdapter.Holder(view);
        }

        @Override
        public void onBindViewHolder(ChangeDashboardDataFragmentDialog.DashboardDataAdapter.Holder holder, int position) {
            holder.tvName.setTextWithIcon(iconNames[position]);
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(clickListener);
        }

        @Override
        public int getItemCount() {
            // A null icon array yields an empty grid instead of failing.
            return iconNames == null ? 0 : iconNames.length;
        }



        /**
         * Binds tvName in its constructor through ButterKnife, which uses the Holder view binder
         * with its literal id.
         */
        static class Holder extends RecyclerView.ViewHolder {
            IconFontTextView tvName;
            public Holder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Implemented by the host. onClick passes position, code and name in that order.
     */
    public interface SportTypeItemClickCallback{
        void onItemClick(int sportTypeCode, String sportTypeIcon, String sportTypeName);
    }
}
