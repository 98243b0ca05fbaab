/*
 * Shows a header for the track being recorded above a read-only list of its footprints. The header
 * holds the activity type icon and label, name, description, start time and an edit button.
 * FootPrintManager loads the footprints and reports back through the FootPrintLinstener methods;
 * DATA_LIST fills the list and the count. The edit button opens RecordTrackEdit for a result, and
 * the returned extras refresh the header. The start time comes from the first row of
 * writedtrack.db, or from the rewrite track's summary if one is set.
 */
package com.brivelin.sixfoot.record;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.DataConstants;
import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.common.Response;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.footprint.FootPrintLinstener;
import com.brivelin.sixfoot.footprint.FootPrintManager;
import com.brivelin.sixfoot.maps.kml.Footprint;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.trackwriter.DatabaseHelper;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.view.FootPrintListAdapter;

import java.io.File;
import java.util.Date;
import java.util.List;

@Deprecated
public class RecordFootActivity extends BaseActivity implements View.OnClickListener,FootPrintLinstener{
	
	private ListView listView;
	private SQLiteDatabase db;
	private ArrayAdapter<CharSequence> typeAdapter;
	private TypedArray iconArray;
	private	ImageView typeIcon;
	private TextView typeText,ownerText,descText;
	TextView countText;
	private Button editButton;
	private FootPrintManager footManager;
	private long trackId;
	private PoiManager poiManager;
	FootPrintListAdapter footAdapter;
	private long startTime;
	
	/**
	 * Runs in onCreate before the adapter is made, because it creates listView and adds the header
	 * ahead of setAdapter, as older Android versions require.
	 */
	private void initHeader(){
        listView = (ListView) findViewById(R.id.lv_footprints);
        listView.setCacheColorHint(Color.parseColor("#ffffff"));
        
        String name = MySharedPreferences.getTrackName(getApplicationContext());
        String desc = MySharedPreferences.getTrackDesc(getApplicationContext());
        
        iconArray = getResources().obtainTypedArray(R.array.items_track_activity_drawable);
        typeAdapter = ArrayAdapter.createFromResource(this, R.array.items_track_activity_labels, android.R.layout.simple_spinner_item);
        ViewGroup headLayout = (ViewGroup) ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.foot_info_head_layout, null);
        countText = (TextView) headLayout.findViewById(R.id.foot_count);
        // Shows only the label until DATA_LIST supplies the count.
        countText.setText("脚印");
        // The stored activity id indexes both the drawable array and the label array, so the two
        // must keep the same order.
        int index = MySharedPreferences.getTrackActivityId(this);
        typeIcon = (ImageView) headLayout.findViewById(R.id.img_activity_type);
        // -1 is the fallback resource when the index has no drawable.
        typeIcon.setImageResource(iconArray.getResourceId(index, -1));
        typeText = (TextView) headLayout.findViewById(R.id.text_acitvity_type);
        typeText.setText(typeAdapter.getItem(index));
        ownerText = (TextView) headLayout.findViewById(R.id.txt_owner);
        // An empty name or description is replaced by a placeholder text.
        ownerText.setText("".equals(name)?"未填写名称":name);
        
