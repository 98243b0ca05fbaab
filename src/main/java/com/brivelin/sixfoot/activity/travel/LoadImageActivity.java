/*
 * Lets the user pick up to maxSelect local JPEG or PNG images from a grid and hands their paths
 * back to the caller. A pool thread queries the media store, and the UI thread puts the results at
 * the front of mediaList, which backs the grid adapter. Checking a cell adds or removes its path
 * in selectedPaths and refreshes the send button, the original-image checkbox and the preview
 * label. Tapping a cell or the preview label opens PreviewMediaActivity. Its result either
 * replaces the selection and redraws the grid, or, for the ORIGIN process, returns the selection
 * at once.
 */
package com.brivelin.sixfoot.activity.travel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.example.common_lib.BaseApp;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.events.EventLoadImageCloseParent;
import com.brivelin.sixfoot.beans.travel.LoadMediaBean;
import com.brivelin.sixfoot.beans.travel.LoadMediaPreviewBean;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.showutil.observer.ThreadPool;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载手机图片
 */
public class LoadImageActivity extends FragmentActivity {

    public LoadImageActivity() {
    }

    private Button sendButton;
    private BaseAdapter adapter;
    private CheckBox originCheckBox;  // 是否发送原图

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult, so the two
     * values must stay distinct.
     */
    private final int callCamera = 0;   // 调用系统相机
    private final int callPreview = 1;  // 调用预览界面

    private File photoFile; // 存放相机拍摄的照片
    /**
     * Paths in the order they were checked, kept free of duplicates by the contains checks before
     * each add, and replaced wholesale by a preview result.
     */
    final ArrayList<String> selectedPaths = new ArrayList<>(); // 被选中的路径(集合)
    /**
     * Cap on selectedPaths, read from the launching intent in onCreate.
     */
    private int maxSelect; // 最大可选择数
    /**
     * Read by the adapter on the UI thread, so it is only changed there, always followed by
     * notifyDataSetChanged.
     */
    private final List<LoadMediaBean> mediaList = new ArrayList<>(); // 该集合中保存照片/视频的信息
    /**
     * False only while the grid is flinging, which makes Holder.update show a placeholder colour
     * instead of loading a thumbnail.
     */
    private boolean scrollIdle = true; // 控制滚动是否是停止状态


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 取出传过来的值
        try {
            // getIntExtra returns the default when the key is absent, so a caller that passes
            // nothing gets a cap of nine.
            maxSelect = getIntent().getIntExtra("bundle_default_number", 9);
        } catch (Exception e) {
            e.printStackTrace();
        }


        setContentView(R.layout.activity_load_image);

        // 1. 加"加载图片"标题
        TextView titleTextView = (TextView) findViewById(R.id.preview_media_top_left_textview);
        titleTextView.setText("选择图片");

