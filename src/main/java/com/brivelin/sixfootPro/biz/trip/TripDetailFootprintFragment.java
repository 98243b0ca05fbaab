/*
 * Shows a trip's footprints in a pull-to-refresh list with an empty-state text. The adapter is
 * built in onCreate and so outlives the view, while the views are bound in onCreateView, wired in
 * onViewCreated and unbound in onDestroyView. Outside code pushes data through showRealmFootprints
 * (local Realm rows) or showFootprints (server details). A pull to refresh asks the hosting
 * TripDetailActivity to reload, and results from a child screen opened with request code 13 either
 * retitle or remove a row.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfootPro.models.RMFootprintTable;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * The view fields are package-private so the generated binder can assign them. They are null
 * before onCreateView and after onDestroyView.
 */
public class TripDetailFootprintFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    TextView tvEmpty;

    private TripDetailFootprintAdapter adapter;
    Unbinder binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating the adapter here rather than with the view lets it keep its data when the view
        // is destroyed and rebuilt.
        adapter = new TripDetailFootprintAdapter(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pro_fragment_trip_footprint, container, false);
        // The Unbinder is kept so that onDestroyView can clear these fields.
        binding = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null) {
            // Redraws all rows on every resume, for example after returning from a screen that
            // changed the data.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK, the Serializable under "fp" is the edited detail whose title the adapter
        // updates. With result code 14, the same key holds an int index instead, which defaults to
        // -1 when absent and is passed to removeItem.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            ResponseFootprintDetail footprintDetail = (ResponseFootprintDetail) data.getSerializableExtra("fp");
            if (adapter != null) {
                adapter.updateFootprintTitle(footprintDetail);
            }
        } else if (requestCode == 13 && resultCode == 14) {
            int idx = data.getIntExtra("fp", -1);
            if (adapter != null) {
                adapter.removeItem(idx);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This needs the fields bound in onCreateView, which runs before this callback.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);
    }

    public void showLoading() {
        tvEmpty.setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);
    }

    /**
     * showEmptyState and showEmptyList have the same effect: the empty text shows and the spinner
     * stops, while the list keeps its current visibility.
     */
    public void showEmptyState() {
        tvEmpty.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
    }

    public void showEmptyList() {
        tvEmpty.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
    }

    /**
     * The spinner is stopped first whatever the result. The adapter then receives the results even
     * when they are empty, so an empty query replaces the old rows.
     */
    public void showRealmFootprints(RealmResults<RMFootprintTable> rmFootprintTables) {
        refreshLayout.setRefreshing(false);

        if (CollectionUtils.isEmpty(rmFootprintTables)) {
            showEmptyList();
        } else {
            tvEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        adapter.setFootprintResults(rmFootprintTables);
    }

    public void showFootprints(List<ResponseFootprintDetail> detailList) {
        refreshLayout.setRefreshing(false);

        // An empty list clears the adapter before returning early, so old rows are not kept
        // under the empty text.
        if (CollectionUtils.isEmpty(detailList)) {
            showEmptyList();
            adapter.setDetailList(new ArrayList<ResponseFootprintDetail>());
            return;
        }

        tvEmpty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        adapter.setDetailList(detailList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is reassigned in each onCreateView, so this unbinds once per view and never
        // reaches the unbinder's second-call exception.
        binding.unbind();
    }

    @Override
    public void onClick(View view) {
        int type = view.getId();

        if (type == R.id.footprintItem) {
            int pos = (int) view.getTag();
            boolean isEditable = getTripActivity().isEditable;
        }
    }

    /**
     * Precondition: the host must be a TripDetailActivity, or this cast throws ClassCastException.
     */
    private TripDetailActivity getTripActivity() {
        return (TripDetailActivity) getActivity();
    }

    @Override
    public void onRefresh() {
        // The reload happens in the activity. The spinner started by the gesture stops only when
        // one of the show methods above is called back.
        getTripActivity().refreshData();
    }
}
