/*
 * Lists the user's collected footprints from the local Realm and lets the user open, multi-select
 * and remove them. The fragment holds the presenter, the Realm handle and the adapter from
 * onCreate to onDestroy, while its views are bound and unbound with each view lifecycle. An
 * options-menu item toggles the adapter's edit mode and the remove button together. Removal asks
 * for confirmation and sends the ids to the presenter, and the onFootprintsDeleted callback then
 * deletes the matching Realm rows inside a transaction and refreshes the list. The sync-loading
 * callbacks drive the swipe spinner and reload all rows when syncing ends.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfootPro.biz.record.RecordMainActivity;
import com.brivelin.sixfootPro.biz.home.impl.CollectedFootprintPresenterImpl;
import com.brivelin.sixfootPro.biz.home.view.CollectFootprintView;
import com.brivelin.sixfootPro.models.RMCollectedFootprintTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import io.realm.Realm;
import io.realm.RealmResults;

public class FootprintCollectedListFragment extends BaseFragment implements View.OnClickListener, CollectFootprintView, View.OnLongClickListener, SwipeRefreshLayout.OnRefreshListener {


    @BindView(R.id.zK)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;

    @BindView(R.id.btnRemoveCollected)
    Button btnRemoveCollected;

    /**
     * Set in onCreateView and used in onDestroyView to clear the bound view fields.
     */
    Unbinder unbinder;

    private CollectedFootprintPresenterImpl presenter;

    /**
     * Opened in onCreate and closed in onDestroy; the adapter's results come from this instance.
     */
    Realm realm;
    private FootprintCollectedAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pro_collected_footprint, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Created here rather than in onCreateView, so the presenter, Realm and adapter outlive
        // view recreation and keep edit mode and selection.
        presenter = new CollectedFootprintPresenterImpl();
        presenter.setView(this);
        realm = SixfootRealm.getInstance().getRealm();
        adapter = new FootprintCollectedAdapter();
        // The fragment serves as both row listeners; see onLongClick and onClick.
        adapter.setOnItemLongClickListener(this);
        adapter.setOnItemClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-queries all collected rows on every resume and replaces the adapter's results.
        adapter.setResults(realm.where(RMCollectedFootprintTable.class).findAll());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_edit);
        if (adapter != null) {
            // The edit item's title follows edit mode: one label while editing, the other when
            // not.
            item.setTitle(adapter.isEditMode() ? "完成" : "编辑");
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            //toggle
            this.adapter.setEditMode(!this.adapter.isEditMode());
            // The remove button follows the new mode, and invalidating the menu makes
            // onPrepareOptionsMenu relabel the item.
            this.btnRemoveCollected.setVisibility(this.adapter.isEditMode() ? View.VISIBLE : View.GONE);
            getActivity().invalidateOptionsMenu();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefresh.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // A recreated view picks up the edit mode the adapter kept, so the button matches it.
        this.btnRemoveCollected.setVisibility(this.adapter.isEditMode() ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this the bound view fields are null, while the adapter and Realm remain.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // Closing the Realm also invalidates the RealmResults held by the adapter.
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }


    @OnClick(R.id.btnRemoveCollected)
    void onClickDelete() {
        // With nothing selected, only a toast is shown and no dialog opens.
        if (adapter.getSelectedIds().size() == 0) {
            ToastGlobal.showToast("请先选择要取消收藏的脚印");
            return;
        }

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.dialog_title_notice)
                .setMessage("确定要删除收藏吗？")
                .setPositiveButton("确定", this::deleteSelected)
                .setNegativeButton("取消", null).show();
    }

    private void deleteSelected(DialogInterface dialog, int which) {
        // Unboxes the selection into a primitive array for the presenter; the selection itself is
        // cleared only in onFootprintsDeleted.
        long[] ids = new long[adapter.getSelectedIds().size()];
        int index = 0;
        for (long collectedId : adapter.getSelectedIds()) {
            ids[index] = collectedId;
            ++index;
        }
        presenter.deleteFootprints(ids);
    }

    @Override
    public boolean onLongClick(View v) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.dialog_title_notice)
                .setMessage("确定要删除收藏吗？")
                .setPositiveButton("确定", (dialog, which) -> deleteFootprint(v, dialog, which))
                .setNegativeButton("取消", null).show();
        // Returning true consumes the long press, so the row's click does not fire on release.
        return true;
    }

    private void deleteFootprint(View v, DialogInterface dialog, int which) {
        // The adapter stored this tag as a Long, and the cast unboxes it.
        long footprintId = (long) v.getTag(R.id.footprintId);

        presenter.loadFootprintDetail(footprintId);
    }

    @Override
    public void showLoading() {
        showWaitDialog();
    }

    @Override
    public void hideLoading() {
        dismissWaitDialog();
    }

    @Override
    public void onFootprintCollected(long footprintId) {
        // Deletes every result row whose id equals footprintId in one transaction, then redraws
        // the list.
        RealmResults<RMCollectedFootprintTable> footprints = adapter.getResults();
        realm.beginTransaction();
        for (final RMCollectedFootprintTable experientialFootprintTable : footprints) {
            if (experientialFootprintTable.getId() == footprintId) {
                experientialFootprintTable.deleteFromRealm();
            }
        }

        realm.commitTransaction();

        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFootprintCollectFailed(long footprintId) {

    }

    @Override
    public void onFootprintsDeleted(long... footprintIds) {
        RealmResults<RMCollectedFootprintTable> footprints = adapter.getResults();
        realm.beginTransaction();
        // The inner loop stops at a row's first matching id, and the whole removal is one
        // transaction, e.g. ids {3, 7} remove rows 3 and 7 and leave the rest.
        for (final RMCollectedFootprintTable experientialFootprintTable : footprints) {
            for (long footprintId :
                    footprintIds) {
                if (experientialFootprintTable.getId() == footprintId) {
                    experientialFootprintTable.deleteFromRealm();
                    break;
                }
            }
        }

        realm.commitTransaction();

        // The selection is emptied only after the rows are gone, so deleted ids do not stay
        // selected.
        this.adapter.getSelectedIds().clear();
        this.adapter.notifyDataSetChanged();
    }


    @Override
    public void showEmpty() {

    }

    @Override
    public void showSyncLoading() {
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideSyncLoading() {
        swipeRefresh.setRefreshing(false);

        // Ending a sync reloads all collected rows, so newly synced ones appear.
        RealmResults<RMCollectedFootprintTable> footprints = realm.where(RMCollectedFootprintTable.class).findAll();
        adapter.setResults(footprints);
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void onRefresh() {
        this.presenter.setEditMode(false);
    }

    @Override
    public void onClick(View v) {
        // Only views with the llFootprint id react, and such a view is expected to carry the
        // footprintId tag set during binding.
        if (v.getId() == R.id.llFootprint) {
            long footprintId = (long) v.getTag(R.id.footprintId);
            RecordMainActivity.startRecordForFootprint(getContext(), footprintId);
        }
    }
}
