/*
 * Tab that lists the trip's footprints during recording and switches between an empty state with
 * add buttons and a list. While the tab is visible it observes the shared footprint list and hands
 * each update to the adapter. The matching ViewStub is inflated the first time its state is
 * needed. Clicks from the empty-state buttons and from the adapter rows all arrive at one onClick.
 * That handler opens the track-info editor, toggles the adapter's edit mode, forwards to the host
 * activity, or offers edit and delete for a footprint. Several branches cast the host to
 * RecordMainActivity, so the fragment must be hosted there.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfootPro.biz.record.RecordMainActivity;
import com.brivelin.sixfootPro.biz.record.TrackInfoEditActivity;
import com.brivelin.sixfootPro.biz.trip.impl.FootprintEditPresenter;
import com.brivelin.sixfootPro.biz.trip.presenter.FootprintMvpPresenter;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.sixfootPro.biz.trip.view.IFootprintEditView;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.models.RMTrackTable;

import io.realm.RealmResults;

public class RecordFootprintFragment extends Fragment implements
        View.OnClickListener,
        IFootprintEditView {


    public static final int DEFAULT_TAB = 3;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    private RecordFootprintAdapter adapter;

    private RecyclerView recyclerView;
    private FootprintMvpPresenter presenter;
    ViewStub stubNone;
    ViewStub stubBody;

    /**
     * These stay null until the empty stub is inflated, because they belong to the inflated empty
     * view.
     */
    private IconFontTextView addTrackInfoButton;
    private IconFontTextView addFootprintButton;


    public static RecordFootprintFragment newInstance() {
        return new RecordFootprintFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One presenter per fragment instance, created before any view exists.
        presenter = new FootprintEditPresenter(this);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The fragment itself, not its view, is the owner here, and removeObservers uses that same
        // owner. A hidden tab therefore stops reacting to footprint changes.
        if (isVisibleToUser) {
            TripDataInstance.getInstance().footprints.observe(this, footprintTables -> showResults(footprintTables));
        } else {
            TripDataInstance.getInstance().footprints.removeObservers(this);
        }
    }

    /**
     * Requires the adapter created in onViewCreated. A null or empty list hides the list, inflates
     * the empty state on first use and shows both add buttons. A non-empty list hides those
     * buttons and reveals the list.
     */
    private void showResults(@Nullable RealmResults<RMFootprintTable> footprintTables) {
        adapter.setFootprints(footprintTables);
        if (CollectionUtils.isEmpty(footprintTables)) {
            // Before inflation this hides only the stub itself. After inflation, ViewStub applies
            // the visibility to the inflated view.
            stubBody.setVisibility(View.GONE);
            showEmptyState();
            addTrackInfoButton.setVisibility(View.VISIBLE);
            addFootprintButton.setVisibility(View.VISIBLE);
        } else {
            hideAddButtons();
            showListState();
            // showListState has already run, so the stub is inflated and making it visible shows
            // the inflated list.
            stubBody.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showLoading() {

    }

    private void showEmptyState() {
        // A ViewStub removes itself from its parent when inflated. A null parent therefore means
        // this already ran, and the view is never inflated twice.
        ViewParent parent = stubNone.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            View emptyView = stubNone.inflate();
            addTrackInfoButton = emptyView.findViewById(R.id.tvAddTrackInfo);
            addFootprintButton = emptyView.findViewById(R.id.tvAddFootprint);
            addTrackInfoButton.setOnClickListener(this);
            addFootprintButton.setOnClickListener(this);
        }
    }

    private void showListState() {
        ViewParent parent = stubBody.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            View listView = stubBody.inflate();
            recyclerView = listView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The list receives the same adapter instance that showResults fills, so data set
            // before inflation appears once the list is attached.
            recyclerView.setAdapter(adapter);
        }
    }

    private void hideAddButtons() {
        if (addFootprintButton != null) {
            addFootprintButton.setVisibility(View.GONE);
        }
        if (addTrackInfoButton != null) {
            addTrackInfoButton.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pro_record_fragment_footprint, container, false);
        unbinder = ButterKnife.bind(this, root);

        // 注册事件
        TripDataInstance.getInstance().trackTable.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                onTrackChanged((RMTrackTable) o);
            }

            private void onTrackChanged(RMTrackTable trackTable) {
                adapter.notifyItemChanged(0);
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created without data, because showResults supplies the footprints later. The adapter's
        // edit clicks come back to this fragment's onClick.
        this.adapter = new RecordFootprintAdapter(null);
        adapter.setEditClickListener(this);
    }


    private RecordMainActivity getRecordActivity() {
        return (RecordMainActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls both stub fields. The unbinder throws if unbind runs twice.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAddTrackInfo:
            case R.id.edit:
                // When the host activity reports record status 1, the request to edit track info
                // is ignored.
                if (getRecordActivity().getRecordStatus() == 1) {
                    return;
                }
                TrackInfoEditActivity.Companion.start(getRecordActivity());
                break;
            case R.id.expandAll:
            case R.id.trackDescription:
                // Both views flip the adapter between edit mode and normal mode.
                adapter.setEditMode(!adapter.isEditMode());
                break;
            case R.id.tvAddFootprint:
                getRecordActivity().onClickButton(v);
                break;
            case R.id.tvMore:
                // The row's position is stored as the view's tag. The cast unboxes it, so the tag
                // must be an Integer.
                int position = (int) v.getTag();
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.dialog_title_notice)
                        .setItems(new String[]{"编辑", "删除", "关闭"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    FootprintEditActivity.start(getActivity(), position);
                                } else if (which == 1) {
                                    presenter.selectFootprint(position);
                                }
                            }
                        })
                        .show();
                break;
        }

    }

    @Override
    public void showError() {
        ToastGlobal.showToast("删除成功");

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showSaving() {

    }

    @Override
    public void hideSaving() {

    }

    @Override
    public void onFootprintDeleted() {

    }
}
