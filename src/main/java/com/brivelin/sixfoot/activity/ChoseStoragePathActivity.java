/*
 * Lists the app's external files directories, one row per available volume. Each row is labelled
 * internal or external, shows free over total space, and is check-marked if it holds the current
 * map storage path. Tapping a row saves that volume's path both in FilePathUtils and in shared
 * preferences, then rebuilds the list so the check mark moves. refreshStorageList always rebuilds
 * every row from scratch.
 */
package com.brivelin.sixfoot.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.example.common_lib.BaseApp;
import com.google.android.material.appbar.AppBarLayout;
import com.obverio.maps.applib.utils.FilePathUtils;
import com.obverio.maps.applib.utils.Ut;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;

import java.io.File;
import java.util.Locale;

public class ChoseStoragePathActivity extends BaseToolbarActivity {
    LinearLayout LLContainer;
    AppBarLayout appBarLayout;
    Toolbar toolbar;
    TextView tvTitle;

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_chose_storage_path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        showBack();

        refreshStorageList();
    }

    private void refreshStorageList() {
        // getExternalFilesDirs returns one directory per shared storage volume. An entry is null
        // when that volume is not currently available, and the loop below skips those entries.
        File[] files = getExternalFilesDirs("");
        // Clearing first lets refreshStorageList run again after a selection without duplicating
        // rows.
        LLContainer.removeAllViews();
        if (files != null) {
            for (final File f: files) {
                if (f != null) {
                    View child = LayoutInflater.from(this).inflate(R.layout.item_storage_path, null);
                    LinearLayout LLStoragePath = child.findViewById(R.id.ll_storage_path);
                    TextView tvStorageName = child.findViewById(R.id.tv_storage_name);
                    TextView tvStorageSpace = child.findViewById(R.id.tv_storage_space);
                    ImageView ivChecked = child.findViewById(R.id.iv_storage_checked);
                    // Both the label and the fallback check mark test whether the app's internal
                    // files path lies under f.
                    String externalFilePath = BaseApp.appContext.getFilesDir().getAbsolutePath();
                    if (externalFilePath.startsWith(f.getAbsolutePath())) {
                        tvStorageName.setText("内置存储");
                    } else {
                        tvStorageName.setText("外部存储");
                    }
                    final String mapStoragePath = FilePathUtils.getMapStoragePath();
                    // A stored map path decides the check mark. With none stored, the volume
                    // containing the internal files path is checked instead. The test is a prefix
                    // match, so a stored /a/b/maps marks the row for /a/b.
                    if (!TextUtils.isEmpty(mapStoragePath)) {
                        if (mapStoragePath.startsWith(f.getAbsolutePath())) {
                            ivChecked.setVisibility(View.VISIBLE);
                        } else {
                            ivChecked.setVisibility(View.GONE);
                        }
                    } else if (externalFilePath.startsWith(f.getAbsolutePath())) {
                        ivChecked.setVisibility(View.VISIBLE);
                    } else {
                        ivChecked.setVisibility(View.GONE);
                    }

                    String totalSpace = Ut.formatSize(f.getTotalSpace());
                    String freeSpace = Ut.formatSize(f.getFreeSpace());
                    // The first placeholder is the free size and the second is the total size, in
                    // argument order.
                    tvStorageSpace.setText(String.format(Locale.getDefault(), "当前剩余空间：%s/%s", freeSpace, totalSpace));

                    // The lambda captures this iteration's f and externalFilePath, so each row
                    // reports its own volume when tapped.
                    LLStoragePath.setOnClickListener(view -> selectStoragePath(f, externalFilePath, view));
                    LLContainer.addView(LLStoragePath);
                }
            }
        }
    }

    private void selectStoragePath(File f, String externalFilePath, View view) {
        String path = f.getAbsolutePath();
        // Choosing the directory equal to externalFilePath stores null. refreshStorageList treats
        // null as no stored path and falls back to the internal-path check rule.
        if (path.equals(externalFilePath)) {
            path = null;
        }
        FilePathUtils.setMapStoragePath(path);
        // The same value, including null, is persisted under the mapStoragePath key.
        EasySharePreference.getEditorInstance(this).putString("mapStoragePath", path).commit();
        refreshStorageList();
    }
}
