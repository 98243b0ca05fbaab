/*
 * Lists the .gpx files in the app's external Documents/debug_gpx folder, newest first, in a
 * RecyclerView. The user can tick rows, select all, invert the selection, delete the ticked files,
 * or tap a row to share that file through a FileProvider URI. The selection is a set of list
 * indexes in mSelectedPositions, which the activity and its inner adapter both read. Every change
 * to it notifies the adapter and calls updateBottomBar, which shows the action bar only while
 * something is selected. loadGpxFiles rebuilds the list from disk and clears the selection, and
 * onCreate binds the views and adapter before calling it.
 */
package com.brivelin.sixfootPro.gpx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 调试 GPX 文件列表 Activity
 * 显示 debug_gpx 目录中的所有 GPX 文件
 */
@NBSInstrumented
public class DebugGpxListActivity extends BaseToolbarActivity {

    public static final String TAG = "DebugGpxListActivity";
    /**
     * Folder name under the app-specific external Documents directory; it matches the folder
     * DebugGpxWriter creates, which is where the listed files come from.
     */
    public static final String DEBUG_GPX_DIR = "debug_gpx";

    public RecyclerView mRecyclerView;
    public DebugGpxAdapter mAdapter;
    public List<File> mGpxFiles = new ArrayList<>();
    /**
     * Holds indexes into mGpxFiles, not File objects, so an index is meaningful only for the list
     * it was taken from; loadGpxFiles clears the set each time it repopulates the list.
     */
    public Set<Integer> mSelectedPositions = new HashSet<>();

    // 底部操作栏
    public View bottomActionBar;
    public TextView btnSelectAll;
    public TextView btnInvertSelection;
    public TextView btnDelete;

    /**
     * Needs only a Context; the screen loads its own data from disk, so no extras are passed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DebugGpxListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * The adapter and the bottom-bar views must be assigned before loadGpxFiles runs, because it
     * calls notifyDataSetChanged and updateBottomBar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);

        setTitle("调试 GPX 文件");
        showBack();

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DebugGpxAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // 初始化底部操作栏
        bottomActionBar = findViewById(R.id.bottom_action_bar);
        btnSelectAll = findViewById(R.id.btn_select_all);
        btnInvertSelection = findViewById(R.id.btn_invert_selection);
        btnDelete = findViewById(R.id.btn_delete);

        // 全选按钮
        btnSelectAll.setOnClickListener(v -> {
            NBSActionInstrumentation.onClickEventEnter(v);
            selectAll();
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 反选按钮
        btnInvertSelection.setOnClickListener(v -> {
            NBSActionInstrumentation.onClickEventEnter(v);
            invertSelection();
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 删除按钮
        btnDelete.setOnClickListener(v -> {
            NBSActionInstrumentation.onClickEventEnter(v);
            deleteSelected();
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Hides the bar at start; loadGpxFiles returns early without touching the bar when the
        // folder is missing.
        updateBottomBar();
        loadGpxFiles();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }

    @Override
    public int setContentViewWithToolbar() {
        // This layout must contain recycler_view, bottom_action_bar and the three button ids
        // looked up in onCreate.
        return R.layout.activity_debug_gpx_list;
    }

    public final void loadGpxFiles() {
        File debugDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), DEBUG_GPX_DIR);

        // On a missing folder the current list and selection are left as they were and only a
        // toast is shown.
        if (!debugDir.exists() || !debugDir.isDirectory()) {
            ToastGlobal.showToast("调试 GPX 目录不存在");
            return;
        }

        // The filter is a case-sensitive suffix test, so a name ending in ".GPX" is not listed;
        // listFiles returns null on an I/O error, which falls into the empty branch below.
        File[] files = debugDir.listFiles((dir, name) -> name.endsWith(".gpx"));

        if (files == null || files.length == 0) {
            mGpxFiles.clear();
            mSelectedPositions.clear();
            mAdapter.notifyDataSetChanged();
            updateBottomBar();
            ToastGlobal.showToast("暂无调试 GPX 文件");
            return;
        }

        // 按修改时间降序排序（最新的在前面）
        Arrays.sort(files, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));

        mGpxFiles.clear();
        mGpxFiles.addAll(Arrays.asList(files));
        // The old indexes would point at different files in the new order, so the selection is
        // dropped.
        mSelectedPositions.clear();
        mAdapter.notifyDataSetChanged();
        updateBottomBar();
    }

    public final void shareGpx(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The authority string must match a FileProvider declared for the app; getUriForFile
            // throws for an unmatched authority or a file outside the provider's paths, and the
            // catch below turns that into a toast.
            Uri uri = FileProvider.getUriForFile(
                    this,
                    "com.brivelin.sixfootPro.fileprovider",
                    file
            );
            intent.setType("application/gpx+xml");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the app chosen in the chooser read the content URI without any storage
            // permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "分享 GPX 文件"));
        } catch (Exception e) {
            ToastGlobal.showToast("分享失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Flips one index and redraws only that row, e.g. selection {1} and a tap on row 1 gives an
     * empty set and hides the bar.
     */
    public final void toggleSelection(int position) {
        if (mSelectedPositions.contains(position)) {
            mSelectedPositions.remove(position);
        } else {
            mSelectedPositions.add(position);
        }
        mAdapter.notifyItemChanged(position);
        updateBottomBar();
    }

