/*
 * Shows the live figures of the GPS track being recorded and a chart of its recorded points.
 * onCreate sets up LCD-style text fields showing "0" and starts a background task. The task reads
 * every row of the trackpoints table in writedtrack.db into a Track, then draws the chart with
 * ChartViewGenerator. While recording is on and not paused, onResume binds the track writer
 * service and registers a callback, and onPause unregisters and unbinds it. Each resultTrackInfo
 * call is passed through the handler to the UI thread, which refreshes the fields and starts a new
 * chart load if none is running.
 */
package com.brivelin.sixfoot.record;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.chart.ChartViewGenerator;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.trackwriter.DatabaseHelper;
import com.brivelin.sixfoot.maps.trackwriter.IRemoteService;
import com.brivelin.sixfoot.maps.trackwriter.ITrackWriterCallback;
import com.brivelin.sixfoot.maps.utils.Ut;

import java.io.File;
import java.text.DecimalFormat;

@Deprecated
public class RecordDataActivity extends BaseActivity {

    /**
     * Latest figures taken from the extras of the service's Location; only the handler writes
     * them.
     */
    double  totalDistance,speed,maxSpeed,maxAltitude,minAltitude;
    long  totalPoints;

    TextView distanceText,speedText,maxSpeedText,
    minAltitudeText,maxAltitudeText,altitudeText,
    latitudeText,longitudeText;

    /**
     * The running chart load task, or null when none runs; the handler starts a new load only
     * while this is null.
     */
    TaskGetTrackByID trackTask;
    private ChartViewGenerator chartGenerator;
    private LinearLayout chartContainer;
    private File dataDir;
    private PoiManager poiManager;
    
    /**
     * Binds the eight value fields and the chart container, gives the fields the LCD font from
     * assets, and shows "0" until the first service update arrives.
     */
    private void initViews(){
        distanceText = (TextView) findViewById(R.id.track_distance_text);
        speedText = (TextView) findViewById(R.id.track_speed_text);
        maxSpeedText = (TextView) findViewById(R.id.track_maxSpeed_text);
        minAltitudeText = (TextView) findViewById(R.id.track_minAltitude_text);
        maxAltitudeText = (TextView) findViewById(R.id.track_maxAltitude_text);
        altitudeText = (TextView) findViewById(R.id.track_altitude_text);
        latitudeText = (TextView) findViewById(R.id.track_lat_text);
        longitudeText = (TextView) findViewById(R.id.track_log_text);
        chartContainer = (LinearLayout) findViewById(R.id.chart);
        
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/lcd2mono.ttf");  
        distanceText.setTypeface(font, Typeface.NORMAL);
        speedText.setTypeface(font, Typeface.NORMAL);
        maxSpeedText.setTypeface(font, Typeface.NORMAL);
        minAltitudeText.setTypeface(font, Typeface.NORMAL);
        maxAltitudeText.setTypeface(font, Typeface.NORMAL);
        altitudeText.setTypeface(font, Typeface.NORMAL);
        longitudeText.setTypeface(font, Typeface.NORMAL);
        latitudeText.setTypeface(font, Typeface.NORMAL);
        
        distanceText.setText("0");
        speedText.setText("0");
        maxSpeedText.setText("0");
        minAltitudeText.setText("0");
        maxAltitudeText.setText("0");
        altitudeText.setText("0");
        longitudeText.setText("0");
        latitudeText.setText("0");

    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_data);
		initViews();
		// Must be set before the task starts, because doInBackground builds the database path from
		// it.
		dataDir = Ut.getAppDir(this, "data");
        poiManager = new PoiManager(this);
        