        // 2. 加发送按钮
        sendButton = (Button) findViewById(R.id.preview_media_top_right_button);
        // selectedPaths is still empty here, so the button starts disabled; the same holds for the
        // original checkbox and the preview label below.
        sendButton.setEnabled(!selectedPaths.isEmpty());
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectedPaths.isEmpty()) {
                    returnSelection();
                }
            }
        });

        // 3. 加图片gridview
        GridView gridView = (GridView) findViewById(R.id.media_gridview);
        originCheckBox = (CheckBox) findViewById(R.id.bottom_origin_checkbox);
        final TextView previewTextView = (TextView) findViewById(R.id.bottom_preview_textview);

        /*
        创建一个BaseAdapter类，这是一个抽象类，必须重写下面的方法:
            1. getCount()
            2. getItem()
            3. getItemId()
            4. getView() ---> item的数据会刷新
         */
        gridView.setVerticalScrollBarEnabled(true); // 设置垂直滚动条
        // 设置以下属性会监听滚动状态并实时更新显示的item
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Kept in the listener so the next state change can tell whether the grid is leaving a
            // fling.
            private int lastScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE; // 上一次的滚动状态, 用于更新布局

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: FLING to IDLE sets scrollIdle true while lastScrollState is still
                // FLING, so the visible cells redraw with real thumbnails; TOUCH_SCROLL to IDLE
                // triggers no redraw because no placeholders were shown.
                scrollIdle = (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING);  // 快速滑动时为false, 其余为true
                // 设置scrollIdle属性后, 下面判断lastScrollState的状态从SCROLL_STATE_FLING切换出来
                // 再把状态更新, 就能实现刷新GridView的当前屏幕去显示图片, 流畅滚动, 提高效率
                if (scrollIdle && lastScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    adapter.notifyDataSetChanged();
                }
                lastScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // 为GridView添加item的点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            /*
            adapterView 就是GridView
            view 就是    GridView中的子View, 也就是设置的 Item界面
            position 就是当前Item的位置，索引从0开始
            id 就是索引
             */
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter is backed by mediaList, so position indexes straight into it and the
                // preview can page through every image from the tapped one.
                openPreview(position, mediaList);

            }
        });

        this.adapter = new BaseAdapter() { // 创建适配器

            @Override
            public int getCount() {
                return mediaList.size();
            }

            @Override
            public Object getItem(int position) {
                return mediaList.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the id, since beans carry no id of their own.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view;
                Holder holder; // 视图持有者，加载一次，重复利用
                // A null convertView means no recycled cell is available, so a new one is inflated
                // and its Holder stored as the tag; recycled cells reuse that Holder.
                if (convertView == null) {
                    // 解析获取自定义的Layout资源
                    view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_load_image, null);
                    holder = new Holder(view); // 创建Holder实例
                    view.setTag(holder); // 将holder与view绑定, 为了重复利用
                } else {
                    view = convertView;
                    holder = (Holder) view.getTag(); // 取出holder实例
                }
                // Rebinds the cell, recycled or new, to the bean at this position, including a
                // fresh checkbox listener.
                holder.update(position); // 更新数据
                return view;
            }

            final class Holder {
                private final ImageView thumbnail;
                private final CheckBox checkBox;

                public Holder(View item) {
                    thumbnail = (ImageView) item.findViewById(R.id.item_load_image_imageview);
                    checkBox = (CheckBox) item.findViewById(R.id.item_load_image_checkbox);
                }

                /**
                 * 更新item的数据
                 *
                 * @param position 索引
                 * @return LoadMediaBean
                 */
                public LoadMediaBean update(int position) {
                    // The bean is the same object held in mediaList, so writing checked here
                    // changes the list entry.
                    final LoadMediaBean bean = mediaList.get(position);
                    if (scrollIdle) {
                        GlideUtils.loadImage(new File(bean.path), thumbnail);// 加载本地图片文件
                    } else {
                        thumbnail.setImageResource(R.color.grall_bac_img);// 快速滑动时只显示占位颜色
                    }


                    // The listener is replaced before setChecked below, so restoring a recycled
                    // checkbox fires this bean's listener rather than the one left by the cell's
                    // previous bean.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { // 每个item都有监听事件
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            String path = bean.path;
                            if (isChecked) {
                                // Example: with maxSelect 9 and nine paths chosen, checking a
                                // tenth cell shows the toast and unchecks it. The !bean.checked
                                // test lets a cell that is already selected be re-checked when it
                                // is rebound.
                                if (selectedPaths.size() >= maxSelect && !bean.checked) {
                                    Toast.makeText(getApplicationContext(), "你最多只能选择" + maxSelect + "张图片!", Toast.LENGTH_LONG).show();
                                    // This re-enters the listener with isChecked false; the path
                                    // is not in the list, so that call only clears bean.checked
                                    // before this call continues as unchecked.
                                    checkBox.setChecked(false);
                                    isChecked = false;
                                } else {
                                    if (!selectedPaths.contains(path)) {
                                        selectedPaths.add(path);  // 选择了就加进去
                                    }
                                }
                            } else {
                                if (selectedPaths.contains(path)) {
                                    selectedPaths.remove(path);  // 没选择就remove
                                }
                            }

                            bean.checked = isChecked; // 因为bean引用的是mediaList里面的值, 所以当前bean.checked也会被改变
                            // Alpha runs from 0 to 255; 70 dims selected thumbnails and 255 shows
                            // the others fully opaque.
                            thumbnail.setAlpha(isChecked ? 70 : 255);
                            sendButton.setEnabled(!selectedPaths.isEmpty()); // 这个代表是否允许Button被单击, 可以在xml中设置
                            sendButton.setText(buildSendLabel());
                            originCheckBox.setEnabled(!selectedPaths.isEmpty());
                            // Unchecking the last selection also clears the original-image
                            // checkbox, so it cannot stay checked while disabled.
                            if (selectedPaths.isEmpty() && originCheckBox.isChecked()) {
                                originCheckBox.setChecked(false);
                            }
                            previewTextView.setEnabled(!selectedPaths.isEmpty());
                            // Example: with three paths chosen the label gets "(3)" appended; with
                            // none it shows the bare word.
                            String text = "预览" + (selectedPaths.isEmpty() ? "" : ("(" + selectedPaths.size() + ")"));
                            previewTextView.setText(text);
                            // The dark foreground is used when nothing is selected and the light
                            // one otherwise, for both the preview label and the original checkbox.
                            int colorInt = ContextCompat.getColor(getApplicationContext(), selectedPaths.isEmpty()
                                    ? R.color.function_item_dark_foreground : R.color.function_item_light_foreground);
                            previewTextView.setTextColor(colorInt);
                            originCheckBox.setTextColor(colorInt);


                        }
                    });

                    checkBox.setChecked(bean.checked);
                    thumbnail.setAlpha(bean.checked ? 70 : 255);
                    return bean;
                }
            }
        }; // adapter结束
        gridView.setAdapter(adapter);

        originCheckBox.setEnabled(!selectedPaths.isEmpty());

        // 3. 加底部"原图"和"预览"按钮
        previewTextView.setEnabled(!selectedPaths.isEmpty());
        previewTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds new beans already marked checked, so the preview opens at index 0 and
                // pages only through the selected images.
                final List<LoadMediaBean> list = new ArrayList<>();
                if (!selectedPaths.isEmpty()) {
                    // 选择了图片就传到预览activity
                    for (final String path : selectedPaths) {
                        list.add(new LoadMediaBean(path, true));
                    }
                    openPreview(0, list);
                }
            }
        });

        // Runs last because its UI-thread callback calls notifyDataSetChanged on the adapter
        // assigned above.
        loadImages(); // 加载图片, 使用异步线程加载数据
    }


    /**
     * 相机保存位置 : "应用目录/Library/包名/camera"
     *
     * @return photoFile
     */
    private File createCameraFile() {
        // Builds a path under the app's internal files directory. A plain file in the directory's
        // place is deleted first so mkdirs can create the directory, and the image is named by the
        // current time in milliseconds plus ".png".
        final Context context = BaseApp.appContext;
        final File directory = new File(context.getFilesDir(), "Library/" + getPackageName() + "/camera");

        // 判断目录是否存在
        if (directory.exists() && directory.isDirectory() == false) {
            directory.delete();
        }

        // 不存在就创建文件
        if (directory.exists() == false) {
            directory.mkdirs();
        }

        final File photoFile = new File(directory, System.currentTimeMillis() + ".png");
        return photoFile;
    }


    /**
     * @return 设置发送按钮的文本
     */
    private String buildSendLabel() {
        // Example: two paths chosen with maxSelect 9 gives the label "(2/9)" after the word; with
        // none, no count is shown.
        return "发送" + (selectedPaths.isEmpty() ? "" : ("(" + selectedPaths.size() + "/" + maxSelect + ")"));
    }


    /**
     * 立即返回, item被选回去显示
     */
    private void returnSelection() {
        final Intent data = new Intent();
        // The caller reads the chosen paths back under "add_image_bundle" once this activity
        // finishes with RESULT_OK.
        data.putExtra("add_image_bundle", selectedPaths);
        setResult(RESULT_OK, data);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == this.callCamera) {
            // -1 is the value of RESULT_OK.
            if (resultCode == -1) {
                // 有了照片, 然后更新mediaList的集合
                try {
                    // 直接通过路径广播通知媒体库, 用intent广播
                    String photoPath = photoFile.getPath();
                    // Asks the media scanner to index the new photo so later media-store queries
                    // can find it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(photoPath))));

                    if (!TextUtils.isEmpty(photoPath)) {
                        // Inserts at index 1, not the front; this needs mediaList to hold at least
                        // one item, otherwise add throws and the catch below skips the insert.
                        mediaList.add(1 /*索引1的位置*/, new LoadMediaBean(photoPath));
                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == this.callPreview) { // 预览界面的回调
            if (resultCode == -1) {
                // Defaults to LAST_TIME so that a missing extra or a failed cast still reaches the
                // grid refresh in finally.
                LoadMediaPreviewBean.Process process = LoadMediaPreviewBean.Process.LAST_TIME;
                try {
                    LoadMediaPreviewBean previewBean = (LoadMediaPreviewBean) data.getSerializableExtra("preview_media_data_bundle");
                    if (previewBean != null) {
                        if (previewBean.paths != null) {
                            // Replaces instead of merging, since the preview may have removed
                            // paths as well as added them.
                            selectedPaths.clear(); // 重新复制
                            selectedPaths.addAll(previewBean.paths);
                        }

                        process = previewBean.process;
                        // ORIGIN returns the selection to the caller at once and finishes, so the
                        // grid is left as it is.
                        if (process == LoadMediaPreviewBean.Process.ORIGIN) { // 点击"确定"返回数据
                            returnSelection();
                        } else {
                            originCheckBox.setChecked(previewBean.origin);
                            // Recomputes every bean's checked flag from the new selection so the
                            // redraw in finally shows the preview's choices.
                            for (LoadMediaBean bean : mediaList) {
                                bean.checked = selectedPaths.contains(bean.path);
                            }
                            sendButton.setEnabled(!selectedPaths.isEmpty());
                            sendButton.setText(buildSendLabel());

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Skips the redraw when returnSelection has already finished the activity.
                    if (process != LoadMediaPreviewBean.Process.ORIGIN) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }


    public void onBackStep(View view) {
        // Posts the close event with 0 before finishing, so subscribers can close the parent
        // screen too.
        EventBus.getDefault().post(new EventLoadImageCloseParent(0));
        finish();
    }


    /**
     * 监听返回键
     *
     * @param keyCode 按键码
     * @param event   事件, 只处理按下时的code
     * @return 是否被后续窗口处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first press, so holding the key posts the event
        // only once; super still handles the key afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            EventBus.getDefault().post(new EventLoadImageCloseParent(0));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 加载图片
     */
    private void loadImages() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Two placeholders filled in order by selectionArgs, matching either JPEG or PNG.
                String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
                String[] selectionArgs = new String[]{"image/jpeg", "image/png"};
                                /*
                            查询媒体库, 游标的结构[列1 ... 列n; 索引1 ... 索引n; 索引n+1 ...图片地址(如:/DCIM/Camera/1419481391809.jpg)]
                            EXTERNAL_CONTENT_URI表示外部存储的图片uri
                            INTERNAL_CONTENT_URI表示内部存储的图片uri
                     */
                final List<LoadMediaBean> loaded = new ArrayList<>();
                // Rows come back sorted by DATE_MODIFIED ascending. Each one is inserted at index
                // 0, so loaded ends newest first: rows A (older) then B give [B, A].
                final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED);
                if (cursor != null) {
                    try {
                    while (cursor.moveToNext()) {

                        // The DATA column holds the file path; a missing column makes
                        // getColumnIndex return -1, and the resulting exception ends the loop in
                        // the catch below.
                        final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)); // 获取路径片段, DATA常量

                        // A media-store row can outlive its file, so only rows whose path is
                        // non-null and whose file exists are kept.
                        if (path != null && new File(path).exists()) { // 某些情况下路径有可能存在,但文件并不存在
                            loaded.add(0/*下标从0开始*/, new LoadMediaBean(path));
                        }


                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block closes the cursor even when reading a row throws.
                        cursor.close(); // 关闭打开的游标
                    }
                }
                // mediaList is only changed on the UI thread, where the adapter reads it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // UI线程, 更新数据
                        mediaList.addAll(0, loaded);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        // Runs the query on a fixed pool from ThreadPool so the media-store scan stays off the UI
        // thread.
        ThreadPool.getInstance().getFixedThreadPool().execute(runnable); // 线程池-->可重复利用一定数量线程的线程池
    }

    /**
     * 打开预览界面
     *
     * @param position 索引
     * @param list     数据的集合
     */
    private void openPreview(int position, List<LoadMediaBean> list) {
        // A null or empty list opens nothing.
        if (list != null && !list.isEmpty()) { // 点击预览
            Intent intent = new Intent(this, PreviewMediaActivity.class);
            // Carries the original-image state, the starting index, the list to page through, the
            // current selection and the cap; the preview answers under the same key with an
            // updated LoadMediaPreviewBean.
            intent.putExtra("preview_media_data_bundle", new LoadMediaPreviewBean(originCheckBox.isChecked(), position, list, selectedPaths, maxSelect));
            startActivityForResult(intent, callPreview); // 开启预览界面
        }

    }
}