    /**
     * Fills the set with every index from 0 to size-1, e.g. three files give {0, 1, 2}.
     */
    private void selectAll() {
        mSelectedPositions.clear();
        for (int i = 0; i < mGpxFiles.size(); i++) {
            mSelectedPositions.add(i);
        }
        mAdapter.notifyDataSetChanged();
        updateBottomBar();
    }

    /**
     * Builds a fresh set of the unselected indexes in range, e.g. four files with {0, 2} selected
     * give {1, 3}.
     */
    public final void invertSelection() {
        Set<Integer> newSelection = new HashSet<>();
        for (int i = 0; i < mGpxFiles.size(); i++) {
            if (!mSelectedPositions.contains(i)) {
                newSelection.add(i);
            }
        }
        mSelectedPositions = newSelection;
        mAdapter.notifyDataSetChanged();
        updateBottomBar();
    }

    public final void deleteSelected() {
        if (mSelectedPositions.isEmpty()) {
            ToastGlobal.showToast("请先选择要删除的文件");
            return;
        }

        List<Integer> sortedPositions = new ArrayList<>(mSelectedPositions);
        // Indexes are visited from highest to lowest; the list itself is not modified inside the
        // loop, and it is rebuilt afterwards by loadGpxFiles.
        sortedPositions.sort(Comparator.reverseOrder());

        int deletedCount = 0;
        for (int position : sortedPositions) {
            // Skips indexes that no longer fall inside the current list.
            if (position >= 0 && position < mGpxFiles.size()) {
                File file = mGpxFiles.get(position);
                // Counts only files that existed and were removed, e.g. three ticked with one
                // already gone from disk gives "已删除 2 个文件".
                if (file.exists() && file.delete()) {
                    deletedCount++;
                }
            }
        }

        // When nothing was deleted the selection is kept so the user can retry; after a partial
        // success the reload shows any files that failed, unticked.
        if (deletedCount > 0) {
            ToastGlobal.showToast("已删除 " + deletedCount + " 个文件");
            mSelectedPositions.clear();
            loadGpxFiles();
        } else {
            ToastGlobal.showToast("删除失败");
        }
    }

    /**
     * The bar's visibility and the delete button's enabled state both follow one condition:
     * whether the selection set is empty.
     */
    public final void updateBottomBar() {
        // 显示/隐藏底部操作栏
        if (bottomActionBar != null) {
            bottomActionBar.setVisibility(mSelectedPositions.isEmpty() ? View.GONE : View.VISIBLE);
        }

        // 更新删除按钮状态
        if (btnDelete != null) {
            btnDelete.setEnabled(!mSelectedPositions.isEmpty());
        }
    }

    @NBSInstrumented
    public class DebugGpxAdapter extends RecyclerView.Adapter<DebugGpxAdapter.ViewHolder> {

        private DebugGpxAdapter() {}

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_debug_gpx_file, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            NBSActionInstrumentation.setRowTagForList(holder, position);
            File file = mGpxFiles.get(position);
            // The checked state is recomputed from the set on every bind, so the notify calls
            // elsewhere are what refresh the checkboxes.
            boolean isSelected = mSelectedPositions.contains(position);
            holder.bind(file, isSelected);
        }

        @Override
        public int getItemCount() {
            return mGpxFiles.size();
        }

        @NBSInstrumented
        public class ViewHolder extends RecyclerView.ViewHolder {
            public CheckBox checkBox;
            public TextView nameView;
            public TextView sizeView;
            public TextView timeView;
            public View contentView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(com.velneria.ads.R.id.V0);
                nameView = itemView.findViewById(R.id.tv_file_name);
                sizeView = itemView.findViewById(R.id.tv_file_size);
                timeView = itemView.findViewById(R.id.tv_file_time);
                contentView = itemView.findViewById(R.id.item_content);

                // 复选框点击事件
                checkBox.setOnClickListener(v -> {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // The position is read at click time rather than bind time, so it reflects the
                    // row's current place; NO_POSITION, returned while the layout is changing, is
                    // ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        toggleSelection(position);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });

                // 文件内容点击事件 - 分享
                contentView.setOnClickListener(v -> {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // A tap on the row body shares the file instead of toggling its selection.
                        shareGpx(mGpxFiles.get(position));
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }

            public void bind(File file, boolean isSelected) {
                checkBox.setChecked(isSelected);
                nameView.setText(file.getName());

                // 文件大小
                long size = file.length();
                String sizeStr;
                // Binary units: 1023 gives "1023 B", 1536 gives 1.5 and "1.50 KB", and 1048576
                // gives "1.00 MB"; the decimal mark follows the device locale.
                if (size < 1024) {
                    sizeStr = size + " B";
                } else if (size < 1024 * 1024) {
                    sizeStr = String.format(Locale.getDefault(), "%.2f KB", size / 1024.0);
                } else {
                    sizeStr = String.format(Locale.getDefault(), "%.2f MB", size / (1024.0 * 1024));
                }
                sizeView.setText(sizeStr);

                // 修改时间
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                timeView.setText(sdf.format(new Date(file.lastModified())));
            }
        }
    }
}
