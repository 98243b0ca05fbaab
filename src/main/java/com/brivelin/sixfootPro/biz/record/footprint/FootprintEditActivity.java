/*
 * Screen for editing the description of one footprint, chosen by its index in the shared trip
 * data. onCreate reads the index from the launching intent. It takes the footprint from the local
 * database list when that list has a value and from the server detail list otherwise. It then
 * fills the text and info views and shows the cover, the play overlay or the audio bar according
 * to the footprint's kind. Saving a local footprint writes the new description inside a database
 * transaction and republishes the shared lists so their observers refresh. Saving a server
 * footprint goes through the presenter, and the showSaving callback then updates the held copies,
 * asks the presenter to reload and closes the screen.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.lib.base.BaseActivity;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfootPro.biz.trip.impl.FootprintEditPresenter;
import com.brivelin.sixfootPro.biz.trip.presenter.FootprintMvpPresenter;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.sixfootPro.biz.trip.view.IFootprintEditView;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.utils.FootprintUtils;
import com.brivelin.sixfootPro.utils.RecordHelper;
import com.brivelin.sixfootPro.utils.RenderTextUtils;

import io.realm.Realm;

public class FootprintEditActivity extends BaseActivity implements IFootprintEditView {

    public static final String FOOTPRINT_KEY = "fp";

    public static final int REQUEST_EDIT = 13;

    public static final int REQUEST_DELETE = 14;
    /**
     * Default for the position extra when the intent carries none.
     */
    private static final int NO_POSITION = -1;
    IconFontTextView btnClose;
    TextView toolbarTitle;
    Button btnSave;
    EditText description;

    ImageView cover;
    IconFontTextView time;
    IconFontTextView elevation;
    IconFontTextView location;
    IconFontTextView locationName;
    ImageView ivPlayVideo;
    ImageButton ibPlayAudio;
    TextView tvCurrentTime;

    SeekBar audioSeekBar;

    TextView tvTotalTime;

    LinearLayout llAudio;

    private FootprintMvpPresenter presenter;

    /**
     * onCreate sets at most one of remoteFootprint and localFootprint. onClick and showSaving
     * choose their save path by which one is non-null.
     */
    private ResponseFootprintDetail remoteFootprint;

    private RMFootprintTable localFootprint;

    /**
     * Index into whichever shared list supplied the footprint.
     */
    private int position;

    /**
     * Passes the list index under key "p", which onCreate reads back, so both places must use the
     * same key.
     */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, FootprintEditActivity.class);
        intent.putExtra("p",position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_activity_footprint_info_edit);
        // Binding must happen before any view field is touched, starting with the title on the
        // next line.
        ButterKnife.bind(this);
        toolbarTitle.setText("编辑脚印");
        presenter = new FootprintEditPresenter(this);
        Intent intent = getIntent();
        position = intent.getIntExtra("p",NO_POSITION);

        // These defaults apply if neither shared list has a value. The picture branch then loads a
        // null URL and shows only the placeholder.
        String thumbnailUrl = null;
        String kind = "pic";

        // The local list wins whenever its value is non-null, even if the server list also has
        // one.
        if (TripDataInstance.getInstance().footprints.getValue() != null) {
            RMFootprintTable footprint = TripDataInstance.getInstance().footprints.getValue().get(position);
            this.localFootprint = footprint;
            description.setText(footprint.getDescription());
            thumbnailUrl = FootprintUtils.getLocalFootprintPath(footprint);
            // Local kinds pass through RecordHelper before the switch, while a server content_type
            // is used as it is.
            kind = RecordHelper.getLocalFootprintType((footprint.getKind()));
            RenderTextUtils.renderFootprintBasicInfo(this, location, locationName, elevation, time, footprint);
        } else if (TripDataInstance.getInstance().footprintDetails.getValue() != null) {
            ResponseFootprintDetail footprint = TripDataInstance.getInstance().footprintDetails.getValue().get(position);
            this.remoteFootprint = footprint;
            description.setText(footprint.title);
            kind = remoteFootprint.content_type;
            thumbnailUrl = remoteFootprint.gallery_url;
            RenderTextUtils.renderFootprintBasicInfo(this, location, locationName, elevation, time, remoteFootprint);
        }
        // Only video and picture load the cover image. Video also shows the play overlay, and
        // audio shows only the audio bar. A kind that matches no case leaves the layout's default
        // visibilities.
        switch (kind) {
            case "video":
                // skipMemoryCache makes Glide reload the image instead of reusing an in-memory
                // copy, so a file replaced at the same path is not shown stale.
                Glide.with(this).load(thumbnailUrl)
                        .placeholder(com.brivelin.sixfoot.R.drawable.default_photo)
                        .skipMemoryCache(true)
                        .into(cover);
                cover.setVisibility(View.VISIBLE);
                ivPlayVideo.setVisibility(View.VISIBLE);
                llAudio.setVisibility(View.GONE);
                break;
            case "audio":
                cover.setVisibility(View.GONE);
                ivPlayVideo.setVisibility(View.GONE);
                llAudio.setVisibility(View.VISIBLE);
                break;
            case "text":
            case "txt":
                cover.setVisibility(View.GONE);
                ivPlayVideo.setVisibility(View.GONE);
                llAudio.setVisibility(View.GONE);
                break;
            case "pic":
                Glide.with(this).load(thumbnailUrl)
                        .placeholder(com.brivelin.sixfoot.R.drawable.default_photo)
                        .skipMemoryCache(true)
                        .into(cover);
                cover.setVisibility(View.VISIBLE);
                ivPlayVideo.setVisibility(View.GONE);
                llAudio.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The view binder attaches this handler to both buttons. Close simply finishes without saving.
     */
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClose:
                finish();
                break;
            case R.id.btnSave:
                if (localFootprint != null) {
                    // Changes to a managed Realm object must happen between beginTransaction and
                    // commitTransaction. The instance is closed right after the commit.
                    Realm realm = SixfootRealm.getInstance().getRealm();
                    realm.beginTransaction();
                    localFootprint.setDescription(description.getText().toString());
                    // Only a footprint already synced to the server gets sync status 4. An
                    // unsynced footprint keeps its current status.
                    if (localFootprint.didSyncedToServer()) {
                        localFootprint.setSyncStatus((byte) 4);
                    }
                    realm.commitTransaction();
                    realm.close();
                    // Setting each shared value back to itself notifies its observers, so the
                    // footprint list and track views redraw with the new description.
                    TripDataInstance.getInstance().footprints.setValue(TripDataInstance.getInstance().footprints.getValue());
                    TripDataInstance.getInstance().trackTable.setValue(TripDataInstance.getInstance().trackTable.getValue());
                    finish();
                } else if (remoteFootprint != null) {
                    // The screen stays open on this path. It is closed by the showSaving or
                    // showError callbacks.
                    presenter.saveFootprint(remoteFootprint.id, description.getText().toString());
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void showError() {
        finish();

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showSaving() {
        // The in-memory server copy takes the new title and the details list is republished. A
        // loaded local footprint is also saved. Either way, the source the screen came from
        // reflects the edit before the presenter reloads and the screen closes.
        if (remoteFootprint != null) {
            remoteFootprint.title = description.getText().toString();
            TripDataInstance.getInstance().footprintDetails.setValue(TripDataInstance.getInstance().footprintDetails.getValue());
        }
        if (localFootprint != null) {
            Realm realm = SixfootRealm.getInstance().getRealm();
            realm.beginTransaction();

            localFootprint.setDescription(description.getText().toString());

            realm.commitTransaction();
            realm.close();
            // Unlike onClick, this path neither changes the sync status nor republishes the track
            // table.
            TripDataInstance.getInstance().footprints.setValue(TripDataInstance.getInstance().footprints.getValue());
        }
        presenter.loadData();
        finish();
    }

    @Override
    public void hideSaving() {

    }

    @Override
    public void onFootprintDeleted() {

    }
}
