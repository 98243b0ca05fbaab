/*
 * Drives the save-map flow for the area shown in a MapView. startSaving either offers to stop a
 * running download service or opens a dialog where the user picks one of three detail levels. Each
 * level choice runs TaskGetTileCount in the background and refreshes the summary text with the new
 * count. Pressing start clears labelOnly and runs TaskUpdatelable, which builds the tile ranges
 * for the checked level, dismisses the dialog and starts the download service with the count,
 * source name and ranges. The optional handler receives what=1 when a download starts and what=2
 * when one is stopped.
 */
package com.brivelin.sixfoot.maps.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivelin.common.General;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.maps.view.MapView;

import java.io.Serializable;
import java.util.Stack;

public class MapSaverUI {
        
        /**
         * Created anew by each showDialog call. The cancel handler and TaskUpdatelable dismiss
         * whichever dialog this field holds.
         */
        Dialog dialog;        

        /**
         * Filled by TaskUpdatelable from the checked level. If no level is checked it keeps its
         * previous contents, and it is then sent to the service as an array.
         */
        private Stack<MaxMinRawTile> selectedTiles = new Stack<MaxMinRawTile>();
        
        private Button startButton;
        private RadioButton cursoryRadio;
        private RadioButton normalRadio;
        private RadioButton subtlyRadio;
        private TextView infoText;
        //是否只是更新描述   
        boolean labelOnly = true;
        
        Handler handler;
        Context context;
        private MapView mapView;
        /**
         * Tile count shown in the summary and passed to the service. A value of zero at
         * construction makes startSaving compute the count for the normal level.
         */
        private int tileCount;
        /**
         * Name of the map view's tile source, taken at construction. The value "nomap" blocks
         * saving in startSaving.
         */
        private String mapSource;
        
        /**
         * Without a handler, the start and stop notifications are skipped.
         */
        public MapSaverUI(Context context,MapView mapView, int tileCount) {
                this.context = context;
                this.mapView = mapView;
                this.mapSource = mapView.getTileSource().getSourceName();
                this.tileCount = tileCount;        
        }
        
        public MapSaverUI(Context context,MapView mapView, int tileCount,Handler handler) {
                this.handler = handler;
                this.context = context;
                this.mapView = mapView;
                this.mapSource = mapView.getTileSource().getSourceName();
                this.tileCount = tileCount;        
        }
        