        // First chart load; later loads are started by the handler after service updates.
        trackTask = new TaskGetTrackByID();
        trackTask.execute();
	}
  
    @Override
    protected void onPause() {
        super.onPause();
        // bound is true only when bindService succeeded in onResume, so unbinding is skipped for a
        // connection that was never made.
        if (bound) {
            if (remoteService != null) {
                try {
                    // Unregistering before unbinding stops the service from calling back into a
                    // hidden activity; a RemoteException is ignored because the binding is dropped
                    // next anyway.
                    remoteService.unregisterCallback(trackWriterCallback);
                } catch (RemoteException ex) {
                }
            }

            // The binding was made on the application context, so it must be released on that same
            // context.
            getApplicationContext().unbindService(serviceConnection);
            bound = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Live updates are wanted only while a track is recorded and not paused; otherwise the
        // fields keep their last values.
        if (MySharedPreferences.isGpsTrack(getApplicationContext())) {
            if (! MySharedPreferences.isGpsPause(getApplicationContext())) {
                // The service is found by its AIDL interface name used as the intent action.
                bound = getApplicationContext().bindService(new Intent(IRemoteService.class.getName()), serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }
    
    /**
     * Set when the service connects and cleared when it disconnects, so onPause calls it only
     * while it is live.
     */
    IRemoteService remoteService = null;
    private boolean bound = false;
    
    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The callback is registered as soon as the service connects, so updates start without
            // waiting for another step.
            remoteService = IRemoteService.Stub.asInterface(service);

            try {
                remoteService.registerCallback(trackWriterCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            remoteService = null;
        }
    };
    private SQLiteDatabase trackDb = null;
    /**
     * Only resultTrackInfo acts. It is called from the binder, so it posts a message instead of
     * touching views directly.
     */
    ITrackWriterCallback trackWriterCallback = new ITrackWriterCallback.Stub() {

        @Override
        public void newPointWrited(double lat, double lon) {
        }

        @Override
        public void reSetMinTimeMinDistance(long minTime, long minDistance) throws RemoteException {
        }

        @Override
        public void resultTrackInfo(Location loc) throws RemoteException {
            // Code 1988 must match the case in handleMessage.
            handler.sendMessage(handler.obtainMessage(1988, loc));
        }
    };
    
    /**
     * Created with the activity on the main thread, so handleMessage runs on the UI thread and may
     * update views.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // track info sent by the track writer service
                case 1988: {
                    Location loc = (Location) msg.obj;
                    // The extras keys must match the ones the track writer service puts into the
                    // Location.
                    totalDistance = loc.getExtras().getDouble("total_distance");
                    totalPoints = loc.getExtras().getLong("total_point");
                    speed = loc.getExtras().getDouble("track_speed");
                    maxSpeed = loc.getExtras().getDouble("track_max_speed");
                    maxAltitude = loc.getExtras().getDouble("track_max_altitude");
                    minAltitude = loc.getExtras().getDouble("track_min_altitude");
                    // The distance is divided by 1000 and shown with two decimals, e.g. 1500 shows
                    // "1.50"; zero shows "0" rather than "0.00".
                    distanceText.setText(totalDistance!=0 ? new DecimalFormat("#0.00").format(totalDistance/1000) :"0");
                    speedText.setText(speed!=0 ? new DecimalFormat("#0.00").format(speed) : "0");
                    maxSpeedText.setText(maxSpeed!=0 ? new DecimalFormat("#0.00").format(maxSpeed): "0");
                    altitudeText.setText(loc.getAltitude()!=0 ? new DecimalFormat("#0.00").format(loc.getAltitude()): "0");
                    minAltitudeText.setText(minAltitude!=0 ? new DecimalFormat("#0.00").format(minAltitude): "0");
                    maxAltitudeText.setText(maxAltitude!=0 ? new DecimalFormat("#0.00").format(maxAltitude): "0");
                    // Coordinates get five decimals, and unlike the other fields a zero value
                    // shows an empty string.
                    latitudeText.setText(loc.getLatitude()!=0 ? new DecimalFormat("#0.00000").format(loc.getLatitude()) :"");
                    longitudeText.setText(loc.getLongitude()!=0 ? new DecimalFormat("#0.00000").format(loc.getLongitude()): "");
                    // A chart reload starts only after the previous one has finished; updates that
                    // arrive during a load do not queue another.
                    if (trackTask == null) runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            trackTask = new TaskGetTrackByID();
                            trackTask.execute();
                        }
                    });
                    break;
                }
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };
    
    /**
     * Builds the Track off the UI thread and puts the chart in place in onPostExecute on the UI
     * thread.
     */
    protected class TaskGetTrackByID extends AsyncTask<Void, Void, Track> {
        /**
         * Each task instance starts from a new Track, so every reload rebuilds the whole point
         * list.
         */
        private Track track = new Track();

        @Override
        protected Track doInBackground(Void... ps) {
            // If a rewrite track id is set, that stored track's last point is loaded first, ahead
            // of the recorded rows.
            if(MySharedPreferences.getRewriteTrackId(RecordDataActivity.this)!=0){
                poiManager.loadLastTrackPoint(MySharedPreferences.getRewriteTrackId(RecordDataActivity.this), track, false);
            }
                
            try {
                // The database is opened again on each run. Any failure leaves trackDb null, and
                // the chart is then built only from what the rewrite track gave.
                DatabaseHelper dbh = new DatabaseHelper(RecordDataActivity.this,dataDir.getAbsolutePath() + "/writedtrack.db");
                trackDb = dbh.getDatabase();
            } catch (Exception e) {
                trackDb = null;
            }

            if (trackDb != null) {
                // Rows come in id order so the chart follows recording order; the getDouble
                // indices 0 to 3 match the selected columns.
                Cursor c = trackDb.rawQuery("SELECT lat, lon, alt, speed FROM trackpoints ORDER BY id", null);

                if (c != null) {
                    if (c.moveToFirst()) {
                        do {
                            // Each row adds a point, then its four values are written through
                            // LastTrackPoint.
                            track.addTrackPoint();
                            track.LastTrackPoint.latitude = c.getDouble(0);
                            track.LastTrackPoint.longitude = c.getDouble(1);
                            track.LastTrackPoint.altitude = c.getDouble(2);
                            track.LastTrackPoint.speed = c.getDouble(3);
                        } while (c.moveToNext());
                    }
                    c.close();
                }
                // Closed at the end of each run, so the next task opens its own handle.
                trackDb.close();
            }
            return track;
        }

        @Override
        protected void onPostExecute(final Track track) {
            super.onPostExecute(track);
            
            // An empty track leaves any existing chart in place; otherwise the old chart view is
            // replaced.
            if( track!=null && track.getTrackPoints().size()>0 ){
                chartGenerator = new ChartViewGenerator(track);
                chartContainer.removeAllViews();
                chartContainer.addView(chartGenerator.createChartView(RecordDataActivity.this));
            }
            // Cleared even when nothing was drawn, so the next service update can start another
            // load.
            trackTask = null;
        }

    }
}
