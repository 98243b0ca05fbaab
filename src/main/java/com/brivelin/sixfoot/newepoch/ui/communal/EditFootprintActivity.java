/*
 * Lets the user rename, re-describe and save a footprint while showing its picture. onCreate
 * injects the views, takes the footprint stored in the application under "foot", fills the form
 * from it, opens a PoiManager and binds the two buttons. Save validates the name, gathers the form
 * values and hands a footprint to TaskAddOrEditFootprint. That task makes the database call on a
 * background thread, then on the UI thread re-enables the button, shows a toast and finishes.
 * Whether editFootprint is null decides the add or edit path throughout, and onDestroy closes the
 * PoiManager database.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.General;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.image.utils.ImageLoader;
import com.brivelin.sixfoot.image.utils.MemoryCache;
import com.brivelin.sixfoot.maps.kml.Footprint;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.utils.StringUtils;

import java.io.File;
import java.util.Date;

/**
 * 用于编辑足迹，照片
 */
public class EditFootprintActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled in by EditFootprintActivity$$ViewInjector during ButterKnife.inject, so they stay
     * package-private and are null until onCreate injects them.
     */
    Button saveButton;
    EditText nameEditText;
    ImageView footprintImage;
    MultiAutoCompleteTextView descEditText;
    Button backButton;

    private ImageLoader imageLoader;
    private String savedPicName;
    /**
     * Picture file name written into the saved footprint's summary; fillFields takes it from the
     * loaded footprint's summary.
     */
    private String pendingPicName;
    private String savedPicFolder;
	private long trackId;
    private long footprintId = 0;
    private Date footprintDate;
    /**
     * Thumbnail cache keyed by the footprint summary, which showPicture uses as the picture's file
     * name.
     */
    MemoryCache imageCache = new MemoryCache();
    private Location location;

    /* Internal reference to managed data */
    private PoiManager poiManager;
    private Footprint editFootprint;

    /**
     * Decodes a downsampled bitmap from the file and caches it under url; if decoding returns
     * null, nothing is stored.
     */
    private void cacheThumbnail(String url, File imageFile) {
        Bitmap b =General.decodeSampledBitmap(imageFile,150);

        if (b != null) {
            imageCache.put(url, b);
        }
    }

    void bindClickListeners(){
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * The summary is a file name inside the track's footprint directory. An existing file is shown
     * from the cache, decoding it first on a cache miss; a missing file falls back to the default
     * drawable.
     */
    void showPicture(Context context,Footprint footprint){
        String url = footprint.getSummary();
        File imageFile = new File(Ut.getTrackFootprintDir(context,footprint.getTrackId()),url);
        if(imageFile.exists()){
            if(imageCache.get(url)!=null){
                footprintImage.setImageDrawable(Ut.toDrawable(context,imageCache.get(url)));
            }else{
                cacheThumbnail(url,imageFile);
                footprintImage.setImageDrawable(Ut.toDrawable(context,imageCache.get(url)));
            }
        }else{
            footprintImage.setImageResource(R.drawable.six_public_item_default);
        }
    }

    /**
     * A null footprint leaves the form empty. With a non-empty saved picture name the local file
     * is shown; otherwise the image loader loads the image addressed by the description, with the
     * default drawable as stub.
     */
    void fillFields(Footprint footprint){
        if(footprint != null){
            pendingPicName = footprint.getSummary();
            nameEditText.setText(footprint.getAddress());
            descEditText.setText(footprint.getLocality());
            savedPicName = editFootprint.getSummary();
            savedPicFolder = editFootprint.getDescription();
            if (!TextUtils.isEmpty(savedPicName)) {
                showPicture(this,footprint);
            } else {
                imageLoader.displayImageWithStubAndCache(footprint.getDescription(),footprintImage,R.drawable.six_public_item_default,footprint.getTrackId());
            }
        }
    }

    /**
     * Returns true only when the activity is not finishing and the name field has text; otherwise
     * a toast asks for a name. Whitespace-only text passes here and is replaced later in onClick.
     */
    boolean validateInput(){
        if(!isFinishing()){
            if(nameEditText.getText() == null){
                Toast.makeText(this,"请填写脚印名称",Toast.LENGTH_LONG).show();
            }else if(TextUtils.isEmpty(nameEditText.getText().toString())){
                Toast.makeText(this,"请填写脚印名称",Toast.LENGTH_LONG).show();
            }else{
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btnBackAddFootprint:
                finish();
                break;
            case R.id.btnSaveAddFootprint:
                if(validateInput()){
                    Ut.debugLog("Do Save Footprint");
                    Ut.debugLog("TrackID = " + trackId);

                    // Stays disabled until onSaveResult runs, so a second tap cannot start another
                    // save task.
                    saveButton.setEnabled(false);
                    String title = nameEditText.getText().toString();
                    // A name of only spaces, e.g. "   ", passes validateInput and is replaced here
                    // by the current date and time.
                    if ("".equals(title.trim())) {
                        title = StringUtils.formatDateTimeSeconds(new Date());
                    }
                    if (footprintDate == null) {
                        footprintDate = new Date(System.currentTimeMillis());
                    }
                    Footprint footprint = new Footprint(footprintId, trackId, 0, title, descEditText.getText().toString(),"pic",
                            location, footprintDate, pendingPicName);

                    // In the edit case the loaded footprint itself receives the form values and
                    // goes to the task; the footprint built above is used only in the add case.
                    if(editFootprint != null){
                        LogAbout.logInfo("AddFootprintActivity", "mFootprint不为空");
                        editFootprint.setAddress(title);
                        editFootprint.setLocality(descEditText.getText() + "");
                        editFootprint.setPhotoUrl("pic");
                        editFootprint.setLocation((Location)null);
                        editFootprint.setDate(footprintDate);
                        editFootprint.setSummary(pendingPicName);
                        // A point count of exactly 1 becomes 3; any other count is kept.
                        if (editFootprint.getPointCount() == 1) {
                            editFootprint.setPointCount(3);
                        }
                        new TaskAddOrEditFootprint().execute(editFootprint);
                    }else{
                        LogAbout.logInfo("AddFootprintActivity", "mFootprint为空");
                        new TaskAddOrEditFootprint().execute(footprint);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_footprint_main);
        ButterKnife.inject(this);
        imageLoader = ImageLoader.getInstance(this);
        SixfootApp app = (SixfootApp) (getApplicationContext() != null ? getApplicationContext() : null);
        // The footprint to edit arrives through the application's shared-object store; its track
        // id sets trackId below.
        editFootprint = app != null ? (Footprint) app.getSharedObject("foot") : null;
        fillFields(editFootprint);
        poiManager = new PoiManager(this);
        trackId = editFootprint.getTrackId();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        poiManager.getDatabase().close();
    }

    /** Saves the footprint in a separate thread. */
    protected class TaskAddOrEditFootprint extends
            AsyncTask<Footprint, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Footprint... params) {
            return saveFootprint(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSaveResult(result);
        }

        /**
         * Runs on the background thread and returns the Boolean from the PoiManager call chosen by
         * whether editFootprint is null; insertFootprint is the add case.
         */
        protected Boolean saveFootprint(Footprint... params){
            Boolean saved;
            if(editFootprint == null){
                saved = poiManager.insertFootprint(params[0]);
            }else{
                params[0].setLocation((Location)null);
                saved = poiManager.deleteFootprint(params[0]);
            }
            return saved;
        }

        /**
         * Runs on the UI thread. The toast text depends on both the mode and the result, the
         * result code is set only on success, and the activity finishes either way.
         */
        protected void onSaveResult(Boolean result) {
            super.onPostExecute(result);
            saveButton.setEnabled(true);
            if(result){
                General.showToast(getApplicationContext(),editFootprint==null?"添加脚印成功":"编辑成功");
                setResult(1992);
            }else{
                General.showToast(getApplicationContext(),editFootprint==null?"添加脚印失败":"编辑失败");
            }

            finish();
        }
    }
}
