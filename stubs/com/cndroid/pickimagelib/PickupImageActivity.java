// Stand-in for PickImageLib (com.cndroid.pickimagelib, no served artifact): the picker screen. It
// lists the device's images (MediaStore, newest first, taken at or after the start time) in a
// grid drawn by the app's PickupImageDisplay; a tap chooses or unchooses an image up to the limit,
// and the button returns the chosen file paths as "result_items".
package com.cndroid.pickimagelib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PickupImageActivity extends Activity {
    static final String EXTRA_TITLE = "pickup_title";
    static final String EXTRA_START_TIME = "pickup_start_time";
    static final String EXTRA_MAX = "pickup_max";
    static final String EXTRA_DEFAULT_CHOSEN = "pickup_default_chosen";
    static final String EXTRA_MAX_FILE_SIZE = "pickup_max_file_size";

    private final List<String> paths = new ArrayList<>();
    private final Set<String> chosen = new LinkedHashSet<>();
    private int maxChosen;
    private Button confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxChosen = intent.getIntExtra(EXTRA_MAX, Integer.MAX_VALUE);
        loadImages(intent.getLongExtra(EXTRA_START_TIME, 0L), intent.getLongExtra(EXTRA_MAX_FILE_SIZE, 0L));
        if (intent.getBooleanExtra(EXTRA_DEFAULT_CHOSEN, false)) {
            for (String path : paths) {
                if (chosen.size() >= maxChosen) break;
                chosen.add(path);
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(intent.getStringExtra(EXTRA_TITLE));
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);
        final GridView grid = new GridView(this);
        grid.setNumColumns(3);
        final ImageAdapter adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = paths.get(position);
            if (!chosen.remove(path)) {
                if (chosen.size() >= maxChosen) {
                    if (PickupImageBuilder.sDisplay != null) PickupImageBuilder.sDisplay.showTipsForLimitSelect(maxChosen);
                    return;
                }
                chosen.add(path);
            }
            adapter.notifyDataSetChanged();
            updateConfirm();
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        confirm = new Button(this);
        confirm.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(PickupImageBuilder.RESULT_ITEMS, chosen.toArray(new String[0])));
            finish();
        });
        root.addView(confirm);
        updateConfirm();
        setContentView(root);
    }

    private void updateConfirm() {
        confirm.setText("确定(" + chosen.size() + ")");
    }

    private void loadImages(long startTime, long maxFileSize) {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null) return;
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                long taken = cursor.isNull(1) ? cursor.getLong(2) * 1000L : cursor.getLong(1);
                if (path != null && taken >= startTime
                        && (maxFileSize <= 0 || new java.io.File(path).length() <= maxFileSize)) paths.add(path);
            }
        } catch (SecurityException e) {
            // Without storage permission the list stays empty.
        }
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(PickupImageActivity.this);
            int size = getResources().getDisplayMetrics().widthPixels / 3;
            image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = paths.get(position);
            image.setContentDescription(new java.io.File(path).getName());
            if (PickupImageBuilder.sDisplay != null) PickupImageBuilder.sDisplay.displayImage(image, path);
            boolean isChosen = chosen.contains(path);
            image.setPadding(isChosen ? 8 : 0, isChosen ? 8 : 0, isChosen ? 8 : 0, isChosen ? 8 : 0);
            image.setBackgroundColor(isChosen ? Color.rgb(0, 150, 136) : Color.TRANSPARENT);
            return image;
        }
    }
}
