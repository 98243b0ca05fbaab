/*
 * Lets the user complete or edit a recorded track's name, description and difficulty. The Track
 * arrives in the "TRACK" serializable extra, and onCreate fills the inputs and checks the matching
 * difficulty button. The finish menu item takes one of two paths, chosen by the directDetail
 * extra. The direct path requires a difficulty, saves the track through FootprintManager and opens
 * TrackDetailActivity. The edit path goes back if nothing changed. Otherwise it requires a name,
 * saves the track, and syncs it through TrackSyncService when it has a server id.
 */
package com.brivelin.sixfoot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.events.EventTrackEdit;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.services.TrackSyncService;
import com.brivelin.sixfoot.utils.FootprintManager;

public class RecordCompleteActivity extends BaseActivity2 {
    @Bind(R.id.name)
    EditText name;
    @Bind(R.id.description)
    EditText descr;
    @Bind(R.id.rdb_difficult_easy)
    RadioButton rdbDifficultEasy;
    @Bind(R.id.rdb_difficult_normal)
    RadioButton rdbDifficultNormal;
    @Bind(R.id.rdb_difficult_hard)
    RadioButton rdbDifficultHard;
    @Bind(R.id.rdb_difficult_harder)
    RadioButton rdbDifficultHarder;
    @Bind(R.id.rdb_difficult_expert)
    RadioButton rdbDifficultExpert;
    @Bind(R.id.rdg_difficult)
    RadioGroup rdgDifficult;
    private Track track;
    /**
     * String.valueOf turns a null name or description into the text "null". For example, a track
     * with no name compared with an empty field counts as changed.
     */
    private String originalName;
    private String originalDescr;
    /**
     * directDetail comes from the intent extra and selects the finish-menu path; it is false when
     * the extra is absent.
     */
    private boolean directDetail;
    /**
     * An empty difficulty means none has been chosen; the directDetail path refuses to finish
     * until one is set.
     */
    private String difficulty = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_complete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setupToolbar();
        setToolbarTitle("完善行程信息");

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            directDetail = extras.getBoolean("directDetail");
            track = (Track) extras.getSerializable("TRACK");
            if (track != null) {
                name.setText(track.getName());
                descr.setText(track.getDescription());
                originalName = String.valueOf(track.getName());
                originalDescr = String.valueOf(track.getDescription());
                difficulty = track.getDifficulty();
                // A difficulty string outside these five leaves every button unchecked, and
                // difficulty keeps that string.
                if ("normal".equals(difficulty)) {
                    rdbDifficultNormal.setChecked(true);
                } else if ("easy".equals(difficulty)) {
                    rdbDifficultEasy.setChecked(true);
                } else if ("hard".equals(difficulty)) {
                    rdbDifficultHard.setChecked(true);
                } else if ("harder".equals(difficulty)) {
                    rdbDifficultHarder.setChecked(true);
                } else if ("expert".equals(difficulty)) {
                    rdbDifficultExpert.setChecked(true);
                }
                // The listener is attached after the initial setChecked call, so the pre-selection
                // does not go through onDifficultyChecked.
                rdgDifficult.setOnCheckedChangeListener(this::onDifficultyChecked);
            }
        }
    }

    private void onDifficultyChecked(RadioGroup group, int checkedId) {
        // An id not listed here leaves difficulty unchanged.
        switch (checkedId) {
            case R.id.rdb_difficult_easy:
                difficulty = "easy";
                break;
            case R.id.rdb_difficult_normal:
                difficulty = "normal";
                break;
            case R.id.rdb_difficult_hard:
                difficulty = "hard";
                break;
            case R.id.rdb_difficult_harder:
                difficulty = "harder";
                break;
            case R.id.rdb_difficult_expert:
                difficulty = "expert";
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_finish, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_finish) {
            if (directDetail) {
                if (TextUtils.isEmpty(difficulty)) {
                    Toast.makeText(RecordCompleteActivity.this, "请选择难度", Toast.LENGTH_LONG).show();
                } else {
                    String nameStr = name.getText().toString();
                    if (TextUtils.isEmpty(nameStr)) {
                        // On the direct path an empty name is replaced with a default name instead
                        // of being rejected.
                        nameStr = "未命名";
                    }
                    track.setName(nameStr);
                    track.setDescription(descr.getText().toString());
                    track.setDifficulty(difficulty);
                    FootprintManager.getInstance().saveTrack(track);
                    startActivity(new Intent(this, TrackDetailActivity.class).putExtra("TRACK", track).putExtra("from", "record"));
                    finish();
                }
            } else {
                // The track is unchanged only if the description, the name and the difficulty all
                // match their original values; then the screen just goes back.
                if (originalDescr.equals(descr.getText().toString()) && originalName.equals(name.getText().toString()) && TextUtils.equals(difficulty, track.getDifficulty())) {
                    onBackPressed();
                    return super.onOptionsItemSelected(item);
                }
                // The edit path requires a name, unlike the direct path, and moves focus to the
                // name field when it is empty.
                if (TextUtils.isEmpty(name.getText())) {
                    name.requestFocus();
                    Toast.makeText(RecordCompleteActivity.this, "请给行程起个名字吧~", Toast.LENGTH_LONG).show();
                } else {
                    syncTrack();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void syncTrack() {
        // The edits are saved with the SYNCING state and a new update time before any network
        // work.
        track.setSyncState(FootprintManager.SyncState.SYNCING.value);
        track.setUpdateTime(System.currentTimeMillis());
        track.setName(name.getText().toString());
        track.setDescription(descr.getText().toString());
        track.setDifficulty(difficulty);
        FootprintManager.getInstance().saveTrack(track);
        // A non-null, non-zero server id starts a sync. saveTrackLocally first rewrites the state
        // to LOCAL_ONLY and posts EventTrackEdit. On failure only the loading indicator is hidden
        // and the screen stays open.
        if (track.getServerId() != null && track.getServerId() != 0L) {
            saveTrackLocally();
            showLoading();
            TrackSyncService.syncTrack(track, new TrackSyncService.TrackSyncCallback() {
                @Override
                public void onSuccess() {
                    hideLoading();
                    onBackPressed();
                }

                @Override
                public void onFailure() {
                    hideLoading();
                }
            });
        } else {
            saveTrackLocally();
            onBackPressed();
        }
    }

    /**
     * Sets the state to LOCAL_ONLY, saves the track again, and posts EventTrackEdit carrying the
     * track.
     */
    private void saveTrackLocally() {
        track.setSyncState(FootprintManager.SyncState.LOCAL_ONLY.value);
        FootprintManager.getInstance().saveTrack(track);
        de.greenrobot.a.c_2.a().e(new EventTrackEdit(track));
    }

    @Override
    protected void onDestroy() {
        // The views are unbound after super.onDestroy(), so the fields are null from then on.
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
