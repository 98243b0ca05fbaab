/*
 * Dialog that shows dashboard data names in a three-column grid so one dashboard slot can be
 * changed. newInstance stores the slot and the current selection in the arguments, and onCreate
 * reads them back. onCreateView inflates and binds the views; onViewCreated loads the names and
 * builds the adapter with the current selection highlighted. Tapping a cell calls
 * RecordMainActivity.swapDashboardDataPoint with the slot and the tapped index, then dismisses.
 * The cancel button just dismisses, and onDestroyView releases the view bindings.
 */
package com.brivelin.sixfootPro.biz.record;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class ChangeDashboardDataFragmentDialog extends DialogFragment implements View.OnClickListener
{
    /**
     * onCreate reads both keys through getArguments(), so the dialog must be built with
     * newInstance; otherwise getArguments() is null and onCreate throws.
     */
    private final static String KEY_POSITION = "p";
    private final static String KEY_BP = "bp";

    RecyclerView recyclerView;
    Button btnCancel;
    Unbinder unbinder;

    private String[] dataNames;

    /**
     * Index in dataNames that is shown highlighted.
     */
    private int selectedIndex;

    /**
     * Slot being changed; passed as the first argument to swapDashboardDataPoint.
     */
    private int position;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    public static ChangeDashboardDataFragmentDialog newInstance(int position, int selectedIndex)
    {
        ChangeDashboardDataFragmentDialog fragment = new ChangeDashboardDataFragmentDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        args.putInt(KEY_BP, selectedIndex);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(KEY_POSITION);
        selectedIndex = getArguments().getInt(KEY_BP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.pro_change_dashboard_data_fragment_dialog, container, false);
        unbinder = ButterKnife.bind(this, v);

        initDialogWindow();
        return v;
    }

    private void initDialogWindow() {
        // requestFeature must run before the window's content is set. onCreateView runs before
        // DialogFragment sets it, so the no-title flag still applies.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // One grid cell per array entry; this dialog is the click listener for every cell.
        dataNames = getResources().getStringArray(com.velneria.ads.R.array.b);

        DashboardDataAdapter adapter = new DashboardDataAdapter(dataNames, this,selectedIndex);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the bound view fields once the view is gone.
        unbinder.unbind();
    }

    void onClickView()
    {
        getDialog().dismiss();
    }

    @Override
    public void onClick(View v)
    {
        // The local position is the tapped index from the tag, while this.position is the slot.
        // For example, slot 2 and item 5 call swapDashboardDataPoint(2, 5). The host activity must
        // be a RecordMainActivity, or the cast throws.
        if (v.getId() == android.R.id.summary) {
            // the item's tag holds its index in the data list
            int position = (int) v.getTag();
            ((RecordMainActivity) getActivity()).swapDashboardDataPoint(this.position,position);
            getDialog().dismiss();
        }
    }


    static class DashboardDataAdapter extends RecyclerView.Adapter<DashboardDataAdapter.Holder>
    {
        private View.OnClickListener clickListener;
        private String[] names;

        private int selectedPosition;


        public DashboardDataAdapter(String[] names, View.OnClickListener clickListener, int selectedPosition)
        {
            this.names = names;
            this.clickListener = clickListener;
            this.selectedPosition = selectedPosition;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int position)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_change_dashboard_data_item, parent, false);
            return new Holder(v);

        }

        @Override
        public void onBindViewHolder(Holder holder, int position)
        {
            holder.tvName.setTextWithIcon(names[position]);
            // The tag holds the adapter position as an Integer, which onClick unboxes.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(clickListener);
            // Both branches set a color because holders are recycled; without the else, a reused
            // holder would keep the highlight.
            if (position == selectedPosition) {
                holder.tvName.setTextColor(holder.itemView.getResources().getColor(com.velneria.ads.R.color.el));
            } else {
                holder.tvName.setTextColor(holder.itemView.getResources().getColor(com.velneria.ads.R.color.ag));
            }
        }

        @Override
        public int getItemCount()
        {
            // A null names array shows an empty grid.
            return names == null ? 0 : names.length;
        }

        static class Holder extends RecyclerView.ViewHolder
        {
            IconFontTextView tvName;

            public Holder(View itemView)
            {
                super(itemView);
                // Fills tvName through the generated Holder binder.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