        /**
         * Rebuilds the three-line summary from mapSource and tileCount. It is called after every
         * count, and by startSaving when it already has a nonzero count.
         */
        private void updateInfoText() {
                infoText.setText("下载范围：当前屏幕\n" +
                                                 "地图类型："+ General.getMapName(context, mapSource) + "\n" +
                                                context.getString(R.string.tiles_size) + General.formatFileSize(tileCount) + "\n");
        }
        /**
         * The dialog cannot be closed by touching outside it or by pressing back, so it closes
         * only through its cancel button or a started download.
         */
        private void showDialog() {
                dialog = new Dialog(context);
                dialog.setTitle(R.string.REGION_RADIUS_TITLE);                
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                
                View view = View.inflate(context, R.layout.savemap, null);
                infoText = (TextView) view.findViewById(R.id.downloadInfo);
                
                cursoryRadio =   (RadioButton) view.findViewById(R.id.radio_cursory);
                normalRadio = (RadioButton) view.findViewById(R.id.radio_normal);
                subtlyRadio = (RadioButton) view.findViewById(R.id.radio_subtly);
            
                // Each level button recounts tiles for its own level. The layout id also serves as
                // the level code passed to General.
                cursoryRadio.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                  new TaskGetTileCount().execute(R.id.radio_cursory);
                        }                                
                        
                });
                normalRadio.setOnClickListener(new View.OnClickListener() {                        
                        
                        @Override
                        public void onClick(View v) {
                                 new TaskGetTileCount().execute(R.id.radio_normal);
                        }                        
                });
                subtlyRadio.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                  new TaskGetTileCount().execute(R.id.radio_subtly);
                        }                                
                        
                });
                
                startButton = (Button) view.findViewById(R.id.startButton);
                // Marks the run as a real start before the task begins. Once labelOnly is false,
                // nothing shown sets it back to true.
                startButton.setOnClickListener(new View.OnClickListener() {                        
                        @Override
                        public void onClick(View v) {
                                labelOnly = false;
                                new TaskUpdatelable().execute();
                        }                        
                });
                Button cancelButton = (Button) view.findViewById(R.id.cancelButton);
                cancelButton.setOnClickListener(new View.OnClickListener() {                        
                        @Override
                        public void onClick(View v) {
                                dialog.dismiss();                                                                
                        }                        
                });
                
                dialog.setContentView(view);                
                dialog.show();        
        }

        
        /**
         * Builds the tile ranges in the background. Afterwards it either writes its empty result
         * to the summary or, after start, closes the dialog and launches the service.
         */
        protected class TaskUpdatelable extends AsyncTask<Void, Integer, String>{

                @Override
                protected String doInBackground(Void... vs) {
                        // Reads the radio states and calls General.getTileList with the matching
                        // layout id. Because of the order of checks, the first checked of cursory,
                        // normal and subtly wins.
                        if (cursoryRadio.isChecked()) {
                                selectedTiles = General.getTileList(mapView,R.id.radio_cursory);
                        } else if (normalRadio.isChecked()) {
                                selectedTiles = General.getTileList(mapView,R.id.radio_normal);
                        } else if (subtlyRadio.isChecked()){
                                selectedTiles = General.getTileList(mapView,R.id.radio_subtly);
                        }
                        return "";
                }

                @Override
                protected void onPostExecute(String s) {
                    //根据状态来决定是更新label还是启动服务
                        super.onPostExecute(s);
                        if (labelOnly) {
                                infoText.setText(s);
                        } else {
                                dialog.dismiss();
                                startDownloadService();
                        }
                        // Re-enables start, which onPreExecute disabled, so a second start or
                        // recount waits until this one finishes.
                        startButton.setEnabled(true);
                }

                @Override
                protected void onPreExecute() {
                        super.onPreExecute();
                        infoText.setText("初始化中...\n");
                        startButton.setEnabled(false);
                }                
        }
        
        /**
         * The service is reached through its action string, the same one startSaving uses to check
         * for it and stop it. The ranges travel as a Serializable MaxMinRawTile array under
         * "tiles".
         */
        private void startDownloadService() {                
                Intent service = new Intent("com.brivelin.sixfoot.utils.DownloadProgress" );
                service.putExtra("tileCount", tileCount);
                service.putExtra("mapSource", mapSource);
                // Sized from the stack so that toArray fills this array. An empty stack sends an
                // empty array.
                MaxMinRawTile[] tiles = new MaxMinRawTile[selectedTiles.size()];
                service.putExtra("tiles", (Serializable)selectedTiles.toArray(tiles));                
                context.startService(service);                
                General.showToast(context, "开始下载，可以在通知栏查看下载进度");
                if (handler != null) {
                        Message msg = new Message();
                        msg.what = 1; //通知界面下载已开始
                        handler.sendMessage(msg);
                }
        }
        /**
         * Runs General.countTiles for one level id off the main thread and then shows the result.
         * The start button stays disabled until the count arrives.
         */
        protected class TaskGetTileCount extends AsyncTask<Integer, Integer, Integer>{

                @Override
                protected Integer doInBackground(Integer... pars) {
                        return General.countTiles(mapView, pars[0]);
                }
                
                @Override
                protected void onPreExecute() {
                        super.onPreExecute();
                        infoText.setText("初始化中...\n");
                        startButton.setEnabled(false);
                }        

                @Override
                protected void onPostExecute(Integer result) {
                        //获取成功，并更新界面显示
                        super.onPostExecute(result);
                        startButton.setEnabled(true);
                        // Kept for both the summary and the service extra sent later.
                        tileCount = result;
                        updateInfoText();                                                
                }                
        }
        /**
         * Public entry point that allows only one download service at a time. If the service is
         * running, the user is asked to stop it and no dialog opens. Otherwise saving requires a
         * real map source and network access.
         */
        public void startSaving() {
                if (General.isServiceRunning(context, "com.brivelin.sixfoot.utils.DownloadProgress")) {
                        new AlertDialog.Builder(context)
                        .setTitle("需要先停止当前下载任务,才可以继续\n现在停止下载吗？")
                        .setPositiveButton(R.string.track_stop_tip_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                                Intent service = new Intent("com.brivelin.sixfoot.utils.DownloadProgress");                                                
                                                // Stops the service by the same action string, and
                                                // the handler then receives what=2.
                                                context.stopService(service );
                                                if (handler != null) {
                                                        Message msg = new Message();
                                                        msg.what = 2; //通知界面下载已停止
                                                        handler.sendMessage(msg);
                                                }
                                        }
                        })
                        .setNeutralButton(R.string.track_stop_tip_calcle, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                                
                                        }
                        }).show();
                } else {
                        if (mapSource.equals("nomap")) {
                                General.showToast(context, "无地图状态，不需要下载。请切换到其它地图类型。");
                        } else if (!General.isNetworkAvailable(context)) {
                                General.showToast(context, context.getString(R.string.networkIsNotAvailable));                        
                        } else {
                                showDialog();
                                // Zero means no count was supplied, so one is computed for the
                                // normal level. Otherwise the given count is shown directly.
                                if (tileCount == 0) {
                                        new TaskGetTileCount().execute(R.id.radio_normal);                                                
                                } else {
                                        updateInfoText();
                                }
                        }
                }
        }         
}