        TextView browseView = (TextView) headLayout.findViewById(R.id.txt_browseTimes);
        browseView.setText("");
        TextView dateTimeView = (TextView) headLayout.findViewById(R.id.dataTime);
        // This calls getStartTime, which opens the track database while onCreate runs.
        dateTimeView.setText(new Date(getStartTime()).toLocaleString());
        descText = (TextView) headLayout.findViewById(R.id.track_desc);
        descText.setText("".equals(desc)?"未填写描述":desc);
		editButton = (Button) headLayout.findViewById(R.id.btn_edit_track);
        editButton.setOnClickListener(this);
        listView.addHeaderView(headLayout);
	}
    /**
     * Returns the recording start in milliseconds and also stores it in startTime. It returns the
     * current time when no track is recorded or nothing is found. The first trackpoint's date is
     * read first, and a rewrite track's summary date replaces it. The database is left open until
     * onPause closes it.
     */
    public long getStartTime() {
        long time = System.currentTimeMillis();
        
        if (MySharedPreferences.isGpsTrack(this)) {
            File dataDir = Ut.getAppSubDir(this, "data");
            DatabaseHelper dbh = new DatabaseHelper(this,dataDir.getAbsolutePath() + "/writedtrack.db");
            // Closes the handle from an earlier call, since onResume calls this again each time.
            if (db != null && db.isOpen()) {
                db.close();
            }
            db = dbh.getDatabase();

            Cursor c = db.rawQuery("SELECT lat, lon, alt, speed, date FROM trackpoints ORDER BY id;",
                    null);
            if (c != null) {
                if (c.moveToFirst()) {
                    // The date column holds seconds. For example, 1000 becomes 1,000,000 ms.
                    time = (c.getLong(c.getColumnIndex("date"))) * 1000;
                    startTime = time;
                }
                c.close();
            }
            
            // A set rewrite track id makes its stored date replace the first point's time.
            if(MySharedPreferences.getRewriteTrackId(getApplicationContext())!=0){
                // May still be null here, because initHeader calls this before onCreate creates
                // poiManager.
                if(poiManager == null){
                    poiManager = new PoiManager(this);
                }
                time = poiManager.loadTrackSummary(MySharedPreferences.getRewriteTrackId(getApplicationContext())).Date.getTime();
                startTime = time;
           }
        }
        return time;
    }
    
	/**
	 * Errors and raw responses from the manager are ignored here.
	 */
	@Override
	public void onError(DataConstants.ErrCodeEnum errCode, Object... objs) {	}
	@Override
	public void onResponseError(Response.ResponseCode errorCode) {}
	@Override
	public void onResponse(Response response) {}

	@Override
	public void onResult(FootPrintLinstener.FootResultCode result) {
		switch (result) {
		case UPDATE_FOOTPRINT_SUCCESS:
			General.showToast(this, "脚印更新成功！");
			footManager.refreshFootprints(trackId);
			break;
		case DEL_FOOTPRINT_FAIL:
			General.showToast(this, "删除失败！");
			break;
		case UPDATE_FOOTPRINT_FAIL:
			General.showToast(this, "脚印更新失败！");
			break;
		case UN_KNOW_ERROR:
			General.showToast(this, "亲，您的网络不给力，请重试！");
			break;
		default:
			break;
		}
	}

	@Override
	public void onResultWithData(FootPrintLinstener.FootResultCode result, Object... objs) {
		switch (result) {
		case DEL_FOOTPRINT_SUCCESS:
			// objs[0] is the deleted footprint, which is removed from the adapter directly without
			// a reload.
			Footprint print = (Footprint) objs[0];
			footAdapter.removeFootprint(print);
			General.showToast(this, "成功删除“"+ print.getTitle() +"”脚印");
			break;
		case DATA_LIST:
			// The list is applied through runOnUiThread, so the adapter and the count change on
			// the UI thread whichever thread delivers it; e.g. 3 prints show "脚印 3".
			final List prints = (List) objs[0];
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					footAdapter.setFootprints(prints);
					footAdapter.notifyDataSetChanged();
					countText.setText("脚印 " + prints.size());
				}
			});
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Ut.logDebug("onActivityResult requestCode="+requestCode);
		switch (requestCode) {
		// The request code is the view id that onClick passes to startActivityForResult; the
		// result code is not checked.
		case R.id.et_track_name:
			// data is null when the editor closes through Back, because no result is set then.
			if(data != null){
				Bundle extras = data.getExtras();
				Ut.logDebug("refresh foot");
				int index = extras.getInt("activity");
				String name = extras.getString("name");
				String desc = extras.getString("descr");
				// The old TypedArray is recycled before a new one is taken for the returned index.
				if (iconArray != null) {
					iconArray.recycle();
				}
				iconArray = getResources().obtainTypedArray(R.array.items_track_activity_drawable);
				typeIcon.setImageResource(iconArray.getResourceId(index, -1));
				typeText.setText(typeAdapter.getItem(index));
				ownerText.setText("".equals(name)?"未填写名称":name);
				descText.setText("".equals(desc)?"未填写描述":desc);
	            }
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit_track:
			Intent intent = new Intent(this,RecordTrackEdit.class);
			startActivityForResult(intent,R.id.et_track_name);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.record_foot);
	    initHeader();
	    // 0 means no rewrite track is set.
	    trackId = MySharedPreferences.getRewriteTrackId(this);
	    poiManager=new PoiManager(this);
	    footManager = new FootPrintManager(poiManager, this);
	    footManager.addListener(this);
	    // The adapter shows the footprints without editing controls.
	    footAdapter = new FootPrintListAdapter(this, listView, footManager);
	    footAdapter.setEditable(false);
	    listView.setAdapter(footAdapter);
	    footAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Both databases are closed whenever the activity leaves the front; onResume opens the
		// track database again through getStartTime.
		if (poiManager != null) {
			poiManager.closeDatabase();
		}
		if (db != null) {
			db.close();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Ut.logDebug("trackID = " + trackId);
        // The footprints reload on every resume; the list arrives through DATA_LIST.
        footManager.refreshFootprints(trackId);
		// The edit button is shown and the start time read again only while a track is being
		// recorded.
		if (MySharedPreferences.isGpsTrack(this)) {
			editButton.setVisibility(View.VISIBLE);
			getStartTime();
		}
	}


}
